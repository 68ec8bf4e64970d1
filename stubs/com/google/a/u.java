// Stand-in for gson's JsonNull under its obfuscated name.
package com.google.a;

public final class u extends s {
    public u() {
        super(com.google.gson.JsonNull.INSTANCE);
    }
}
