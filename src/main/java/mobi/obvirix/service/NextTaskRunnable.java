package mobi.obvirix.service;

/**
 * Posted by ObviRixService.scheduleRetry: starts the next ready task when it runs.
 */
final class NextTaskRunnable implements Runnable {
    final ObviRixService service;

    NextTaskRunnable(final ObviRixService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.dispatchNextTask();
    }
}
