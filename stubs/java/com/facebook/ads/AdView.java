// Stand-in for the Facebook Audience Network SDK: an empty banner container; no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

    /**
     * placementId and adSize are ignored, whereas the SDK's AdView uses them to request a banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Does nothing: no network, no ad is shown. */
    public void loadAd() {
    }
}
