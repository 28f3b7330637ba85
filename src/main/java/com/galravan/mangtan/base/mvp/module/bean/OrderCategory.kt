package com.galravan.mangtan.base.mvp.module.bean

/**
 * 创建订单类别
 */
object OrderCategory {
    /**
     * 我的钱包充值
     */
    const val CATEGORY_WALLET_RECHARGE = "CATEGORY_WALLET_RECHARGE"

    /**
     * 购买盲盒
     */
    const val CATEGORY_BLIND_BOX = "CATEGORY_BLIND_BOX"

    /**
     * 购买商城商品
     */
    const val CATEGORY_MALL_GOODS = "CATEGORY_MALL_GOODS"
}
