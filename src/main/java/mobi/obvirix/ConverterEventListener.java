/*
 * Reacts to task database events. A changed task schedules converter.loadTasks through a
 * DelayedUpdateRunnable on delayHandler 200 ms later, while a reset calls scheduleTaskRefresh at
 * once.
 */
package mobi.obvirix;

import mobi.obvirix.database.TaskListener;

final class ConverterEventListener implements TaskListener {
    final ShinosukeConverter converter;

    ConverterEventListener (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onTaskChanged () {
        // No earlier post is removed, so three changes inside 200 ms queue three loads.
        this.converter.delayHandler.postDelayed (new DelayedUpdateRunnable (this), 200L);
    }

    @Override
    public final void onTasksReset () {
        this.converter.scheduleTaskRefresh ();
    }
}
