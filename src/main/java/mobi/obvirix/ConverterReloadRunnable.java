/*
 * Runnable that calls converter.refreshTaskList when run, the same action as
 * ConverterRefreshRunnable.
 */
package mobi.obvirix;

final class ConverterReloadRunnable implements Runnable {
    final ShinosukeConverter converter;

    ConverterReloadRunnable (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run () {
        this.converter.refreshTaskList ();
    }
}
