package mobi.obvirix;

/**
 * Refreshes ObviRix's drawer after AppPrefs changed, then its options menu.
 */
final class PrefsChangedRunnable implements Runnable {
    final DataChangeCallback callback;

    PrefsChangedRunnable(final DataChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.converter.refreshMenuUser();
        this.callback.converter.supportInvalidateOptionsMenu();
    }
}
