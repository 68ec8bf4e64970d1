// Stand-in for Google Play services' TaskCompletionListenerQueue (obfuscated name): queued listeners run once on completion.
package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

final class f<TResult> {
    private final Queue<d<TResult>> a = new ArrayDeque<>();

    final void a(d<TResult> listener) {
        synchronized (a) {
            a.add(listener);
        }
    }

    final void a(b<TResult> task) {
        while (true) {
            d<TResult> listener;
            synchronized (a) {
                listener = a.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
