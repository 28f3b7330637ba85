/*
 * Holds one page of T items, a string hasMore flag and a version.
 */
package com.galravan.mangtan.base.mvp.module.response

import com.galravan.mangtan.base.mvp.module.bean.BooleanType

data class RootListData<T>(var list: List<T> = ArrayList(), var hasMore: String = BooleanType.FALSE, var version: String = "")
