/*
 * Shows one image full-screen from a URL passed in the fragment arguments and, when the arguments
 * allow it, saves a copy into the public Downloads directory. initView reads "url" and "downable",
 * closes the host activity if the URL is empty, then wires the header's download and back icons
 * and hands the URL to ImageLoader. Views are looked up through findCachedView, which keeps
 * findViewById results in viewCache until onDestroyView clears it. A download click first checks
 * the storage write permission and requests it with code 102 if it is missing; otherwise
 * downloadImage enqueues an OkHttp call whose DownloadCallback streams the body to a file named
 * after the current time, away from the main thread.
 */
package imagepreview

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.base2.BaseFragment
import app.util.FileUtils
import app.util.ImageLoader
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.widget.picture.TouchImageView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ImageDetailFragment : BaseFragment(){
    /**
     * Assigned in initDownloadDrawable, which initView calls before it uses this field; reading it
     * any earlier throws because it is lateinit.
     */
    private lateinit var downLoadDrawable: Drawable
    /**
     * Maps view resource ids to views already found in the current view hierarchy; it is emptied
     * in onDestroyView so that a recreated view tree is not served views from the old one.
     */
    val viewCache =
        mutableMapOf<Int, View>()
    private var imageUrl = ""
    private var canDownload = false

    companion object{
        /**
         * A null bundle leaves imageUrl empty, so initView will show the error toast and finish
         * the activity.
         */
        fun newInstance(bundle: Bundle?) : ImageDetailFragment {
            val imageDetailFragment =
                ImageDetailFragment()
            imageDetailFragment.arguments = bundle
            return imageDetailFragment
        }
    }

    override fun initView(view: View) {
        if(arguments!=null)
        {
            // Missing keys fall back to an empty URL and no download button.
            imageUrl = arguments!!.getString("url","")
            canDownload = arguments!!.getBoolean("downable", false)
        }
        // With no URL there is nothing to show: toast, close the host activity, and return before
        // any view setup.
        if(TextUtils.isEmpty(imageUrl))
        {
            ToastUtils.showError("未获得图片地址")
            getBaseActivity().finish()
            return
        }
        // Must run before the icon below is set, because downLoadDrawable is lateinit.
        initDownloadDrawable()
        // The download icon is made visible only when "downable" was true; otherwise right_img
        // keeps the visibility set in the layout.
        if(canDownload)(findCachedView(R.id.right_img) as ImageView).apply {
            visibility = View.VISIBLE
            setImageDrawable(downLoadDrawable)
            setOnClickListener { onDownloadClick(this) }
        }
        (findCachedView(R.id.back_img) as ImageView).apply {
            visibility = View.VISIBLE
            setOnClickListener { onBackClick(this) }
        }
        (findCachedView(R.id.tv_title) as TextView).setText("证书")
        // Loads into the touchImage view, with bg_default_image as the placeholder; the 3 and
        // CENTER_INSIDE are passed straight through to ImageLoader.
        ImageLoader.loadRoundedScaled (
            getBaseActivity(), imageUrl,
            R.drawable.bg_default_image, findCachedView(R.id.touchImage) as TouchImageView?,
            3, ImageView.ScaleType.CENTER_INSIDE
        )
    }

    private fun initDownloadDrawable() {
        downLoadDrawable = ContextCompat.getDrawable(getBaseActivity(),
            R.drawable.nav_icon_download_header
        )!!
    }

    /**
     * If write permission is already granted, the download starts at once; otherwise only the
     * permission request is made, and the user must click again after granting it.
     */
    private fun onDownloadClick(v: View): Unit {
        //开启读写权限
        val isGranted =
            ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        if (!isGranted) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
        } else {
            downloadImage(imageUrl)
        }

    }


    private fun onBackClick(v: View): Unit = run { getBaseActivity().finish() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_image_detail
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for resId; if none is cached, it searches the fragment's root view
     * and caches a hit. While getView() is null it returns null, and a miss is not cached, so a
     * later call tries again.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            val contentView = getView()
            if (contentView != null) {
                view = contentView.findViewById<View>(resId)
                if (view != null) {
                    viewCache[resId] = view
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views lets them be collected along with the old hierarchy and forces
        // fresh lookups once the view is recreated.
        clearViews()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers only the request code 102 from onDownloadClick; a granted write permission makes
        // right_img visible but does not start a download.
        if (requestCode == 102) {
            for (i in grantResults.indices) {
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED
                ) {
                    (findCachedView(R.id.right_img) as ImageView).visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Builds a new client for each download and enqueues the call, so the response is handled on
     * OkHttp's background thread; startTime travels to the callback so the total duration can be
     * logged.
     */
    fun downloadImage(url: String) {
        val startTime = System.currentTimeMillis()
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .addHeader("Connection", "close")
            .build()
        val call = client.newCall(request)
        call.enqueue(DownloadCallback(url,startTime))
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the fragment, only the
     * URL used for naming the file and the start time.
     */
    class DownloadCallback(
        private val url:String,
        private val startTime:Long
    ) : Callback {
        /**
         * Called when no HTTP response arrives at all; the error is only logged and toasted.
         */
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            ToastUtils.showError("下载失败")
            Log.i("ImageDetailFragment", "download failed")
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            var `is`: InputStream? = null
            val buf = ByteArray(2048)
            var len = 0
            var fos: FileOutputStream? = null
            // The target is the public Downloads directory, created first if it does not exist
            // yet.
            val path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).absoluteFile.path
            if (!FileUtils.fileExists(path)) {
                FileUtils.createDir(path)
            }

            // 储存下载文件的目录

            try {
                // Non-2xx codes become an IOException, so they reach the same catch branch as
                // stream errors.
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                `is` = response.body()!!.byteStream()
                val total = response.body()!!.contentLength()
                // The name is the current millis plus the extension of the last URL segment; for
                // example, ".../cert.png" gives "<millis>.png", and a segment without a dot gives
                // no extension.
                val name = url.substring(url.lastIndexOf("/") + 1)
                val file = File(
                    path, System.currentTimeMillis().toString()
                            + (if (name.contains(".")) name.substring(name.lastIndexOf(".")) else "")
                )
                fos = FileOutputStream(file)
                var sum: Long = 0
                // Copies in 2048-byte chunks until read returns -1; len holds the byte count of
                // the last read.
                while (`is`!!.read(buf).also { len = it } != -1) {
                    fos.write(buf, 0, len)
                    sum += len.toLong()
                    // Percentage of bytes written against Content-Length; for example, 1024 of
                    // 4096 bytes gives 25. It is only logged.
                    val progress = (sum * 1.0f / total * 100).toInt()
                    // 下载中
                    Log.e("ImageDetailFragment", "download progress : $progress")
                }
                ToastUtils.showMessage("下载完毕："+file.absolutePath)
                fos.flush()
                // 下载完成
                Log.e("ImageDetailFragment", "download success")
                Log.e(
                    "ImageDetailFragment", "totalTime="
                            + (System.currentTimeMillis() - startTime)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showError("下载失败")
                Log.e(
                    "ImageDetailFragment",
                    "download failed : " + e.message
                )
            } finally {
                // Closes both streams whether or not the copy succeeded; a stream that was never
                // opened is still null and is skipped, and close errors are ignored.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                }
                try {
                    fos?.close()
                } catch (e: IOException) {
                }
            }
        }

    }
}
