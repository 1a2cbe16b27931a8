/*
 * download starts a new named thread for each call. The thread runs fetch and then posts the
 * callback through a main-looper Handler, so both outcomes arrive on the UI thread. fetch creates
 * missing parent folders, runs a synchronous OkHttp call and copies the body to dest in 8 KB
 * chunks. Any exception, including a non-2xx status or a missing body, deletes dest and reports
 * onFailure.
 */
package com.hx.hxcloud.widget.picture;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on a background thread and reports on the main thread.
 */
public class FileDownLoader {

    public interface Callback {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    /**
     * A single client is shared by all downloads started from this instance.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final String url, final File dest, final Callback callback) {
        new Thread(() -> {
            try {
                fetch(url, dest);
                main.post(() -> callback.onSuccess(dest));
            } catch (Exception e) {
                // Deleting dest means a failed or interrupted copy leaves no partial file behind.
                dest.delete();
                main.post(() -> callback.onFailure(e));
            }
        }, "FileDownLoader").start();
    }

    private void fetch(String url, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the connection, on every path.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
