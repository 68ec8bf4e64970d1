// Stand-in for Google Cast's Session (obfuscated name).
package com.google.android.gms.cast.framework;

public abstract class g {
    public abstract boolean f();
}
