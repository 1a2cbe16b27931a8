/*
 * create builds a full-screen Dialog around a black FrameLayout holding a ViewPager and a bottom
 * page indicator. The pager has one Glide-loaded ImageView per URL. create does nothing while the
 * activity is finishing or no URLs are set, so setUrls comes first. Tapping a page dismisses the
 * dialog. Long-pressing passes the page's URL to save, which picks a file name and asks the
 * FileDownLoader to write it, then toasts the saved path or the error message.
 */
package com.hx.hxcloud.widget.picture;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of a set of images: swipe between them, tap to close, long-press to save the
 * shown image to the Pictures folder.
 */
public class CompleteImageView {

    private final Activity activity;
    private final FileDownLoader downLoader;
    /**
     * The list starts empty, so create returns early if setUrls was never called.
     */
    private List<String> urls = new ArrayList<>();
    private int position;

    public CompleteImageView(Activity activity, FileDownLoader downLoader) {
        this.activity = activity;
        this.downLoader = downLoader;
    }

    /** The images to show and the one to open with. */
    public void setUrls(List<String> urls, int position) {
        // The given list is stored as is, not copied, and the adapter reads its size on every
        // call.
        this.urls = urls != null ? urls : new ArrayList<>();
        // The position may be out of range; create clamps it.
        this.position = position;
    }

    /** Builds and shows the viewer. */
    public void create() {
        if (activity == null || activity.isFinishing() || urls.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        // At density 3, 16 dp becomes 48 px of padding on every side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int pos) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide.with(activity) ties the load to the activity's lifecycle.
                Glide.with(activity).load(urls.get(pos)).into(image);
                image.setOnClickListener(v -> dialog.dismiss());
                image.setOnLongClickListener(v -> {
                    save(urls.get(pos));
                    return true;
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // The indicator is 1-based: page index 2 of 5 shows 3/5.
                indicator.setText((pos + 1) + "/" + urls.size());
            }
        });
        // create returned early on an empty list, so size - 1 is at least 0. Position 7 with 3
        // URLs opens index 2; position -1 opens index 0.
        int start = Math.max(0, Math.min(position, urls.size() - 1));
        pager.setCurrentItem(start, false);
        // The page-change listener only fires when the page changes, so the starting text is set
        // here directly.
        indicator.setText((start + 1) + "/" + urls.size());
        // With a single image the indicator is hidden.
        indicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    private void save(String url) {
        // Uri decodes the segment, and File.getName then strips any separator left in it. For
        // example, ..%2Fy.png becomes ../y.png and then y.png.
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        // A URL with no usable last segment gets a name made from the current time in
        // milliseconds.
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = System.currentTimeMillis() + ".jpg";
        }
        // This is the app's own external pictures folder. It is null when external storage is
        // unavailable, and then the internal files folder is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // FileDownLoader runs both callbacks on the main thread, so showing a Toast here is
        // allowed.
        downLoader.download(url, new File(dir, name), new FileDownLoader.Callback() {
            @Override
            public void onSuccess(File file) {
                Toast.makeText(activity, file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception e) {
                // A null exception message is shown as the text null.
                Toast.makeText(activity, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
