/*
 * Carries one search text in a single mutable field that has no default and must be given.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TriggerHotSearchEvent(var searchContent: String)
