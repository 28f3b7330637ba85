/*
 * Pairs a numeric id, 0 by default, with a type string that defaults to "False".
 */
package com.galravan.mangtan.base.mvp.module.bean

data class IdForm(
        var id: Long = 0,
        var type: String = "False"
)
