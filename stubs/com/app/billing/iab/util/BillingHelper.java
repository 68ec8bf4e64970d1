// Stand-in for the in-app billing helper under its plain name: the same stand-in as com.b.a.a.a.d.
package com.app.billing.iab.util;

import android.content.Context;

import com.b.a.a.a.d;
import com.b.a.a.a.m;

public final class BillingHelper extends d {
    public BillingHelper(Context context, String base64PublicKey) {
        super(context, base64PublicKey);
    }

    public final void startSetup(m listener) {
        a(listener);
    }
}
