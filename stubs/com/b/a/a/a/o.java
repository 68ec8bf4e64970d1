// Stand-in for the in-app billing helper's IabResult (obfuscated name): a response code and message.
package com.b.a.a.a;

public final class o {
    private final int a;
    private final String b;

    o(int response, String message) {
        this.a = response;
        // Kept as given; IabResult appends the response's description to it.
        this.b = message;
    }

    public final String a() {
        return this.b;
    }

    public final boolean b() {
        return this.a == 0;
    }

    public final boolean c() {
        return !b();
    }

    @Override
    public final String toString() {
        return "IabResult: " + this.b + " (response: " + this.a + ")";
    }
}
