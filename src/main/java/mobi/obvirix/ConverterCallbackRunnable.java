/*
 * Run from converter.handler after a preferences change. It reaches the activity through the
 * poster that created it and rebuilds the converter's menu state and options menu.
 */
package mobi.obvirix;

final class ConverterCallbackRunnable implements Runnable {
    final ConverterCallbackPoster poster;

    ConverterCallbackRunnable (final ConverterCallbackPoster poster) {
        this.poster = poster;
    }

    @Override
    public final void run () {
        // The menu is refreshed before converter.supportInvalidateOptionsMenu() is called.
        this.poster.converter.refreshMenu ();
        this.poster.converter.supportInvalidateOptionsMenu ();
    }
}
