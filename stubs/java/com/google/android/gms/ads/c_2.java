package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest.Builder (obfuscated names).
 */
public class c_2 {

	public c_2() {
	}

	/** build(). */
	public AdRequest a() {
		return new AdRequest();
	}
}
