package com.galravan.mangtan.base;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.a0.f_2;
import com.bumptech.glide.load.engine.a0.h_2;
import com.bumptech.glide.load.engine.a0.j;
import com.bumptech.glide.load.engine.z.k;
import com.bumptech.glide.request.g_2;

public class MyGlideModule extends com.bumptech.glide.k.a {
    @Override
    public void b(Context context, com.bumptech.glide.d_2 builder) {
        int bitmapPoolSize = new j.a(context).a().b();
        // 300 * 1024 * 1024 = 314,572,800 bytes.
        builder.e(new f_2(context, "glide_image_cache", 300L * 1024 * 1024));
        builder.f(new h_2(getMemoryCacheSize(context)));
        builder.b(new k(bitmapPoolSize));
        builder.d(new g_2().m(DecodeFormat.PREFER_ARGB_8888));
    }

    private long getMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One eighth of the memory class, in bytes: a class of 256 gives 33,554,432. The long
        // first factor keeps the product from overflowing int.
        return 1024L * 1024 * am.getMemoryClass() / 8;
    }

    @Override
    public boolean c() {
        return false;
    }
}
