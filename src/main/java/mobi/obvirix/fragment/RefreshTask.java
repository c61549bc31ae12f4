package mobi.obvirix.fragment;

/**
 * Posted 200 ms after a task change: reloads the fragment's task list.
 */
final class RefreshTask implements Runnable {
    final TaskStateListener listener;

    RefreshTask(final TaskStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.reloadTasks();
    }
}
