package com.galravan.mangtan.base;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g_2;

// 重写各选项方法，使链式调用返回本类型
public final class AppRequestOptions extends g_2 implements Cloneable {
    /**
     * Each override below only narrows the return type. The cast assumes the superclass hands back
     * this object or a copy of it. A superclass option method left without an override here
     * returns the base type and ends an AppRequestOptions chain.
     */
    @Override
    public AppRequestOptions g(j diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions i(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.i(strategy);
    }

    @Override
    public AppRequestOptions k(int resourceId) {
        return (AppRequestOptions) super.k(resourceId);
    }

    @Override
    public AppRequestOptions m(DecodeFormat format) {
        return (AppRequestOptions) super.m(format);
    }

    @Override
    public AppRequestOptions U() {
        super.U();
        return this;
    }

    @Override
    public AppRequestOptions V() {
        return (AppRequestOptions) super.V();
    }

    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override
    public AppRequestOptions X() {
        return (AppRequestOptions) super.X();
    }

    @Override
    public AppRequestOptions a0(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions b0(int size) {
        return (AppRequestOptions) super.b0(size);
    }

    @Override
    public AppRequestOptions c0(Priority priority) {
        return (AppRequestOptions) super.c0(priority);
    }

    @Override
    public <Y> AppRequestOptions h0(com.bumptech.glide.load.e_2<Y> option, Y value) {
        return (AppRequestOptions) super.h0(option, value);
    }

    @Override
    public AppRequestOptions i0(com.bumptech.glide.load.c key) {
        return (AppRequestOptions) super.i0(key);
    }

    @Override
    public AppRequestOptions j0(float sizeMultiplier) {
        return (AppRequestOptions) super.j0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions k0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.k0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions l0(i<Bitmap> transformation) {
        return (AppRequestOptions) super.l0(transformation);
    }

    @Override
    @SafeVarargs
    public final AppRequestOptions p0(i<Bitmap>... transformations) {
        return (AppRequestOptions) super.p0(transformations);
    }

    @Override
    public AppRequestOptions q0(boolean isRequired) {
        return (AppRequestOptions) super.q0(isRequired);
    }

    @Override
    public AppRequestOptions a(com.bumptech.glide.request.a<?> requestOptions) {
        return (AppRequestOptions) super.a(requestOptions);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public AppRequestOptions f() {
        return (AppRequestOptions) super.f();
    }
}
