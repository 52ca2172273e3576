/*
 * Launcher screen with three buttons: start the editor, open the editor in template mode, or open
 * the gallery. onCreate sets full screen, initializes the Audience Network SDK, asks for storage
 * permission, and then adds a banner ad unless ads are disabled. Each button maps to one Intent in
 * onClick.
 */
package priverio.logomaker.pro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import ads.AdHelper;

import com.Priverio.inc.logomaker.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import priverio.logomaker.DrawActivity;
import priverio.logomaker.Gallery;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * Identifies the storage request in permission results.
     */
    private static final int PERMISSION_REQUEST_CODE= 1;

    /**
     * Checks for Storage Permission and requests Runtime Permission
     * if Build.VERSION >= Marshmallow
     *
     * @return true if permission given otherwise false
     */

    private boolean requestStoragePermission() {
        // Runtime permissions apply only from API 23. Below that, the install-time grant counts
        // and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // The request is asynchronous, so false here means the user has not answered yet, not
            // that they refused.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }


    private void setupBannerAd(){
        if (!AdHelper.adsDisabled) {
            AdView adView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
            adView.loadAd();
            LinearLayout adContainer =  findViewById(R.id.banner_ad_container);
             adContainer.addView(adView);
        }
    }

    /**
     * Manages Click Listeners of the main buttons
     */
    private void setupClickListeners(){
        findViewById(R.id.start_button).setOnClickListener(this);
        findViewById(R.id.gallery).setOnClickListener(this);
        findViewById(R.id.template_button).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.start_button:
                i = new Intent(MainActivity.this, DrawActivity.class);
                break;
            case R.id.template_button :
               i = new Intent(MainActivity.this, DrawActivity.class);
               // The IS_T_S extra set to true is the only difference from the plain start button.
               i.putExtra("IS_T_S",true);
                break;
            case R.id.gallery:
                 i = new Intent(MainActivity.this, Gallery.class);
                break;
            default:
                // Unknown view ids leave i null, and nothing is started.
                i = null;
        }
        if (i!=null) {
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is drawn without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The SDK is initialized before setupBannerAd creates its AdView.
        AudienceNetworkAds.initialize(this);
        requestStoragePermission();
        setupClickListeners();
        setupBannerAd();
    }
}
