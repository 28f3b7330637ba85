package com.galravan.mangtan.base.mvp.module.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 优惠券
 */
data class CouponInfo(
    var couponId: Long = 0,//优惠券id
    var couponCfgId:Long = 0,//优惠券配置id
    var couponTtl:Long = 0,
    var couponName: String = "",//优惠券名字
    var discountAmount: String = "",//优惠金额
    var expTime: String = "",//过期时间
    var groupType: String = "",//优惠券类型
    var groupTypeText: String = "",//优惠券类型-文本
    var needAmount: String = "",//订单满减金额
    var touchType: String = "",//优惠券触达类型
    var touchValue: String = "",//优惠券触达内容
    var couponNum: Int = 0,//数量
    var received: String = "False",//是否已领取
    var isUsable: Boolean = false,//是否可用
    var couponSectionName:String = "",
    var validPeriod:String = "",//可用时间
    var statusText:String = "",//优惠券提示
    var isChecked: Boolean = false//是否已选中
) : SectionEntity {
    // 没有有效id的项作为分组标题
    override val isHeader: Boolean get() {
        // The default couponId of 0 makes an item a header, so a real coupon needs an id of 1 or
        // more; negative ids also count as headers.
        return couponId < 1
    }
}
