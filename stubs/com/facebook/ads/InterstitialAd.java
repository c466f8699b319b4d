/*
 * Stand-in for the Facebook Audience Network SDK, an ad network that no machine here reaches.
 * It loads no ad: banners show nothing and an interstitial answers its listener with an error.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad network is reached, so the listener is told at once that no ad came. */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("no ad network is reached"));
        }
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }

    /** Lets go of the listener. */
    public void destroy() {
        listener = null;
    }
}
