// Stand-in for gson's JsonSyntaxException under its obfuscated name.
package com.google.a;

public final class aa extends w {
    public aa(String msg) {
        super(msg);
    }

    public aa(Throwable cause) {
        super(cause);
    }
}
