// Stand-in for the in-app billing helper (IabHelper, obfuscated name; BillingHelper is the same thing).
// Nothing is paid here: setup succeeds, the inventory owns nothing, a purchase never completes.
// Only a test's own call to setOwnedForTest marks an item owned.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.billing.iab.util.InventoryCallback;

import java.util.HashSet;
import java.util.Set;

public class d {
    private static final Set<String> owned = new HashSet<>();

    /**
     * Both arguments are ignored; IabHelper keeps the context and the key for verifying purchase
     * signatures.
     */
    public d(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: marks sku owned (or not) in every later inventory. The set is static, so a
     * test that sets it clears it again.
     */
    public static void setOwnedForTest(String sku, boolean isOwned) {
        synchronized (owned) {
            if (isOwned) {
                owned.add(sku);
            } else {
                owned.remove(sku);
            }
        }
    }

    // startSetup
    public final void a(m listener) {
        // Succeeds at once on the caller's thread; IabHelper first tries to bind the billing
        // service and reports what came of that.
        listener.a(new o(0, "Setup successful."));
    }

    // queryInventoryAsync
    public final void a(InventoryCallback listener) {
        synchronized (owned) {
            listener.a(new o(0, "Inventory refresh successful."), new p(owned));
        }
    }

    // consumeAsync: only an owned item can be consumed, and then it is owned no more
    public final void a(q purchase, k listener) {
        boolean consumed;
        synchronized (owned) {
            consumed = purchase != null && owned.remove(purchase.a());
        }
        listener.a(purchase, consumed ? new o(0, "Successful consume of sku " + purchase.a())
                : new o(8, "Item not owned."));
    }

    // launchPurchaseFlow: billing is unavailable, so the purchase fails at once
    public final void a(Activity activity, String sku, int requestCode, l listener) {
        listener.a(new o(3, "Billing service unavailable on device."), null);
    }

    // handleActivityResult: no purchase flow is ever waiting for a result
    public final boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // dispose
    public final void a() {
    }
}
