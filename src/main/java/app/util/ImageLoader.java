/*
 * Wraps Glide so screens can load a drawable resource or a URL string into an ImageView with
 * circular, rounded or scaled-and-rounded cropping. It also has helpers that encode a Bitmap to
 * bytes and turn a relative path into a full URL. Each load method gets a RequestManager bound to
 * the given Context, applies placeholder options from defaultOptions or scaledOptions, then
 * applies a bitmap transformation and starts the request with into. The class keeps no state, and
 * a holder id of 0 makes the option builders use the app's default drawables.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.net2.ApiClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hx.hxcloud.R;

import java.io.ByteArrayOutputStream;

/**
 * Glide 图片加载工具类
 */
public class ImageLoader {

    /**
     * bitmap压缩到字节数组不超过maxSize
     *
     * @param bitmap
     * @param maxSize
     * @return
     */
    public static byte[] compressToSize(Bitmap bitmap, int maxSize) {
        // The first pass is a lossless PNG at quality 100; if that already fits within maxSize the
        // loop never runs and the PNG bytes are returned.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        int options = 100;
        // Otherwise the image is re-encoded as JPEG at quality 100, 90 and so on down to 10, one
        // step per pass, until it fits. Once options reaches 0 the loop breaks, so the result can
        // still exceed maxSize. For example, an image that first fits at quality 20 is encoded at
        // 100, 90, …, 20, and the size check then ends the loop.
        while (outputStream.toByteArray().length > maxSize) {
            if (options >= 10) {
                // The reset is needed because compress appends to the stream; without it each new
                // JPEG would follow the old bytes and the size would only grow.
                outputStream.reset(); // 重置outputStream即清空outputStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream); // 压缩options%
                options -= 10;
            } else {
                break;
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * 将当前Bitmap对象转换为字节数组
     *
     * @param bitmap Bitmap对象
     * @param recycle 是否回收Bitmap对象
     * @return byte[]
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // The bitmap is recycled only after compress has written all its bytes; callers passing
        // true must not draw or reuse it afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 将相对路径转换为完整的url
     *
     * @param url
     * @return
     */
    public static String toFullUrl(String url) {
        // Values starting with "http", which covers "https" too, pass through unchanged. Anything
        // else, including an empty string, is prefixed with ApiClient.uploadUrl, and a null url
        // yields that prefix followed by the text "null" through Java string concatenation.
        return !TextUtils.isEmpty(url) && url.startsWith("http") ? url : ApiClient.uploadUrl + url;
    }

    public static void loadImage(Context context, int resourceId, ImageView imageView) {
        RequestManager requestManager = Glide.with(context);
        imageView.setTag(null);
        requestManager.load(resourceId).into(imageView);
    }

    /**
     * 圆形裁剪-资源
     *
     * @param context
     * @param resourceId 资源ID
     * @param imageView
     */
    public static void loadCircle(Context context, int resourceId, ImageView imageView) {
        RequestManager manager = Glide.with(context);
        manager.load(resourceId)
                .apply(defaultOptions(0))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 圆形裁剪-图片地址
     * @param context
     * @param resourceId 图片地址
     * @param errorId 错误占位符默认
     * @param imageView
     */
    public static void loadCircleWithHolder(Context context, String resourceId, int errorId, ImageView imageView) {
        RequestManager manager = Glide.with(context);
        // An errorId of 0 makes defaultOptions use the app's default drawables; any other id
        // serves as the placeholder, error and fallback image alike.
        manager.load(resourceId)
                .apply(defaultOptions(errorId))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 圆形裁剪-图片地址
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadCircleUrl(Context context, String url, ImageView imageView) {
        RequestManager manager = Glide.with(context);
        manager.load(url)
                .apply(defaultOptions(0))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 圆角裁剪-资源
     *
     * @param context
     * @param resourceId 资源ID
     * @param imageView
     * @param radius 弧度
     */
    public static void loadRounded(Context context, int resourceId, ImageView imageView, int radius) {
        RequestManager manager = Glide.with(context);
        manager.load(resourceId)
                .apply(defaultOptions(0))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * 圆角裁剪-图片地址
     * @param context
     * @param resourceId 图片地址
     * @param imageView
     * @param errorId 错误占位符默认
     * @param radius 弧度
     */
    public static void loadRoundedWithHolder(Context context, String resourceId, int errorId, ImageView imageView, int radius) {
        RequestManager manager = Glide.with(context);
        manager.load(resourceId)
                .apply(defaultOptions(errorId))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * 圆角裁剪-图片地址
     * @param context
     * @param resourceId 图片地址
     * @param imageView
     * @param errorId 错误占位符默认
     * @param radius 弧度
     * @param scaleType 缩放方式
     */
    public static void loadRoundedScaled(Context context, String resourceId, int errorId, ImageView imageView, int radius,
                                         ImageView.ScaleType scaleType) {
        RequestManager manager = Glide.with(context);
        // Only CENTER_CROP maps to a cropping transform; every other scale type, such as FIT_XY or
        // CENTER, is scaled with FitCenter.
        BitmapTransformation scale = scaleType == ImageView.ScaleType.CENTER_CROP ? new CenterCrop() : new FitCenter();
        // MultiTransformation runs its parts in order, so the bitmap is first scaled to the view
        // and only then has its corners rounded, which keeps the radius at the final size.
        manager.load(resourceId)
                .apply(scaledOptions(errorId, scaleType))
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(scale, new RoundedCorners(radius))))
                .into(imageView);
    }

    /**
     * 圆角裁剪-图片地址
     * @param context
     * @param url
     * @param imageView
     * @param radius 弧度
     */
    public static void loadRoundedUrl(Context context, String url, ImageView imageView, int radius) {
        RequestManager manager = Glide.with(context);
        manager.load(url)
                .apply(defaultOptions(0))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * 圆角裁剪-图片地址
     * @param context
     * @param url
     * @param imageView
     * @param radius 弧度
     */
    public static void loadRoundedDefault(Context context, String url, ImageView imageView, int radius) {
        RequestManager manager = Glide.with(context);
        // Unlike loadRoundedUrl, this variant uses the camera drawable as the placeholder, error
        // and fallback image.
        manager.load(url)
                .apply(defaultOptions(R.drawable.default_image_camera))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * 默认属性
     * @param holder 默认占位符
     * @return
     */
    public static RequestOptions defaultOptions(int holder) {
        // With holder 0, fallback and error use default_logo_bg and the placeholder uses
        // default_image_bg; a non-zero holder is used for all three. Glide shows the fallback for
        // a null model, the error image when a load fails and the placeholder while it loads.
        // AUTOMATIC lets Glide choose what to keep in the disk cache for each source.
        return new RequestOptions()
                .fallback(holder == 0 ? R.drawable.default_logo_bg : holder)
                .placeholder(holder == 0 ? R.drawable.default_image_bg : holder)
                .error(holder == 0 ? R.drawable.default_logo_bg : holder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * The fitCenter and centerCrop calls below ignore their return value and rely on changing
     * options in place; the annotation silences the lint warning about that.
     */
    @SuppressLint("CheckResult")
    public static RequestOptions scaledOptions(int holder, ImageView.ScaleType scaleType) {
        RequestOptions options = new RequestOptions()
                .fallback(holder == 0 ? R.drawable.default_logo_bg : holder)
                .placeholder(holder == 0 ? R.drawable.default_image_bg : holder)
                .error(holder == 0 ? R.drawable.default_logo_bg : holder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // FIT_CENTER and every type other than CENTER_CROP end in fitCenter, matching the choice
        // made in loadRoundedScaled.
        if (scaleType == ImageView.ScaleType.FIT_CENTER){
            options.fitCenter();
        }else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.centerCrop();
        } else {
            options.fitCenter();
        }
        return options;
    }
}
