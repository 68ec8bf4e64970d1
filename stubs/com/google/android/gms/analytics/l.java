// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder under its obfuscated name.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class l {
    public l() {
    }

    public final Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "screenview");
        return hit;
    }
}
