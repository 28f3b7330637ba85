/*
 * Wraps one nickname string, which is empty by default, as a one-field form.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class NickNameForm(
        var nickname: String = ""
)
