/*
 * Holds process-wide app data in a singleton object and supplies helpers that format prices as
 * spans and map status codes to text and drawables. The fields are plain mutable properties with
 * defaults, read and replaced by callers anywhere in the app. formatPrice hands off to
 * buildPriceSpan whenever the currency symbol is wanted.
 */
package com.galravan.mangtan.app.utils

import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import com.galravan.mangtan.R
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.ConfigInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsCategories
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.UserAliveInfo
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ResourceUtils
import java.util.LinkedHashMap
import java.util.LinkedList

object AppState {
    var goodsCategories: GoodsCategories = GoodsCategories()
    val orderResults: LinkedList<OrderResultInfo> = LinkedList<OrderResultInfo>()
    /**
     * LinkedHashMap keeps the timers in insertion order, keyed by a caller-chosen string; a second
     * put under the same key replaces the stored timer.
     */
    val countDownTimers: MutableMap<String, CountDownTimer> = LinkedHashMap()
    var configInfo: ConfigInfo = ConfigInfo()
    var adList: List<AdInfoBean> = mutableListOf()
    var userAliveInfo: UserAliveInfo = UserAliveInfo()
    var payEventReqId: String = ""

    @JvmOverloads
    @JvmStatic
    fun formatPrice(price: String, prefix: String = "", needBoldHead: Boolean = true, showSymbol: Boolean = true): SpannableString {
        // Without the symbol: the plain amount, its decimal part shrunk as with the symbol.
        if (!showSymbol) {
            // Example: price "12.50" with needBoldHead true gives "12.50" with ".50" (indices 2 to
            // 5) at 0.6 size; "12" has no dot and gets no span.
            val plain = SpannableString(prefix + price)
            if (needBoldHead && price.contains(".")) {
                plain.setSpan(RelativeSizeSpan(0.6f), plain.indexOf("."), plain.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return plain
        }
        return buildPriceSpan(price, prefix, needBoldHead)
    }

    @JvmOverloads
    @JvmStatic
    fun buildPriceSpan(price: String, prefix: String = "", needBoldHead: Boolean = true): SpannableString {
        // The amount goes through the rmb_price_format string resource, and the spans below look
        // up "¥" and "." in the full text, prefix included.
        val text = prefix + Utils.getApp().getString(R.string.rmb_price_format, price)
        val sp = SpannableString(text)
        if (needBoldHead) {
            // shrink the currency sign and the decimal part
            sp.setSpan(RelativeSizeSpan(0.6f), text.indexOf("¥"), text.indexOf("¥") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (text.contains(".")) {
                // Example: if the format yields "¥12.50", the sign at index 0 and ".50" from index
                // 3 to 6 shrink to 0.6, leaving "12" at full size.
                sp.setSpan(RelativeSizeSpan(0.6f), text.indexOf("."), text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return sp
    }

    @JvmStatic
    fun getLuckyBagNumIconId(num: Int): Int {
        // num 3 looks up the drawable named ic_lucky_bag_num_3, resolved by name through
        // ResourceUtils.
        return ResourceUtils.getDrawableIdByName("ic_lucky_bag_num_${num}")
    }

    @JvmStatic
    fun getOrderStatusText(type: String): String {
        // Unknown codes give an empty string here and 0 from the two icon helpers below, which
        // accept the same four codes.
        return when (type) {
            "WaitPay" -> "待付款"
            "Sended" -> "待收货"
            "SendWait" -> "待发货"
            "TransactionSuccess" -> "已完成"
            else -> ""
        }
    }

    @JvmStatic
    fun getOrderStatusIcon(type: String): Int {
        return when (type) {
            "WaitPay" -> R.drawable.ic_order_status_wait_pay
            "Sended" -> R.drawable.ic_order_status_sended
            "SendWait" -> R.drawable.ic_order_status_send_wait
            "TransactionSuccess" -> R.drawable.ic_order_status_done
            else -> 0
        }
    }

    @JvmStatic
    fun getOrderStatusBackground(type: String): Int {
        return when (type) {
            "WaitPay" -> R.drawable.ic_order_step_wait_pay
            "Sended" -> R.drawable.ic_order_step_sended
            "SendWait" -> R.drawable.ic_order_step_send_wait
            "TransactionSuccess" -> R.drawable.ic_order_step_done
            else -> 0
        }
    }

    @JvmStatic
    fun getStatusBadgeIcon(type: String): Int {
        // Uses its own code set, Wait, Succ and Fail; any other value gives 0.
        return when (type) {
            "Wait" -> R.drawable.ic_status_badge_checking
            "Succ" -> R.drawable.ic_status_badge_pass
            "Fail" -> R.drawable.ic_status_badge_fail
            else -> 0
        }
    }
}
