/*
 * Stand-in for the Facebook Audience Network SDK, an ad network that no machine here reaches.
 * It loads no ad: banners show nothing and an interstitial answers its listener with an error.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** An empty banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /** Shows nothing: no ad network is reached. */
    public void loadAd() {
    }

    /** Nothing was loaded, so nothing is held. */
    public void destroy() {
    }
}
