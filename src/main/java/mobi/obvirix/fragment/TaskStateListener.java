/*
 * Relays database callbacks to ConvertTaskFragment: a task change schedules a RefreshTask, and a
 * reset calls the activity's delayStartup.
 */
package mobi.obvirix.fragment;

import mobi.obvirix.database.TaskListener;

final class TaskStateListener implements TaskListener {
    
    final ConvertTaskFragment fragment;

    TaskStateListener(ConvertTaskFragment convertTaskFragment) {
        fragment = convertTaskFragment;
    }
    
    // ############## TaskListener handlers #################################
    @Override
    public final void onTaskChanged() {
        // Posting with a 200 ms delay runs the refresh on the fragment handler's thread, whatever
        // thread calls this.
        fragment.handler.postDelayed(new RefreshTask(this), 200L);
    }
    
    @Override
    public final void onTasksReset() {
        if (fragment.activity != null) {
            fragment.activity.delayStartup();
        }
    }
}
