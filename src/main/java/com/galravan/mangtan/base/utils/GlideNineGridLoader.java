package com.galravan.mangtan.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galravan.mangtan.base.GlideHelper;
import com.galravan.mangtan.base.ninegrid.NineGridView;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.g_2;

import java.util.concurrent.ExecutionException;

/**
 * Registered for NineGridView in AppInitializer.init. Placeholder and error drawables come from
 * the shared config.
 */
public class GlideNineGridLoader implements NineGridView.ImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, String imageUrl) {
        GlideHelper.with(context)
                .t(imageUrl)
                .b0(AppInitializer.config.getPlaceholderDrawable())
                .k(AppInitializer.config.getErrorDrawable())
                .X0()
                .E0(imageView);
    }

    @Override
    public void loadImageSync(Context context, ImageView imageView, String imageUrl) {
        // The placeholder is set first, then get() blocks until the drawable is ready. On
        // interrupt or failure the error is printed and the placeholder stays.
        try {
            imageView.setImageResource(AppInitializer.config.getPlaceholderDrawable());
            Drawable drawable = GlideHelper.with(context)
                    .t(imageUrl)
                    .b0(AppInitializer.config.getPlaceholderDrawable())
                    .k(AppInitializer.config.getErrorDrawable())
                    .a(new g_2().m(DecodeFormat.PREFER_RGB_565).f())
                    .O0().get();
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
