package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: carries nothing.
 */
public class AdRequest {

	/** Stand-in for AdRequest.Builder. */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
