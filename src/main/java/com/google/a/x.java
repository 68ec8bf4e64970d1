package com.google.a;

import com.google.a.d.a;
import com.google.a.d.c;

import java.io.IOException;
import java.io.Reader;

public final class x {
    /**
     * Errors of type e and NumberFormatException are rethrown as aa, IOException as t.
     */
    public final s a(Reader json) {
        try {
            a jsonReader = new a(json);
            s element = a(jsonReader);
            // For results other than u, anything left after the value fails the parse.
            if (!(element instanceof u)) {
                if (jsonReader.f() != c.END_DOCUMENT) {
                    throw new aa("Did not consume the entire document.");
                }
            }
            return element;
        } catch (com.google.a.d.e e) {
            throw new aa(e);
        } catch (IOException e2) {
            throw new t(e2);
        } catch (NumberFormatException e3) {
            throw new aa(e3);
        }
    }

    private static s a(a reader) {
        boolean lenient = reader.q();
        // Lenient mode is forced during the parse; the caller's setting is restored in finally,
        // even on failure.
        reader.a(true);
        try {
            s element = com.google.a.b.f.a(reader);
            return element;
        } catch (StackOverflowError e) {
            throw new w("Failed parsing JSON source: " + reader + " to Json", e);
        } catch (OutOfMemoryError e2) {
            throw new w("Failed parsing JSON source: " + reader + " to Json", e2);
        } finally {
            reader.a(lenient);
        }
    }
}
