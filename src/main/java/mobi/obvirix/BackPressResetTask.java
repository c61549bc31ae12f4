package mobi.obvirix;

/**
 * Posted 2000 ms after a counted back press; closes the window for the second press.
 */
final class BackPressResetTask implements Runnable {
    final ObviRix convert;

    BackPressResetTask(final ObviRix convert) {
        this.convert = convert;
    }

    @Override
    public final void run() {
        this.convert.backPressCount = 0;
    }
}
