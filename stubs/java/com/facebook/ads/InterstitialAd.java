// Stand-in for the Facebook Audience Network SDK: an interstitial that never loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    /** Does nothing: no network, no ad is loaded. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always returns false and shows nothing, whereas the SDK shows an interstitial once one has
     * loaded.
     */
    public boolean show() {
        return false;
    }
}
