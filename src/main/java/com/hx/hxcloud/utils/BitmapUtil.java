/*
 * Converts Bitmaps to byte arrays and loads images into ImageViews through Glide. Each display
 * method starts a request from the Context, applies the options from getImgOptions (placeholder,
 * fallback and error drawables plus automatic disk caching), then a rounded-corners or circle-crop
 * transform, and targets the view. displayByResource skips both of these steps. One bmpToByteArray
 * overload writes lossless PNG; the other falls back to JPEG at lower quality until a size limit
 * is met.
 */
package com.hx.hxcloud.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.hx.hxcloud.R;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	/**
	 * 功能描述 :  把图片变成byte字节数组（PNG）
	 *
	 * @param bitmap
	 * @param needRecycle 转换后是否回收bitmap
	 * @return
	 */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress, so the bytes are already in the stream and stay valid.
        // With needRecycle true, the caller must not draw or reuse the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * ROUNDEDPIX is the corner radius in pixels handed to RoundedCorners. The image gets the
     * default placeholder, fallback and error drawables from getImgOptions(0).
     */
    public static void displayRoundeByResource(Context context, int resourceId, ImageView imageView, int ROUNDEDPIX) {
        Glide.with(context)
                .load(resourceId)
                .apply(getImgOptions(0))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUNDEDPIX)))
                .into(imageView);
    }

    public static void displayByResource(Context context, int resourceId, ImageView imageview) {
        RequestManager requestManager = Glide.with(context);
        // Clears any plain tag on the view before Glide targets it. No options or transform are
        // applied, so there is no placeholder or error image here.
        imageview.setTag(null);
        requestManager
                .load(resourceId)
                .into(imageview);
    }

    public static void displayRoundeImg(Context context, String iconPath, ImageView imageView, int ROUNDEDPIX) {
        Glide.with(context)
                .load(iconPath)
                .apply(getImgOptions(0))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUNDEDPIX)))
                .into(imageView);
    }

    /**
     * A zero id means the app defaults: icon_load_failed for fallback and error, and placeholder
     * while loading. Any other id is used for all three states; for example,
     * getImgOptions(R.mipmap.banner) shows the banner in every state. A new RequestOptions is
     * built on each call.
     */
    public static RequestOptions getImgOptions(int defalutiImgres) {
        return new RequestOptions()
                .fallback(defalutiImgres == 0 ? R.mipmap.icon_load_failed : defalutiImgres)
                .placeholder(defalutiImgres == 0 ? R.mipmap.placeholder : defalutiImgres)
                .error(defalutiImgres == 0 ? R.mipmap.icon_load_failed : defalutiImgres)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * fitCenter and centerCrop change the options object in place, so their return values are
     * ignored and the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    public static RequestOptions getImgOptions(int defalutiImgres, ImageView.ScaleType scaleType) {
    	RequestOptions options =
                new RequestOptions()
                .fallback(defalutiImgres == 0 ? R.mipmap.icon_load_failed : defalutiImgres)
                .placeholder(defalutiImgres == 0 ? R.mipmap.placeholder : defalutiImgres)
                .error(defalutiImgres == 0 ? R.mipmap.icon_load_failed : defalutiImgres)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
		// Only CENTER_CROP crops; every other scale type, including null, gets fitCenter.
		if (scaleType == ImageView.ScaleType.FIT_CENTER) {
			options.fitCenter();
		} else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
			options.centerCrop();
		} else {
			options.fitCenter();
		}
		return options;
    }

    public static void displayRoundeImg(Context context, String iconPath, int defalutiImgres, ImageView imageView, int ROUNDEDPIX) {
        Glide.with(context)
                .load(iconPath)
                .apply(getImgOptions(defalutiImgres))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUNDEDPIX)))
                .into(imageView);
    }

    public static void displayRoundeImg(Context context, String iconPath, int defalutiImgres, ImageView imageView, int ROUNDEDPIX, ImageView.ScaleType scaleType) {
    	Glide.with(context)
    	.load(iconPath)
    	.apply(getImgOptions(defalutiImgres, scaleType))
    	.apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUNDEDPIX)))
    	.into(imageView);
    }

	public static void displayRoundeImgforBanner(Context context, String iconPath, ImageView imageView, int ROUNDEDPIX) {
		Glide.with(context)
				.load(iconPath)
				.apply(getImgOptions(R.mipmap.banner))
				.apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUNDEDPIX)))
				.into(imageView);
	}


    public static void displayCircleByResource(Context context, int resourceId, ImageView imageview) {
        Glide.with(context)
                .load(resourceId)
                .apply(getImgOptions(0))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageview);
    }

    public static void displayCircleImg(Context context, String iconPath, ImageView imageView) {
        Glide.with(context)
                .load(iconPath)
                .apply(getImgOptions(0))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }


    public static void displayCircleImg(Context context, String iconPath, int defalutiImgres, ImageView imageView) {
        Glide.with(context)
                .load(iconPath)
                .apply(getImgOptions(defalutiImgres))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 功能描述 :  把图片变成byte字节数组，超过maxksize时逐步降低JPEG质量压缩
     *
     * @param bitmap
     * @param maxksize 最大字节数
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxksize) {
        // The limit is compared with the byte length. The first pass is PNG, which ignores
        // quality. Only if that is too big does the loop retry as JPEG at 100, 90 and so on down
        // to 20, stopping at the first result within maxksize. Quality 10 is never tried, so an
        // oversized result at 20 is returned anyway. Example: a limit of 50000 with JPEG 100 at
        // 80000 bytes and JPEG 90 at 45000 bytes returns the 45000-byte array.
        int quality = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
        if (output.toByteArray().length > maxksize) {
            for (; quality != 10; ) {
                if (output.toByteArray().length > maxksize) {
                    output.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                    quality -= 10;
                } else {
                    break;
                }
            }
        }
        return output.toByteArray();
    }
}
