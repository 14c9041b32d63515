// Stand-in for the in-app billing library's processor. There is no store behind it: nothing is
// owned at start, a purchase attempt is answered as cancelled, and nothing is ever persisted.
// Only purchaseForTest, called by a test, marks a product as owned in this instance.
package d.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class c_2 {

    /** Billing events. */
    public interface c_3 {
        /** Billing initialised. */
        void a();

        /** Purchase history restored. */
        void b();

        /** Product purchased. */
        void c(String productId, h_2 details);

        /** Billing error. */
        void d(int errorCode, Throwable error);
    }

    /** Error code sent when a purchase flow ends without payment. */
    public static final int USER_CANCELLED = 1;

    private final Context context;
    private final String licenseKey;
    private final c_3 handler;
    private final Map<String, h_2> owned = new HashMap<>();
    private boolean released;

    public c_2(Context context, String licenseKey, c_3 handler) {
        this.context = context;
        this.licenseKey = licenseKey;
        this.handler = handler;
    }

    /** Initialise. */
    public void u() {
        released = false;
        handler.a();
    }

    /** The details of an owned product, or null. */
    public h_2 q(String productId) {
        return owned.get(productId);
    }

    /** Purchase flow supported. */
    public boolean w() {
        return true;
    }

    /** Refresh owned purchases: there is no store to ask, so nothing changes. */
    public boolean A() {
        return true;
    }

    /** Starts a purchase; the stand-in store answers unpaid, so nothing is granted. */
    public boolean C(Activity activity, String productId) {
        if (!released) {
            handler.d(USER_CANCELLED, null);
        }
        return false;
    }

    /** Release; no more callbacks until u() is called again. */
    public void F() {
        released = true;
    }

    /** No request of its own, so no result is handled here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * For tests only; nothing in the app calls it. Records productId as owned in this instance
     * (memory only) and reports the purchase to the handler.
     */
    public void purchaseForTest(String productId) {
        h_2 details = new h_2(productId, System.currentTimeMillis());
        owned.put(productId, details);
        handler.c(productId, details);
    }
}
