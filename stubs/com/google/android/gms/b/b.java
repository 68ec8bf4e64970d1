// Stand-in for Google Play services' Task (obfuscated name): the base of the task in g.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

public abstract class b<TResult> {
    public abstract b<TResult> a(Executor executor, a<TResult> onCompleteListener);

    public abstract boolean a();

    public abstract Exception b();
}
