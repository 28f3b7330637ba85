/*
 * Binds a list of coupons in one mode fixed at construction. Usable lists get colored backgrounds
 * and an action label, while unusable lists get gray backgrounds and each coupon's own status
 * text. The status text view is registered for child clicks, so the owner's child-click listener
 * handles it, and it is enabled only in usable mode.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.TextView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundResource

class CouponListAdapter(private val usable: Boolean) :
    BaseListAdapter<CouponInfo>(R.layout.item_coupon), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.coupon_status_text)
    }

    override fun convert(holder: BaseViewHolder, item: CouponInfo) {
        holder.setText(R.id.coupon_money, item.discountAmount)
            .setText(R.id.coupon_money_info, item.needAmount)
        val tvCategory = holder.getView<TextView>(R.id.tv_category)
        val flCategory = holder.getView<View>(R.id.fl_category)
        if (usable) {
            // Blue is used only for group type "Goods"; every other group type gets yellow.
            if (item.groupType == "Goods") {
                flCategory.backgroundResource = R.drawable.bg_coupon_blue
                tvCategory.backgroundResource = R.drawable.bg_category_blue
            } else {
                flCategory.backgroundResource = R.drawable.bg_coupon_yellow
                tvCategory.backgroundResource = R.drawable.bg_category_yellow
            }
            holder.setText(R.id.coupon_status_text, "使用")
        } else {
            flCategory.backgroundResource = R.drawable.bg_coupon_gray
            tvCategory.backgroundResource = R.drawable.bg_category_gray
            holder.setText(R.id.coupon_status_text,item.statusText)
        }
        tvCategory.text = item.groupTypeText
        holder.setText(R.id.coupon_name, item.couponName)
            .setText(R.id.coupon_date, "${item.expTime}到期")
            .setEnabled(R.id.coupon_status_text, usable)
    }

}
