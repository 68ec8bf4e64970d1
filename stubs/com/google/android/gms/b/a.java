// Stand-in for Google Play services' OnCompleteListener (obfuscated name).
package com.google.android.gms.b;

public interface a<TResult> {
    void a(b<TResult> task);
}
