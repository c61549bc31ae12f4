package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' AdView: a blank placeholder view; loading an ad does nothing.
 */
public class AdView extends FrameLayout {

	public AdView(final Context context) {
		super(context);
	}

	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is loaded. */
	public void loadAd(final AdRequest request) {
	}
}
