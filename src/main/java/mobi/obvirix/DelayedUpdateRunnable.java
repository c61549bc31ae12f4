/*
 * Posted by ConverterEventListener 200 ms after a task change. When run, it calls loadTasks on the
 * listener's converter.
 */
package mobi.obvirix;

final class DelayedUpdateRunnable implements Runnable {
    final ConverterEventListener listener;

    DelayedUpdateRunnable (final ConverterEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run () {
        this.listener.converter.loadTasks ();
    }
}
