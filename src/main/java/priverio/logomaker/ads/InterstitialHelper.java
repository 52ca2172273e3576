/*
 * Holds one Facebook Audience Network interstitial: load creates it for an activity and placement
 * id and starts loading, and show must come after load.
 */
package priverio.logomaker.ads;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

public class InterstitialHelper {
    /**
     * Null until load runs; each later load replaces it with a new ad.
     */
    private InterstitialAd interstitialAd;

    public void load(Activity activity, String placementId) {
        interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only once it has loaded.
     */
    public void show() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
