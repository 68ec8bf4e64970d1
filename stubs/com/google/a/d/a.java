// Stand-in for gson's stream.JsonReader under its obfuscated name: gson's own reader.
package com.google.a.d;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;

public class a extends JsonReader {
    public a(Reader in) {
        super(in);
    }

    // peek
    public final c f() throws IOException {
        try {
            return c.valueOf(peek().name());
        } catch (MalformedJsonException ex) {
            throw new e(ex.getMessage());
        }
    }

    public final boolean q() {
        return isLenient();
    }

    public final void a(boolean lenient) {
        setLenient(lenient);
    }
}
