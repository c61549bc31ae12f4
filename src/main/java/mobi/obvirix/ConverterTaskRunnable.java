/*
 * Runnable that calls converter.runPendingTask when run, so that call can be posted or deferred.
 */
package mobi.obvirix;

final class ConverterTaskRunnable implements Runnable {
    final ShinosukeConverter converter;

    ConverterTaskRunnable (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run () {
        this.converter.runPendingTask ();
    }
}
