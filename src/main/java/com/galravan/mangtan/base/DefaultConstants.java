/*
 * Holds one shared constant: a boxed Integer default of 1.
 */
package com.galravan.mangtan.base;

public final class DefaultConstants {
    public static final Integer DEFAULT_VALUE = 1;
}
