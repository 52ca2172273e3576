/*
 * Shared base for activities that need an interstitial ad and an AdHelper callback. initAds must
 * run before showInterstitial, since mInterstitialHelper is assigned only there. When ads are
 * disabled, the helper still exists but nothing is loaded into it.
 */
package priverio.logomaker.pro;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ads.AdHelper;

import com.Priverio.inc.logomaker.R;

import priverio.logomaker.DrawActivity;
import priverio.logomaker.ads.ActivityHelper;
import priverio.logomaker.ads.InterstitialHelper;

public abstract class BaseActivity extends FragmentActivity implements AdHelper.AdCallback {

    /**
     * Interstitial helper instance
     */
    private InterstitialHelper mInterstitialHelper;


    private void loadInterstitial(Activity activity){
        if (!AdHelper.adsDisabled) {
            // The ad unit id is read from the facebook_inter string resource of the given
            // activity.
            mInterstitialHelper.load(activity,activity.getResources().getString(R.string.facebook_inter));
        }
    }

    protected void initAds(DrawActivity activity){
        mInterstitialHelper = new InterstitialHelper();
        new ActivityHelper();
        loadInterstitial(activity);
    }

    @Override
    public void onSuccess(int requestCode) {
        // Both callbacks only toast the numeric request code.
        Toast.makeText(getApplicationContext(), String.valueOf(requestCode), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(int requestCode) {
        Toast.makeText(getApplicationContext(), String.valueOf(requestCode), Toast.LENGTH_LONG).show();
    }

    public void showNotice(String s){
        AdHelper.showMessage(s,this);
    }

    public void showInterstitial(){
        mInterstitialHelper.show();
    }


}
