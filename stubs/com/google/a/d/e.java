// Stand-in for gson's stream.MalformedJsonException under its obfuscated name.
package com.google.a.d;

import java.io.IOException;

public final class e extends IOException {
    public e(String msg) {
        super(msg);
    }
}
