/*
 * Wrapper that holds one string in a field named data.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class RealRequestBean(
    var data: String = ""
)
