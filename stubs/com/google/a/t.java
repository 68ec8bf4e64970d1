// Stand-in for gson's JsonIOException under its obfuscated name.
package com.google.a;

public final class t extends w {
    public t(Throwable cause) {
        super(cause);
    }
}
