// Stand-in for gson's JsonParseException under its obfuscated name.
package com.google.a;

public class w extends RuntimeException {
    public w(String msg) {
        super(msg);
    }

    public w(String msg, Throwable cause) {
        super(msg, cause);
    }

    public w(Throwable cause) {
        super(cause);
    }
}
