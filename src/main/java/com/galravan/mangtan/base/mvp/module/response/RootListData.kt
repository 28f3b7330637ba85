package com.galravan.mangtan.base.mvp.module.response

/**
 * hasMore is text, default "False"; compare it as a string.
 */
data class RootListData<T>(var list: List<T> = ArrayList(), var hasMore: String = "False", var version: String = "")
