package com.galravan.mangtan.base.mvp.module.bean

/**
 * 中奖信息
 */
data class RunwayInfo(
        var nickname: String = "", // 昵称
        var goodsName: String = "", // 物品名称
        var goodsPic: String = "", // 物品图片
        var boxName: String = "", // 盲盒名称
        var headPic: String = "", // 用户头像
        var levelType: String = "", // 盲盒等级类型 Common（普通）或者 Senior（高级）
        var levelPic: String = "", // 盲盒等级图标
        var tid: Int = 0 // 盲盒id
)
