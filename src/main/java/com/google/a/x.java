/*
 * Parses one complete JSON document from a Reader into a Gson JsonElement tree. The public method
 * wraps the reader, and the private helper parses a single value in lenient mode. Back in the
 * public method, any value other than JsonNull must be followed by the end of the document.
 * Failures are turned into Gson's own exception types, including stack or memory exhaustion on
 * deeply nested or huge input.
 */
package com.google.a;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;

public final class x {
    /**
     * Errors of type MalformedJsonException and NumberFormatException are rethrown as
     * JsonSyntaxException, IOException as JsonIOException.
     */
    public final JsonElement a(Reader json) {
        try {
            // A fresh JsonReader is created over the caller's Reader for each call, so no reader
            // state is shared between calls.
            JsonReader jsonReader = new JsonReader(json);
            JsonElement element = a(jsonReader);
            // For results other than JsonNull, anything left after the value fails the parse.
            if (!(element instanceof JsonNull)) {
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            }
            return element;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e2) {
            throw new JsonIOException(e2);
        } catch (NumberFormatException e3) {
            throw new JsonSyntaxException(e3);
        }
    }

    /**
     * Saves the reader's leniency, parses one value leniently, and puts the saved leniency back in
     * the finally block, whether parsing succeeds or throws.
     */
    private static JsonElement a(JsonReader reader) {
        boolean lenient = reader.isLenient();
        // Lenient mode lets the reader accept non-standard JSON, such as comments, unquoted names
        // and single-quoted strings.
        reader.setLenient(true);
        try {
            JsonElement element = Streams.parse(reader);
            return element;
        } catch (StackOverflowError e) {
            // The message includes the reader's string form so the failing source can be
            // identified. The original error is kept as the cause.
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
        } catch (OutOfMemoryError e2) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e2);
        } finally {
            reader.setLenient(lenient);
        }
    }
}
