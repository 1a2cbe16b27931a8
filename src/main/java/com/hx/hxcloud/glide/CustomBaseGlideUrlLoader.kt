/*
 * Lets Glide take a plain string as an image model. getUrl turns the string into a full address,
 * and the wrapped GlideUrl loader, which Factory takes from Glide's registry, fetches the stream.
 */
package com.hx.hxcloud.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream

/**
 * Loads image URLs given as strings; a path without a scheme is taken as relative to the
 * server's file host.
 */
class CustomBaseGlideUrlLoader(urlLoader: ModelLoader<GlideUrl, InputStream>) : BaseGlideUrlLoader<String>(urlLoader) {

    override fun getUrl(model: String, width: Int, height: Int, options: Options): String =
            if (model.startsWith("http")) model else com.hx.hxcloud.http.HttpManager.FILE_HOST + model

    /**
     * Empty strings are declined here, which leaves them to any other loader registered for String
     * models.
     */
    override fun handles(model: String): Boolean = model.isNotEmpty()

    class Factory : ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
                CustomBaseGlideUrlLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))

        override fun teardown() {}
    }

    companion object {
        @JvmStatic
        fun getFactory(): ModelLoaderFactory<String, InputStream> = Factory()
    }
}
