/*
 * Wraps a single shareType string that defaults to empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class InViteShareTypeForm(
        var shareType: String = ""
)
