/*
 * Splash screen that starts AdHelper's ad loading, spins a loading indicator, and after three
 * seconds opens MainActivity and finishes itself. A background thread does the wait, and onDestroy
 * interrupts it. AdHelper reports back through the AdCallback methods, and of these only onError
 * shows anything.
 */
package priverio.logomaker.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ads.AdHelper;

import com.Priverio.inc.logomaker.R;
import com.victor.loading.rotate.RotateLoading;

public class SplashScreen extends Activity implements AdHelper.AdCallback {
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars in sticky immersive mode, so a swipe brings them
        // back only briefly.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.splash_screen);
        AdHelper mAdHelper = new AdHelper(this);
        mAdHelper.loadAds();
        mAdHelper.setCallback(this);
        ((RotateLoading)findViewById(R.id.book_loading)).start();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 3000L milliseconds is a fixed three-second wait, independent of whether the
                    // ads finished loading.
                    Thread.sleep(3000L);
                    // startActivity and finish are called from this worker thread, not the main
                    // thread.
                    startActivity(new Intent(SplashScreen.this,MainActivity.class));
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the wait ends interrupts it, so MainActivity does not open.
        thread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {
        // The toast includes the request code that AdHelper passed in.
        Toast.makeText(getApplicationContext(),"Connection to server failed some functions may not work properly " +
                "Error Code = " + requestCode,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(int requestCode, String response) {

    }
}
