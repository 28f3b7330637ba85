package com.galravan.mangtan.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.g_2;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.m;

import java.io.File;

/**
 * Request manager whose factory methods hand out GlideRequest, so callers get the app's chaining
 * types.
 */
public class GlideRequests extends g_2 {
    public GlideRequests(@NonNull com.bumptech.glide.c glide, @NonNull h_2 connectivityMonitor, @NonNull m treeNode, @NonNull Context context) {
        super(glide, connectivityMonitor, treeNode, context);
    }

    // 非本应用的选项类型时，先包装成 AppRequestOptions 再设置
    @Override
    protected void y(com.bumptech.glide.request.g_2 requestOptions) {
        // Options already of the app type are stored as given. Any other kind is never stored
        // directly.
        if (requestOptions instanceof AppRequestOptions) {
            super.y(requestOptions);
        } else {
            super.y(new AppRequestOptions().a(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> c(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> f() {
        return (GlideRequest<Bitmap>) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> h() {
        return (GlideRequest<Drawable>) super.h();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> n(@Nullable Object model) {
        return (GlideRequest<File>) super.n(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> o() {
        return (GlideRequest<File>) super.o();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> s(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.s(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> t(@Nullable String string) {
        return (GlideRequest<Drawable>) super.t(string);
    }
}
