// Stand-in for Google Analytics' HitBuilders.EventBuilder under its obfuscated name.
package com.google.android.gms.analytics;

import java.util.Map;

public final class i extends HitBuilders.EventBuilder {
    public i() {
    }

    public final i a(String category) {
        hit.put("category", category);
        return this;
    }

    public final i b(String action) {
        hit.put("action", action);
        return this;
    }

    public final i c(String label) {
        setLabel(label);
        return this;
    }

    public final i a(long value) {
        hit.put("value", String.valueOf(value));
        return this;
    }

    public final Map<String, String> a() {
        return build();
    }
}
