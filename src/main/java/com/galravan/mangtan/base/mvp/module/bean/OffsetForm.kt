/*
 * Carries only a paging offset, which starts at 0 by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class OffsetForm(
        var offset: Int = 0
)
