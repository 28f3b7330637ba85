/*
 * Wraps a single inviteCode string that defaults to empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class InviteCodeForm(
        var inviteCode: String = ""
)
