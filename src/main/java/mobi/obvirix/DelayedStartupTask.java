package mobi.obvirix;

import mobi.obvirix.service.ObviRixService;

/**
 * Runs pending conversions: posted by delayStartup 3000 ms after account setup or after tasks
 * finish.
 */
final class DelayedStartupTask implements Runnable {
    final ObviRix convert;

    DelayedStartupTask(final ObviRix convert) {
        this.convert = convert;
    }

    @Override
    public final void run() {
        // getService binds again while no connection is set and then returns null.
        final ObviRixService service = this.convert.getService();
        if (service != null) {
            service.dispatchNextTask();
        }
    }
}
