/*
 * Loads nine-grid images through GlideHelper, using the placeholder and error drawables from
 * AppInitializer.config. loadImage loads asynchronously into the view, while loadImageSync blocks
 * until the drawable is ready and then sets it.
 */
package com.galravan.mangtan.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galravan.mangtan.base.GlideHelper;
import com.galravan.mangtan.base.ninegrid.NineGridView;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

public class GlideNineGridLoader implements NineGridView.ImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, String imageUrl) {
        // dontAnimate shows the result without a cross-fade from the placeholder.
        GlideHelper.with(context)
                .load(imageUrl)
                .placeholder(AppInitializer.config.getPlaceholderDrawable())
                .error(AppInitializer.config.getErrorDrawable())
                .dontAnimate()
                .into(imageView);
    }

    @Override
    public void loadImageSync(Context context, ImageView imageView, String imageUrl) {
        try {
            // The placeholder is shown first. submit().get() then blocks the calling thread until
            // the load finishes. PREFER_RGB_565 uses two bytes per pixel instead of four, and
            // disallowHardwareConfig forces a software bitmap. If the load is interrupted or
            // fails, the exception is printed and the view keeps the placeholder.
            imageView.setImageResource(AppInitializer.config.getPlaceholderDrawable());
            Drawable drawable = GlideHelper.with(context)
                    .load(imageUrl)
                    .placeholder(AppInitializer.config.getPlaceholderDrawable())
                    .error(AppInitializer.config.getErrorDrawable())
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig())
                    .submit().get();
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
