/*
 * Creates a Facebook InterstitialAd for an activity and ad key; the ad is not loaded here.
 */
package com.drarebex.phototogifmaker.util;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

public class Utils {

    public static InterstitialAd initAd(Activity context, String adkey)
    {
        return new InterstitialAd(context, adkey);
    }

}
