/*
 * Configures Glide for the app: it sets a 100 MiB in-memory LRU cache, turns off manifest module
 * lookup and lets CustomBaseGlideUrlLoader turn String models into InputStreams.
 */
package com.hx.hxcloud.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, held as a Long because that is the size type
     * LruResourceCache takes.
     */
    val cacheSize: Long = 100L * 1024 * 1024

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setMemoryCache(LruResourceCache(cacheSize))
    }

    /**
     * Returning false stops Glide from scanning the manifest for older module declarations.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun  registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Using append places this loader after the String loaders Glide already has, so those are
        // tried first.
        registry.append(String::class.java, InputStream::class.java, CustomBaseGlideUrlLoader.getFactory())
    }
}
