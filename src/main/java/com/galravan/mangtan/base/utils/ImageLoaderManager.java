/*
 * Static helpers that load one URL into image views after rewriting it with
 * UrlUtils.INSTANCE.toCdnUrl; they differ in scaling, placeholder and error drawable. The variants
 * with defaults take placeholder and error drawables from AppInitializer.config, so
 * AppInitializer.init must have run. loadIntoAll decodes once and sets the same drawable on
 * several views.
 */
package com.galravan.mangtan.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galravan.mangtan.base.GlideHelper;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

public final class ImageLoaderManager {

    /**
     * Selects fitCenter or centerCrop in loadScaled.
     */
    public enum ScaleType {
        FITCENTER,
        CENTERCROP
    }

    public static void loadWithDefaults(Context context, String url, ImageView imageView) {
        GlideHelper.with(context)
                .load(UrlUtils.INSTANCE.toCdnUrl(url))
                .placeholder(AppInitializer.config.getPlaceholderDrawable())
                .error(AppInitializer.config.getErrorDrawable())
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    /**
     * No error drawable is set, so on failure Glide falls back to the given placeholder.
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderId) {
        GlideHelper.with(context)
                .load(UrlUtils.INSTANCE.toCdnUrl(url))
                .placeholder(placeholderId)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    public static void loadScaled(Context context, String url, ImageView imageView, ScaleType scaleType, int placeholderId) {
        // A null scaleType throws NullPointerException here. The default branch is never reached
        // with the two current constants.
        switch (scaleType) {
            case FITCENTER:
                GlideHelper.with(context)
                        .load(UrlUtils.INSTANCE.toCdnUrl(url))
                        .placeholder(placeholderId)
                        .fitCenter()
                        .dontAnimate()
                        .into(imageView);
                break;
            case CENTERCROP:
                GlideHelper.with(context)
                        .load(UrlUtils.INSTANCE.toCdnUrl(url))
                        .placeholder(placeholderId)
                        .centerCrop()
                        .dontAnimate()
                        .into(imageView);
                break;
            default:
                break;
        }
    }

    public static void loadFitCenterWithDefaults(Context context, String url, ImageView imageView) {
        GlideHelper.with(context)
                .load(UrlUtils.INSTANCE.toCdnUrl(url))
                .placeholder(AppInitializer.config.getPlaceholderDrawable())
                .error(AppInitializer.config.getErrorDrawable())
                .dontAnimate()
                .fitCenter()
                .into(imageView);
    }

    /**
     * Neither a placeholder nor an error drawable is set, so nothing is shown while loading or
     * after a failure.
     */
    public static void loadCenterCropWithDefaults(Context context, String url, ImageView imageView) {
        GlideHelper.with(context)
                .load(UrlUtils.INSTANCE.toCdnUrl(url))
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    /**
     * A null or empty array returns before any request is made. submit().get() blocks the calling
     * thread, and interruption or load failure propagates to the caller. The one decoded Drawable
     * is then posted to the main thread and set on every view.
     */
    public static void loadIntoAll(Context context, String url, ImageView... imageViews) throws ExecutionException, InterruptedException {
        if (imageViews == null || imageViews.length == 0) {
            return;
        }
        Drawable drawable = GlideHelper.with(context)
                .load(UrlUtils.INSTANCE.toCdnUrl(url))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig())
                .centerCrop()
                .submit()
                .get();
        for (ImageView image : imageViews) {
            RxUtils.runOnMainThread(() -> {
                image.setImageDrawable(drawable);
            });
        }
    }
}
