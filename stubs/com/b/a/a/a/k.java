// Stand-in for the in-app billing helper's OnConsumeFinishedListener (obfuscated name).
package com.b.a.a.a;

public interface k {
    void a(q purchase, o result);
}
