/*
 * Wraps one type string, which is empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TypeForm(
    var type: String = ""
)
