package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: carries nothing.
 */
public class AdRequest {
}
