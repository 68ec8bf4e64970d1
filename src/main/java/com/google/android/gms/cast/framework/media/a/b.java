/*
 * Binds an activity's views to media UI controllers and keeps them attached to the media client of
 * the active cast session. The constructor registers this object for session events and tries the
 * current session at once. String and boolean session callbacks attach, while int-code callbacks
 * detach. Media callbacks refresh every controller and are then forwarded to an optional extra
 * listener. Public entry points require the main thread, and g() releases everything.
 */
package com.google.android.gms.cast.framework.media.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.g;
import com.google.android.gms.cast.framework.i;
import com.google.android.gms.cast.framework.j;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.l;
import com.google.android.gms.internal.cgw;
import com.google.android.gms.internal.cgy;
import com.google.android.gms.internal.chc;
import com.google.android.gms.internal.chd;
import com.google.android.gms.internal.chg;
import com.google.android.gms.internal.chi;
import com.google.android.gms.internal.chk;
import com.google.android.gms.internal.chm;
import com.google.android.gms.internal.cho;
import com.google.android.gms.internal.chq;
import com.google.android.gms.internal.chr;
import com.dalrivik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.android.gms.common.internal.Preconditions;

public final class b implements j, l {
    private final Activity a_3;
    private final i b;
    /**
     * Controllers grouped by the view they were bound to; one view may carry several, and
     * duplicates are kept.
     */
    private final Map<View, List<a>> c_3 = new HashMap();
    // Position text views that follow the bound seek bar while it is dragged.
    final Set<chr> d = new HashSet();
    /**
     * Media client of the attached session; non-null means attached, as h() reports.
     */
    private com.google.android.gms.cast.framework.media.c f;
    /**
     * Optional listener that gets the same media callbacks after the controllers are refreshed;
     * null means none.
     */
    private l e;

    public b(Activity activity) {
        this.a_3 = activity;
        this.b = com.google.android.gms.cast.framework.a.a(activity).b();
        this.b.a(this, com.google.android.gms.cast.framework.b.class);
        // Attaches right away if the current session already passes the checks in a(g).
        a(this.b.b());
    }

    private final void a(g session) {
        // Skips when already attached, when the session is not a cast session, or when its f() is
        // false; instanceof also rejects null.
        if (!h() && (session instanceof com.google.android.gms.cast.framework.b) && session.f()) {
            com.google.android.gms.cast.framework.b castSession = (com.google.android.gms.cast.framework.b) session;
            this.f = castSession.a();
            // With no media client nothing is attached, and controllers are left untouched.
            if (this.f != null) {
                // Registers for media callbacks; i() undoes this.
                this.f.a(this);
                for (List controllers : this.c_3.values()) {
                    Iterator iterator = controllers.iterator();
                    while (iterator.hasNext()) {
                        ((a) iterator.next()).a(castSession);
                    }
                }
                // Refreshes every controller so the views show the new session's state at once.
                j();
            }
        }
    }

    private final void b(View view, a controller) {
        List list = this.c_3.get(view);
        // The view's list is created on first use.
        if (list == null) {
            list = new ArrayList();
            this.c_3.put(view, list);
        }
        list.add(controller);
        // A controller added after attachment would miss the session start, so it gets the current
        // session now; j() then refreshes all controllers, not just this one.
        if (h()) {
            controller.a(this.b.b());
            j();
        }
    }

