/*
 * Wraps a single target user id as a Long, zero by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TargetUserIdForm(
    var targetUserId : Long = 0
)
