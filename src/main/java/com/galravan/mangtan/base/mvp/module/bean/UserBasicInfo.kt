/*
 * Holds one user's login session and profile as mutable properties. Every property has a default
 * (empty string, 0L, false, or the text "False"), so an instance can be built with no arguments.
 * toString is overridden to give JSON instead of the data-class format.
 */
package com.galravan.mangtan.base.mvp.module.bean

import com.blankj.utilcode.util.GsonUtils

data class UserBasicInfo(
    var openId: String = "",
    var sessionId: String = "",
    var userId: Long = 0L,
    var nickname: String = "",
    var headPic: String = "",
    var newUser: Boolean = false,
    var sex: String = "",
    var accessToken: String = "",
    var birthDate: String = "",
    var loginType: String = "",
    var clientType: String = "",
    var userNo: String = "",
    var serviceUrl: String = "",
    /**
     * 手机号
     */
    var mobile: String = "",
    /**
     * 是否进行了实名认证, 默认 False
     */
    var isAuth: String = "False",
    /**
     * 用户实名
     */
    var realName: String = "",
    /**
     * 身份证号码
     */
    var idNumber: String = ""
) {
    /**
     * Gson serializes every property, so logging this object writes out mobile, realName, idNumber
     * and accessToken in full.
     */
    override fun toString(): String {
        return GsonUtils.toJson(this)
    }
}
