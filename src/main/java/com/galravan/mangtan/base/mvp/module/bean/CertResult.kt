/*
 * Wraps one certificate string, which is empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class CertResult(
    var certString: String = ""
)
