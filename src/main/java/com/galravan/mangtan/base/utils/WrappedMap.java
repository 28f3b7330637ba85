/*
 * A HashMap whose put ignores a null key or value and returns null without storing anything.
 */
package com.galravan.mangtan.base.utils;

import java.util.HashMap;

/**
 * Map包装类，防止出现键或值null时的crash。
 */
public class WrappedMap<K, V> extends HashMap<K, V> {
    @Override
    public V put(K k, V v) {
        if (k == null || v == null) {
            return null;
        }
        return super.put(k, v);
    }
}
