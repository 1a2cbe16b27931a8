/*
 * Converts values of one type to and from JSON through Gson's streaming reader and writer.
 * Subclasses supply read and write, and nullSafe wraps them so that JSON null maps to a Java null.
 * toJsonTree runs write against an in-memory writer to build a JsonElement tree instead of text.
 */
package app.common.helper;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;

public abstract class JsonAdapter<T> {
    public abstract void write(JsonWriter writer, T value) throws IOException;

    public abstract T read(JsonReader reader) throws IOException;

    /**
     * Wraps this adapter so that JSON nulls are read as null and null values are written as JSON null.
     */
    public final JsonAdapter<T> nullSafe() {
        return new JsonAdapter<T>() {
            @Override
            public T read(JsonReader reader) throws IOException {
                // nextNull consumes the null token so the reader is positioned past it; only a
                // non-null token reaches the wrapped read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return JsonAdapter.this.read(reader);
            }

            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    JsonAdapter.this.write(writer, value);
                }
            }
        };
    }

    /**
     * JsonTreeWriter collects what write emits as a JsonElement. Any IOException is rethrown as
     * the unchecked JsonIOException, so callers need no throws clause.
     */
    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            write(treeWriter, value);
            return treeWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

}
