/*
 * Provides the picture selector's ImageEngine with Glide loading for album folder covers, grid
 * thumbnails and previews, all through one lazily created shared instance. Each Glide load first
 * checks ContextUtils.isContextAlive and silently does nothing for a finishing or destroyed
 * activity. The preview with a long-image view decodes the bitmap once, then shows it in either
 * the plain ImageView or the SubsamplingScaleImageView, depending on MediaUtils.isLongImg. It
 * reports loading start and end through an optional callback.
 */
package com.galravan.mangtan.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galravan.mangtan.base.R;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * @描述: glide图片加载类
 */
public class GlideImageEngine implements ImageEngine {

    private GlideImageEngine() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    private static GlideImageEngine instance;

    /**
     * 加载相册目录封面
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        // 如果context为不可用, 则返回
        if (!ContextUtils.isContextAlive(context)) return;
        // Each load is skipped when the context is a finishing or destroyed activity, since Glide
        // rejects destroyed activities. This one requests a 180x180 bitmap and hands it to RoundedBitmapDrawableFactory.create
        // and setCornerRadius(8) in the callback instead of letting Glide set the view.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    // Glide delivers a bitmap for roughly 90x90: the 180x180 override scaled by
                    // sizeMultiplier(0.5f), then center-cropped.
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The drawable takes its density from context.getResources(). The corner
                        // radius of 8 is in pixels, not dp.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载图片列表图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails are center-cropped to 200x200, and Glide sets the view itself.
        if (!ContextUtils.isContextAlive(context)) return;
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // 如果context为不可用, 则返回
        if (!ContextUtils.isContextAlive(context)) return;
        // No override, so Glide sizes the request to the ImageView.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param longImageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback completeCallback) {
        // 如果context为不可用, 则返回
        if (!ContextUtils.isContextAlive(context)) return;
        // Decodes to a Bitmap in a CustomTarget, which by default requests the original size, so
        // the real width and height can be measured before a view is chosen.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {

                    /**
                     * 图片下载完成时回调，长图用长图控件显示
                     *
                     * @param resource
                     * @param transition
                     */
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Loading is hidden on both success and error, and shown when the load
                        // starts in onLoadStarted().
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                        // Exactly one of the two views ends up visible for each loaded image.
                        boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                        if (eqLongImg) {
                            // 加载长图处理
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            longImageView.setDoubleTapZoomDuration(100);
                            // With the center-crop minimum scale, the long image cannot be zoomed
                            // out below the size that fills the view.
                            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            longImageView.setDoubleTapZoomDpi(2);
                            // ImageSource.cachedBitmap marks the bitmap as shared, so
                            // SubsamplingScaleImageView does not recycle it.
                            longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure neither view is given a bitmap; only the loading indicator is
                        // hidden.
                        super.onLoadFailed(errorDrawable);
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                    }

                    /**
                     * 开始加载时显示加载中
                     *
                     * @param placeholder
                     */
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (completeCallback != null) {
                            completeCallback.onShowLoading();
                        }
                    }

                    // Nothing is removed from the views when Glide clears this request.
                    @Override
                    public void onLoadCleared(Drawable result) {
                    }
                });
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param longImageView
     */
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Overload without a callback; the null checks in the target then skip every loading
        // notification.
        loadImage(context, url, imageView, longImageView, null);
    }

    public void loadAsGifImage(Context context, String url, ImageView imageView) {

    }

}
