// Stand-in for the in-app billing helper's Purchase (obfuscated name).
package com.b.a.a.a;

public final class q {
    private final String a;

    q(String sku) {
        this.a = sku;
    }

    // getSku
    public final String a() {
        return this.a;
    }

    @Override
    public final String toString() {
        return "Purchase: " + this.a;
    }
}
