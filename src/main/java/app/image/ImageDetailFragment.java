/*
 * Shows one image in a zoomable TouchImageView and, when allowed, saves it to the public Downloads
 * folder. newInstance packs the url and a download flag into the fragment arguments, and onCreate
 * reads them back. onCreateView turns a relative url into a full one, starts the Glide load and
 * wires the download button. A tap checks the storage write permission and asks for it with
 * request code 102 when it is missing; otherwise it calls downloadImage, which fetches the url
 * with OkHttp in a background callback and streams the body into a new file.
 */
package app.image;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hx.hxcloud.R;
import com.hx.hxcloud.widget.picture.TouchImageView;

import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.ToastUtils;

import app.lazy.Logger;

import app.net2.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：查看大图页面
 */

public class ImageDetailFragment extends Fragment {

    //图片url
    private String url;
    private TouchImageView touchImageView;
    private ProgressBar progressBar;
    private ImageView downloadButton;
    /**
     * Stays false when no arguments are set or the "loadAble" key is absent, and then the download
     * button is hidden.
     */
    private boolean loadable = false;

    /**
     * The keys "url" and "loadAble" must match the ones onCreate reads. Keeping them in the
     * arguments Bundle lets Android restore them when it recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String url, boolean loadable) {
        final ImageDetailFragment fragment = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("loadAble", loadable);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url is null and loadable is false.
        url = getArguments() != null ? getArguments().getString("url") : null;
        loadable = getArguments() != null && getArguments().getBoolean("loadAble", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_detail, container, false);
        touchImageView = root.findViewById(R.id.image);
        progressBar = root.findViewById(R.id.loading);
        downloadButton = root.findViewById(R.id.iv_download);
        if (!url.contains("http") && !url.contains("file://")) {
            url = ApiClient.uploadUrl + url;
        }
        if (loadable) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        // Glide.with(this) ties the load to this fragment's lifecycle, and the image is scaled
        // with CENTER_INSIDE. Both listener callbacks hide the progress bar once the load ends,
        // whether it failed or succeeded.
        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself. The progress bar
                        // is hidden.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into touchImageView.
                        return false;
                    }
                }).apply(ImageLoader.scaledOptions(0, ImageView.ScaleType.CENTER_INSIDE)).into(touchImageView);

        downloadButton.setOnClickListener(button -> requestDownload(button));
        return root;
    }

    /**
     * 请求下载图片/文件
     */
    private void requestDownload(View button) {
        // When the permission is already granted, the download starts at once. Otherwise request
        // code 102 links the system reply to the matching case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
        } else {
            //同意直接下载
            downloadImage(url);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // permissions and grantResults are parallel arrays. A grant only makes the
                // download button visible; the download itself starts on the next tap.
                for (int i = 0; i < grantResults.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始下载
     */
    public void downloadImage(String url) {
        //记录下载开始的时间
        final long startTime = System.currentTimeMillis();
        // A new client is built for each download, and the Connection: close header asks the
        // server not to keep the connection open afterwards.
        OkHttpClient okHttpClient = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Connection","close")
                .build();
        final Call call = okHttpClient.newCall(request);
        //加入队列 异步操作
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                ToastUtils.show("下载失败");
                Logger.error("ImageDetailFragment", "download failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                //拿到字节流
                InputStream is = null;
                // The body is copied in chunks of up to 2048 bytes.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile().getPath();
                //先检查下载的文件保存的目录是否存在，
                if (!FileUtils.exists(savePath)) {
                    //不存在则需要创建
                    FileUtils.createDirs(savePath);
                }
                try {
                    // A non-2xx status is turned into an IOException, so it reaches the same
                    // catch, toast and log as a read or write error.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    // OkHttp's contentLength gives -1 when the server sends no length.
                    long total = response.body().contentLength();
                    // The file name is the current millis plus the text from the last '.' of the
                    // url's last path segment, e.g. ".../a/b.jpg" gives "123456.jpg". With no '.'
                    // in that segment, no extension is added.
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    File file = new File(savePath, System.currentTimeMillis() + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : ""));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // This is the percent of bytes written so far; for example, 1024 of 4096
                        // bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        //记录下载进度
                        Logger.info("ImageDetailFragment", "download progress : " + progress);
                    }
                    // The toast shows the full path of the saved file.
                    ToastUtils.show("下载完毕：" + file.getAbsolutePath());
                    fos.flush();
                    //下载完成
                    Logger.info("ImageDetailFragment", "download success");
                    Logger.info("ImageDetailFragment", "totalTime=" + (System.currentTimeMillis() - startTime));

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("下载失败");
                    Logger.info("ImageDetailFragment", "download failed : " + e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so a failing close on one still lets
                    // the other close; errors from close are dropped.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
