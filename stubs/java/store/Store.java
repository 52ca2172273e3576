// Stand-in for the app store's billing service: it always answers unpaid.
package store;

import android.content.Context;

public final class Store {

    private Store() {
    }

    /** Always false: unpaid, nothing is bought. */
    public static boolean purchase(Context context, String sku) {
        return false;
    }
}
