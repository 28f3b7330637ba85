package com.galravan.mangtan.base.utils;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

/**
 * getLoopCount() always returns the count given at construction, whatever the wrapped backend holds.
 */
public class LoopCountBackend extends AnimationBackendDelegate<AnimationBackend> {

    private int count;

    public LoopCountBackend(AnimationBackend animationBackend, int count) {
        super(animationBackend);
        this.count = count;
    }

    @Override
    public int getLoopCount() {
        return count;
    }
}
