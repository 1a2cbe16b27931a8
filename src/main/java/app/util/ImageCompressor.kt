/*
 * Compresses one image file with Luban and reports the outcome through the caller's
 * CompressCallback, via a private adapter that turns Luban's listener calls into callback calls.
 */
package app.util

import android.content.Context
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

object ImageCompressor {

    fun compress(context: Context, imageFile: File, compressResult: CompressCallback) {
        Luban
                .with(context)
                .load(imageFile)
                .ignoreBy(80)
                .setCompressListener(CompressCallbackAdapter(compressResult)).launch()
    }




    /**
     * onStart does nothing; success and error are forwarded unchanged, and the result file can be
     * null.
     */
    private class CompressCallbackAdapter(private val callback: CompressCallback) : OnCompressListener {

        override fun onStart() {

        }

        override fun onSuccess(file: File?) {
            callback.onSuccess(file)
        }

        override fun onError(e: Throwable) {
            callback.onError(e)
        }
    }

    interface CompressCallback {
        fun onSuccess(file: File?)

        fun onError(throwable: Throwable)

    }
}
