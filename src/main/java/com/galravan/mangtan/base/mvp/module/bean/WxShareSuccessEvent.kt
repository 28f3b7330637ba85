/*
 * Marker class with no fields; not a data class, so instances compare by identity.
 */
package com.galravan.mangtan.base.mvp.module.bean

class WxShareSuccessEvent
