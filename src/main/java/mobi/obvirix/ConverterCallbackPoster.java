/*
 * Turns a preferences change into a ConverterCallbackRunnable posted on converter.handler, so the
 * menu refresh runs on the handler's thread rather than the caller's.
 */
package mobi.obvirix;

import mobi.obvirix.prefs.PrefsListener;

final class ConverterCallbackPoster implements PrefsListener {
    final ShinosukeConverter converter;

    ConverterCallbackPoster (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onPrefsChanged () {
        this.converter.handler.post (new ConverterCallbackRunnable (this));
    }
}
