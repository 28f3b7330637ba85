/*
 * Holds the blind box home screen data; every field has a default, and only activityInfo may be
 * null.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class BlindBoxHome(
    var playUrl: String = "", //盲盒玩法
    var ruleUrl: String = "", //活动规则
    var boxList: MutableList<BoxInfo> = mutableListOf(), //盲盒列表
    var hotBoxList: MutableList<BoxInfo> = mutableListOf(), //热销盲盒列表
    var activityInfo: AdInfoBean? = null, //活动信息
    var displaySignIn: String = BooleanType.FALSE, //是否展示用户签到
    var buyTips: String = ""
)
