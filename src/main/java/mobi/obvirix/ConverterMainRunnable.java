/*
 * Runnable whose only job is to call converter.bindConverterService when it is run.
 */
package mobi.obvirix;

final class ConverterMainRunnable implements Runnable {
    final ShinosukeConverter converter;

    ConverterMainRunnable (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run () {
        this.converter.bindConverterService ();
    }
}
