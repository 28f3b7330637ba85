/*
 * An empty marker type whose class alone serves as the signal.
 */
package com.galravan.mangtan.base.mvp.module.bean

class RefreshProductDetailEvent
