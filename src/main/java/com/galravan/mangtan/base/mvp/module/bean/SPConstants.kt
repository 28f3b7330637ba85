/*
 * Defines string key constants whose values equal their own names. Most have a doc comment stating
 * what the key marks. If these keys name saved entries, changing a value would leave data written
 * under the old string unreachable.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * Holds only const vals, so every use is inlined at compile time as a plain string literal.
 */
object SPConstants {

    /**
     * This key has no doc comment, unlike the others, but its value follows the same rule of
     * repeating the constant's name.
     */
    const val KEY_PHONE_OAID = "KEY_PHONE_OAID"

    /**
     * 弹出通知栏提示
     */
    const val KEY_CHECK_NOTIFICATION = "KEY_CHECK_NOTIFICATION"

    /**
     * 是否第一次购买
     */
    const val KEY_FIRST_BUY_BOX = "KEY_FIRST_BUY_BOX"

    /**
     * 已显示用户协议窗口
     */
    const val KEY_SHOW_USER_PRIVACY_DIALOG = "KEY_SHOW_USER_PRIVACY_DIALOG"

    /**
     * 仓库Tab引导
     */
    const val KEY_SHOW_WAREHOUSE_ENTRY_GUIDE = "KEY_SHOW_WAREHOUSE_ENTRY_GUIDE"

    /**
     * 显示开盒子提示窗
     */
    const val KEY_SHOW_BOX_TIPS_DIALOG = "KEY_SHOW_BOX_TIPS_DIALOG"

    /**
     * 保存的URL
     */
    const val KEY_LAST_SAVED_URL = "KEY_LAST_SAVED_URL"

    /**
     * 最后一次购买选中的充值类型
     */
    const val KEY_LAST_PAY_TYPE = "KEY_LAST_PAY_TYPE"

    /**
     * 上次选择的区域版本号
     */
    const val KEY_LAST_SELECT_AREA_VERSION = "KEY_LAST_SELECT_AREA_VERSION"

    /**
     * 上次选择的区域
     */
    const val KEY_LAST_SELECT_AREA = "KEY_LAST_SELECT_AREA"


    /**
     * 上次选择的商品分类版本号
     */
    const val KEY_LAST_GOODS_CATEGORY_VERSION = "KEY_LAST_GOODS_CATEGORY_VERSION"
    /**
     *商品分类
     */
    const val KEY_LAST_GOODS_CATEGORY = "KEY_LAST_GOODS_CATEGORY"

    //    上次发布的动态内容
    const val KEY_LAST_PUBLISH_CONTENT = "KEY_LAST_PUBLISH_CONTENT"

    /**
     * 上次搜索
     */
    const val KEY_LAST_SEARCH_HISTORY = "KEY_LAST_SEARCH_HISTORY"

    /**
     * 同意购买协议已经勾选
     */
    const val KEY_LAST_AGREEMENT_BUY_CHECKED = "KEY_LAST_AGREEMENT_BUY_CHECKED"

    /**
     * 同意购买协议已经勾选日志上报
     */
    const val KEY_LAST_AGREEMENT_BUY_CHECKED_LOG_EVENT = "KEY_LAST_AGREEMENT_BUY_CHECKED_LOG_EVENT"

    /**
     * 最后一次在线id
     */
    const val KEY_LAST_ONLINE_ID = "KEY_LAST_ONLINE_ID"

    /**
     * 开屏广告
     */
    const val KEY_LAST_START_ADS = "KEY_LAST_START_ADS"

    /**
     * 开屏广告版本
     */
    const val KEY_LAST_AD_VERSION = "KEY_LAST_AD_VERSION"

    /**
     * 首次启动APP标识
     */
    const val KEY_APP_START_FLAG = "KEY_APP_START_FLAG"
}
