/*
 * Runnable that finds the AdView with id adView in the converter's current layout and starts
 * loading a default ad request into it. It must run after the content view is set.
 */
package mobi.obvirix;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class AdRequestRunnable implements Runnable {
    final ShinosukeConverter converter;

    AdRequestRunnable (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run () {
        final AdView mAdView = (AdView) this.converter.findViewById (R.id.adView);
        mAdView.loadAd (new AdRequest.Builder ().build ());
    }
}
