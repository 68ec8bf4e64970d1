// Stand-in for gson's internal.Streams under its obfuscated name: parses one element with gson.
package com.google.a.b;

import com.google.a.aa;
import com.google.a.s;
import com.google.a.t;
import com.google.a.u;
import com.google.a.w;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public final class f {
    private f() {
    }

    public static s a(com.google.a.d.a reader) {
        try {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonNull() ? new u() : new s(element);
        } catch (JsonSyntaxException ex) {
            throw new aa(ex.getCause() != null ? ex.getCause() : ex);
        } catch (JsonIOException ex) {
            throw new t(ex.getCause() != null ? ex.getCause() : ex);
        } catch (JsonParseException ex) {
            throw new w(ex.getMessage(), ex.getCause());
        }
    }
}
