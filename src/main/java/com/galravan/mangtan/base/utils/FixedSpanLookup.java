package com.galravan.mangtan.base.utils;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

/**
 * getLoopCount() always returns the count given at construction, whatever the wrapped lookup holds.
 */
public class FixedSpanLookup extends AnimationBackendDelegate<AnimationBackend> {

    private int count;

    public FixedSpanLookup(AnimationBackend spanSizeLookup, int count) {
        super(spanSizeLookup);
        this.count = count;
    }

    @Override
    public int getLoopCount() {
        return count;
    }
}
