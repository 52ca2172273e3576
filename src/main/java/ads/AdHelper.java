/*
 * Holds app-wide ad and purchase flags, starts the Audience Network SDK for an activity, and turns
 * a store purchase's boolean answer into a callback that carries PURCHASE_REQUEST_CODE.
 * setCallback must run before purchase, because purchase calls the callback directly.
 */
package ads;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;

import store.Store;

/**
 * Ad and purchase flags shared by the screens, the ad network's start-up and the store's answers.
 */
public class AdHelper {
    public static boolean adsDisabled = false;
    /**
     * TemplateAdapter reads this when it binds a cell: while it is false, templates past number 30
     * show a lock.
     */
    public static boolean logoPackPurchased = false;
    /**
     * Request code that purchase answers reach AdCallback with.
     */
    public static final int PURCHASE_REQUEST_CODE = 1001;

    private final Activity activity;
    private AdCallback callback;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadAds() {
        AudienceNetworkAds.initialize(activity);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks the store for sku and reports its answer to the callback.
     */
    public void purchase(String sku) {
        // Store.purchase answers at once with a boolean: true goes to onSuccess and false to
        // onError, both with the same request code.
        if (Store.purchase(activity, sku)) {
            callback.onSuccess(PURCHASE_REQUEST_CODE);
        } else {
            callback.onError(PURCHASE_REQUEST_CODE);
        }
    }

    public static void showMessage(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public interface AdCallback {
        void onSuccess(int requestCode);

        void onError(int requestCode);

        void onResponse(int requestCode, String response);
    }
}
