// Stand-in for gson's JsonElement under its obfuscated name: holds the element gson parsed.
package com.google.a;

public class s {
    final com.google.gson.JsonElement a;

    public s(com.google.gson.JsonElement element) {
        this.a = element;
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
