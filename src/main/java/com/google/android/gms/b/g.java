/*
 * Records a one-time completion for a task, either plain success or failure with an exception, and
 * guards that state with the private lock object. Completion calls update state under the lock and
 * then hand the task to the listener queue outside it. Registering a listener after completion
 * hands the task over at once, so late listeners still run.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;
import com.google.android.gms.common.internal.Preconditions;

final class g<TResult> extends b<TResult> {
    // Set once the task has completed, successfully or with an exception.
    private boolean c_3;
    private Exception d;
    private final Object a = new Object();
    // Completion listeners, run whenever the task completes.
    private final f<TResult> b = new f<>();

    /**
     * Throws IllegalStateException once completion is recorded, so a second call to either
     * completion setter fails; callers already hold the lock.
     */
    private final void c() {
        Preconditions.checkState(!this.c_3, "Task is already complete");
    }

    @Override
    public final b<TResult> a(Executor executor, a<TResult> onCompleteListener) {
        this.b.a(new d(executor, onCompleteListener));
        synchronized (this.a) {
            // Before completion, nothing more is needed, because the later completion call flushes
            // the queue.
            if (!this.c_3) {
                return this;
            }
        }
        this.b.a(this);
        return this;
    }

    public final void a(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c_3 = true;
            this.d = exception;
        }
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c_3 = true;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        boolean successful;
        synchronized (this.a) {
            // Success means complete with no stored exception, so an unfinished task also reports
            // false.
            successful = this.c_3 && this.d == null;
        }
        return successful;
    }

    @Override
    public final Exception b() {
        Exception exception;
        synchronized (this.a) {
            exception = this.d;
        }
        return exception;
    }

    /**
     * Unlike a(Exception), this returns false instead of throwing when already complete, and
     * listeners are notified only when this call set the state.
     */
    public final boolean b(Exception exception) {
        boolean success = true;
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c_3) {
                success = false;
            } else {
                this.c_3 = true;
                this.d = exception;
            }
        }
        if (success) {
            this.b.a(this);
        }
        return success;
    }
}
