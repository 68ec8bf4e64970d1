// Stand-in for Google+'s PlusShare.Builder (obfuscated name): builds a plain ACTION_SEND share intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class f {
    private final Intent a = new Intent(Intent.ACTION_SEND);
    private CharSequence b = "";
    private Uri c;

    public f(Activity activity) {
    }

    public final f a(String mimeType) {
        a.setType(mimeType);
        return this;
    }

    public final f a(CharSequence text) {
        b = text;
        return this;
    }

    public final f a(Uri contentUrl) {
        c = contentUrl;
        return this;
    }

    public final f b(String contentDeepLinkId) {
        return this;
    }

    public final Intent a() {
        a.putExtra(Intent.EXTRA_TEXT, c == null ? b.toString() : b + " " + c);
        return a;
    }
}
