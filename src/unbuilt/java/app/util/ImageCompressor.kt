package app.util

import android.content.Context
import rd.e_2
import rd.f_2
import java.io.File

object ImageCompressor {

    fun compress(context: Context, imageFile: File, compressResult: CompressCallback) {
        e_2
                .i(context)
                .j(imageFile)
                .h(80)
                .k(CompressCallbackAdapter(compressResult)).i()
    }




    /**
     * onStart needs no action. Success and error are forwarded unchanged, and the file passed on
     * success may be null.
     */
    private class CompressCallbackAdapter(private val callback: CompressCallback) : f_2 {

        override fun onStart() {

        }

        override fun a(file: File?) {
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
