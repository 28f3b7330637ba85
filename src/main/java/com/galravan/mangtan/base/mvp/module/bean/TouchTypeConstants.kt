/*
 * Defines the string values for the kinds of action a touch can trigger, from no action, a web
 * link or an app page to fixed screens such as recharge or invite.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * Each value is a const val, so it is inlined where used and fits in when branches; the strings
 * are case-sensitive, so "url" would not equal ACTION_URL.
 */
object TouchTypeConstants {
    /**
     * app跳转无参
     * */
    const val ACTION_NONE = "None"

    /**
     * 跳转web
     * */
    const val ACTION_URL = "Url"

    /**
     * app跳转有参
     * */
    const val ACTION_NATIVE = "Native"

    /**
     * 资产
     * */
    const val ACTION_WAREHOUSE = "Warehouse"

    /**
     * 充值
     * */
    const val ACTION_RECHARGE = "Recharge"

    /**
     * 盲盒首页
     * */
    const val ACTION_BLIND_BOX_HOME = "BlindBoxHome"
    /**
     * 商城首页
     * */
    const val ACTION_MALL_HOME = "MallHome"

    /**
     * 社区首页
     * */
    const val ACTION_SQUARE_HOME = "SquareHome"

    /**
     * 盲盒详情页
     * */
    const val ACTION_BLIND_BOX_DETAIL = "BlindBoxDetail"

    /**
     * 商城商品详情页
     * */
    const val ACTION_MALL_DETAIL = "MallDetail"

    /**
     * 消息通知
     * */
    const val ACTION_MESSAGE_NOTICE = "MessageNotice"

    /**
     * 邀请
     * */
    const val ACTION_INVITE = "Invite"

}
