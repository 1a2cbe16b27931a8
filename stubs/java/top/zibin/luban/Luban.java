// Stand-in for Luban (top.zibin.luban, image compression), which is not served here. It does the
// library's job in a plain way: off the main thread it decodes the image at a sample size that
// brings its longer side near 1280 px and writes it as a JPEG (quality 60) into the app's cache
// directory; an image no larger than ignoreBy KB is passed on unchanged. The listener hears the
// outcome on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int TARGET_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File source;
    private int ignoreKb = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            main.post(listener::onStart);
        }
        new Thread(() -> {
            try {
                final File result = compress();
                if (listener != null) {
                    main.post(() -> listener.onSuccess(result));
                }
            } catch (final Exception e) {
                if (listener != null) {
                    main.post(() -> listener.onError(e));
                }
            }
        }, "luban-compress").start();
    }

    private File compress() throws IOException {
        if (source == null || !source.exists()) {
            throw new IOException("image file not found: " + source);
        }
        if (source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= TARGET_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
