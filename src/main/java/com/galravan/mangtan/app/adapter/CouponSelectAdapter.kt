/*
 * Shows coupons grouped under section headers and lets the user pick at most one usable coupon.
 * Headers show only the section name. Item rows reuse the coupon card but hide the status text and
 * show a check image: its enabled state follows the coupon's usability and its selected state
 * follows isChecked. A tap flips checks in the shared data list and redraws it, and
 * getSelectedCoupon later reads the pick back from that same list.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundResource

class CouponSelectAdapter :
    com.chad.library.adapter.base.BaseSectionQuickAdapter<CouponInfo, BaseViewHolder>(
        R.layout.item_coupon_head,
        R.layout.item_coupon
    ),
    com.chad.library.adapter.base.module.LoadMoreModule,
    com.chad.library.adapter.base.listener.OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convertHeader(helper: BaseViewHolder, item: CouponInfo) {
        helper.setText(R.id.head_view, item.couponSectionName)
    }

    override fun convert(holder: BaseViewHolder, item: CouponInfo) {
        // Usability is read per item here, unlike the list adapter, where one constructor flag
        // covers every row.
        val usable = item.isUsable
        holder.setText(R.id.coupon_money, item.discountAmount)
            .setText(R.id.coupon_money_info, item.needAmount)
        val tvCategory = holder.getView<TextView>(R.id.tv_category)
        val flCategory = holder.getView<View>(R.id.fl_category)
        if (usable) {
            if (item.groupType == "Goods") {
                flCategory.backgroundResource = R.drawable.bg_coupon_blue
                tvCategory.backgroundResource = R.drawable.bg_category_blue
            } else {
                flCategory.backgroundResource = R.drawable.bg_coupon_yellow
                tvCategory.backgroundResource = R.drawable.bg_category_yellow
            }
        } else {
            flCategory.backgroundResource = R.drawable.bg_coupon_gray
            tvCategory.backgroundResource = R.drawable.bg_category_gray
        }

        val checkImg = holder.getView<ImageView>(R.id.coupon_check_img)
        tvCategory.text = item.groupTypeText
        holder.setText(R.id.coupon_name, item.couponName)
            .setText(R.id.coupon_date, "${item.expTime}到期")
            .setEnabled(R.id.coupon_status_text, usable)
            .setGone(R.id.coupon_status_text, true)
            .setGone(R.id.coupon_check_img,false)
        checkImg.isEnabled = usable
        checkImg.isSelected = item.isChecked
    }

    override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on rows that are not usable change nothing.
        if (data[position].isUsable){
            // Example: with coupon 1 checked, tapping 1 clears every check, while tapping 2 leaves
            // only 2 checked, so a tap never leaves two coupons checked.
            data.forEachIndexed { index, couponInfo ->
                if (index!=position){
                    couponInfo.isChecked = false
                }else{
                    couponInfo.isChecked = !couponInfo.isChecked
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 获取选中的优惠券
     */
    fun getSelectedCoupon():CouponInfo?{
        // Returns the first checked entry, or null when the user has cleared the pick.
        return data.find { it.isChecked }
    }
}
