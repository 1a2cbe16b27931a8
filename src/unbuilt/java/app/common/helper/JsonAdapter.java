package app.common.helper;

import java.io.IOException;

import app.common.helper.j_2;
import app.common.helper.k_2;
import p4.g_2;

/**
 * Subclasses supply write and read; nullSafe and toJsonTree are final and built only on those two.
 */
public abstract class JsonAdapter<T> {
    public abstract void write(u4.c_2 writer, T value) throws IOException;

    public abstract T read(u4.a_2 reader) throws IOException;

    /**
     * Wraps this adapter so that JSON nulls are read as null and null values are written as JSON null.
     */
    public final JsonAdapter<T> nullSafe() {
        return new JsonAdapter<T>() {
            @Override
            public T read(u4.a_2 reader) throws IOException {
                // On a NULL token the wrapped read is never called, so it only has to handle
                // non-null input.
                if (reader.x() == u4.b_2.NULL) {
                    reader.t();
                    return null;
                }
                return JsonAdapter.this.read(reader);
            }

            @Override
            public void write(u4.c_2 writer, T value) throws IOException {
                if (value == null) {
                    writer.m();
                } else {
                    JsonAdapter.this.write(writer, value);
                }
            }
        };
    }

    public final j_2 toJsonTree(T value) {
        try {
            g_2 treeWriter = new g_2();
            write(treeWriter, value);
            return treeWriter.C();
        } catch (IOException e) {
            // Rethrown unchecked, since toJsonTree declares no IOException.
            throw new k_2(e);
        }
    }

}
