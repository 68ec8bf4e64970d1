// Stand-in for the in-app billing helper's OnIabSetupFinishedListener (obfuscated name).
package com.b.a.a.a;

public interface m {
    void a(o result);
}
