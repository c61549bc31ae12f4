/*
 * Runnable that calls converter.refreshTaskList when run, the same action as
 * ConverterReloadRunnable.
 */
package mobi.obvirix;

final class ConverterRefreshRunnable implements Runnable {

    final ShinosukeConverter converter;

    ConverterRefreshRunnable (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run () {
        this.converter.refreshTaskList ();
    }
}
