package com.galravan.mangtan.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

/**
 * Option methods are overridden so that chains keep returning GlideRequest with the same
 * TranscodeType.
 */
public class GlideRequest<TranscodeType> extends f_2<TranscodeType> implements Cloneable {
    /**
     * Package-private constructors mean only code in this package, such as GlideRequests, can
     * create instances.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                 @NonNull f_2<?> other) {
        super(transcodeClass, other);
    }

    GlideRequest(@NonNull com.bumptech.glide.c glide, @NonNull g_2 requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    public GlideRequest<TranscodeType> f() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    /**
     * Not an override. It is a public name that delegates to super.h() and narrows the result, and
     * noTransition does the same with super.l().
     */
    public GlideRequest<TranscodeType> noAnimation() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    public GlideRequest<TranscodeType> noTransition() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    @Override
    public GlideRequest<TranscodeType> r0(com.bumptech.glide.request.f_2<TranscodeType> requestListener) {
        super.r0(requestListener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(com.bumptech.glide.request.a<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }
    @Override
    protected GlideRequest<File> y0 () {
        return new GlideRequest<>(File.class, this).a(T);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> G0(com.bumptech.glide.request.f_2<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.G0(requestListener);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> H0(@Nullable Drawable errorDrawable) {
        return (GlideRequest<TranscodeType>) super.H0(errorDrawable);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> I0(@Nullable Object model) {
        super.I0(model);
        return this;
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> J0(@Nullable String string) {
        super.J0(string);
        return this;
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> i(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.i(strategy);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> k(int resourceId) {
        return (GlideRequest<TranscodeType>) super.k(resourceId);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> m(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.m(format);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> g(@NonNull j diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.g(diskCacheStrategy);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> e(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> V() {
        return (GlideRequest<TranscodeType>) super.V();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> W() {
        return (GlideRequest<TranscodeType>) super.W();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> X() {
        return (GlideRequest<TranscodeType>) super.X();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> a0(int overrideWidth, int overrideHeight) {
        return (GlideRequest<TranscodeType>) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> b0(int size) {
        return (GlideRequest<TranscodeType>) super.b0(size);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> c0(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.c0(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> h0(@NonNull com.bumptech.glide.load.e_2<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.h0(option, value);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> i0(@NonNull com.bumptech.glide.load.c key) {
        return (GlideRequest<TranscodeType>) super.i0(key);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> j0(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.j0(sizeMultiplier);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> k0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.k0(skipMemoryCache);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> l0(@NonNull i<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.l0(transformation);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> p0(@NonNull i<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.p0(transformations);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> q0(boolean isRequired) {
        return (GlideRequest<TranscodeType>) super.q0(isRequired);
    }
}