    /**
     * Attachment test that also enforces the main thread for every caller.
     */
    private final boolean h() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        return this.f != null;
    }

    private final void i() {
        // Controllers are cleared first, then this object leaves the media client, then the field
        // is reset so h() reports detached.
        if (h()) {
            for (List controllers : this.c_3.values()) {
                Iterator iterator = controllers.iterator();
                while (iterator.hasNext()) {
                    ((a) iterator.next()).b();
                }
            }
            this.f.b(this);
            this.f = null;
        }
    }

    /**
     * Refreshes every controller through its c() hook.
     */
    private final void j() {
        for (List controllers : this.c_3.values()) {
            Iterator iterator = controllers.iterator();
            while (iterator.hasNext()) {
                ((a) iterator.next()).c();
            }
        }
    }

    @Override
    public final void a(g session, int code) {
        // All three int-code callbacks detach in the same way.
        i();
    }

    @Override
    public final void a(g session, String value) {
        // Both the String and boolean callbacks try to attach the given session.
        a((com.google.android.gms.cast.framework.b) session);
    }

    @Override
    public final void a(g session, boolean flag) {
        a((com.google.android.gms.cast.framework.b) session);
    }

    @Override
    public final void b(g session, int code) {
        i();
    }

    @Override
    public final void c(g session, int code) {
        i();
    }

    @Override
    public final void a() {
        // Each media callback refreshes controllers before forwarding, except e(), which calls
        // their d() hook instead.
        j();
        if (this.e != null) {
            this.e.a();
        }
    }

    @Override
    public final void b() {
        j();
        if (this.e != null) {
            this.e.b();
        }
    }

    @Override
    public final void c() {
        j();
        if (this.e != null) {
            this.e.c();
        }
    }

    @Override
    public final void d() {
        j();
        if (this.e != null) {
            this.e.d();
        }
    }

    @Override
    public final void e() {
        for (List controllers : this.c_3.values()) {
            Iterator iterator = controllers.iterator();
            while (iterator.hasNext()) {
                ((a) iterator.next()).d();
            }
        }
        if (this.e != null) {
            this.e.e();
        }
    }

    @Override
    public final void f() {
        j();
        if (this.e != null) {
            this.e.f();
        }
    }

    public final void a(l remoteMediaListener) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        // Pass null to stop forwarding.
        this.e = remoteMediaListener;
    }

    public final void a(View view, int value) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        // The int argument is not used; the controller is always built with 0.
        b(view, new chm(view, 0));
    }

    public final void a(View view, long millis) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(view, new chk(view, millis));
    }

    public final void a(View view, a controller) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(view, controller);
    }

    public final void a(ImageView imageView) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(imageView, new chd(imageView, this.a_3));
    }

    public final void a(ImageView imageView, Drawable drawable, Drawable secondDrawable, Drawable thirdDrawable, View view, boolean flag) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        // Only the three drawables reach the controller; the view and flag parameters are not
        // used, and null and false are passed in their place.
        b(imageView, new chg(imageView, this.a_3, drawable, secondDrawable, thirdDrawable, null, false));
    }

    public final void a(ImageView imageView, ImageHints imageHints, View view) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(imageView, new cgy(imageView, this.a_3, imageHints, 0, view));
    }

    public final void a(SeekBar seekBar) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        // The seek bar listener pushes drag events to the text views held in d, so those must be
        // bound through a(TextView, boolean) to follow.
        c seekBarListener = new c(this);
        b(seekBar, new chi(seekBar, 1000L, seekBarListener));
    }

    public final void a(TextView textView, View view) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        // The resource string is passed in for the controller to show for a duration it cannot
        // use.
        b(textView, new chq(textView, this.a_3.getString(R.string.cast_invalid_stream_duration_text), view));
    }

    public final void a(TextView textView, boolean flag) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        chr textViewPositionUpdater = new chr(textView, 1000L, this.a_3.getString(R.string.cast_invalid_stream_position_text));
        // Kept in d as well as in the view map, so seek bar drags can drive it; the flag is not
        // used.
        this.d.add(textViewPositionUpdater);
        b(textView, textViewPositionUpdater);
    }

    public final void b(View view, long millis) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        // Always binds with a fixed offset of -30000 ms; the given value is not used.
        a(view, -30000L);
    }

    public final void b(View view) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(view, new cgw(view, this.a_3));
    }

    public final void b(View view, int value) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(view, new cho(view, 0));
    }

    public final void g() {
        Preconditions.checkMainThread("Must be called from the main thread.");
        i();
        // Cleared only after i(), so bound controllers still receive b() first; d keeps its
        // entries.
        this.c_3.clear();
        // Stops session events, so a later session can no longer reattach.
        this.b.b(this, com.google.android.gms.cast.framework.b.class);
        this.e = null;
    }

    public final void a(View view) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        b(view, new chc(view));
    }
}
