package com.galravan.mangtan.base.utils;

import e.d.g.a.a.a;
import e.d.g.a.a.b;

/**
 * b() always returns the count given at construction, whatever the wrapped lookup holds.
 */
public class FixedSpanLookup extends b {

    private int count;

    public FixedSpanLookup(a spanSizeLookup, int count) {
        super(spanSizeLookup);
        this.count = count;
    }

    @Override
    public int b() {
        return count;
    }
}
