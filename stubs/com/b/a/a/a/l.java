// Stand-in for the in-app billing helper's OnIabPurchaseFinishedListener (obfuscated name).
package com.b.a.a.a;

public interface l {
    void a(o result, q purchase);
}
