/*
 * Holds three counts, for notices, praise and service, each an Int that starts at zero.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class UserAliveInfo(
    var noticeNum: Int = 0,
    var praiseNum: Int = 0,
    var serviceNum: Int = 0
)
