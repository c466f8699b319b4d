/*
 * Stand-in for the Facebook Audience Network SDK, an ad network that no machine here reaches.
 * It loads no ad: banners show nothing and an interstitial answers its listener with an error.
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
