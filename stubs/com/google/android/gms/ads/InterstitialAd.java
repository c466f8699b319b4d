/*
 * Stand-in for the Google Mobile Ads SDK, an ad network that no machine here reaches.
 * It loads and shows no ad.
 */
package com.google.android.gms.ads;

public class InterstitialAd {

    /** No ad network is reached, so no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
