/*
 * Glide configuration module that sets cache sizes, a bitmap pool and a default decode format when
 * Glide is built. It also turns off module discovery through the manifest.
 */
package com.galravan.mangtan.base;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.request.RequestOptions;

public class MyGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        int bitmapPoolSize = new MemorySizeCalculator.Builder(context).build().getBitmapPoolSize();
        // The disk cache lives in the app's internal cache directory under that folder name,
        // capped at 300 MiB.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_image_cache", 300L * 1024 * 1024));
        builder.setMemoryCache(new LruResourceCache(getMemoryCacheSize(context)));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    private long getMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One eighth of the per-app memory class, in bytes; a memory class of 256 gives 32 MiB, or
        // 33554432 bytes.
        return 1024L * 1024 * am.getMemoryClass() / 8;
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
