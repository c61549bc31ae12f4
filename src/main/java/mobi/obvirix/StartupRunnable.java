package mobi.obvirix;

/**
 * Account setup of ObviRix, posted by startAccountSetup: guest login, catalogue update and binding
 * of the convert service.
 */
final class StartupRunnable implements Runnable {
    final ObviRix convert;

    StartupRunnable(final ObviRix convert) {
        this.convert = convert;
    }

    @Override
    public final void run() {
        ObviRix.requestGuestLogin(this.convert);
        ObviRix.startBackgroundTask(this.convert);
        this.convert.bindConvertService();
    }
}
