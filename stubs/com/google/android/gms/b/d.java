// Stand-in for Google Play services' OnCompleteCompletionListener (obfuscated name): runs one listener on its executor.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

final class d<TResult> {
    private final Executor a;
    private final a<TResult> b;

    d(Executor executor, a<TResult> onCompleteListener) {
        this.a = executor;
        this.b = onCompleteListener;
    }

    final void a(final b<TResult> task) {
        a.execute(new Runnable() {
            @Override
            public void run() {
                b.a(task);
            }
        });
    }
}
