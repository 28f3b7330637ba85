/*
 * Starts the app's screens from any caller by packing each call's arguments into a Bundle and
 * handing it, with the target activity class, to ActivityUtils.startActivity. Each extra is stored
 * under the name of an IntentParamKey constant, so the receiving activity must read the same
 * constant with the matching type. Three methods first call UserManager.checkLogin and start
 * nothing when it returns false. openDeliverySuccess may close screens before it starts its own.
 * @JvmStatic lets Java callers call the methods directly on ActivityNavigator.
 */
package com.galravan.mangtan.app.utils

import android.os.Bundle
import com.galravan.mangtan.app.ui.activity.BlindBoxDetailsActivity
import com.galravan.mangtan.app.ui.activity.BlindBoxOpenedReadyActivity
import com.galravan.mangtan.app.ui.activity.DeliverySuccessActivity
import com.galravan.mangtan.app.ui.activity.GainProductActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.MineOrderActivity
import com.galravan.mangtan.app.ui.activity.MyWarehouseActivity
import com.galravan.mangtan.app.ui.activity.OrderDetailActivity
import com.galravan.mangtan.app.ui.activity.PaySuccessActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.app.ui.activity.PublishActivity
import com.galravan.mangtan.app.ui.activity.RechargeCenterActivity
import com.galravan.mangtan.app.ui.activity.TopicDetailActivity
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils

object ActivityNavigator {

    @JvmStatic
    fun openProductDetail(id: String, type: String) {
        val bd = Bundle()
        // ID and SOURCE carry the two strings; type is stored under SOURCE, not TYPE, so the
        // detail screen must read it back under SOURCE.
        bd.putString(IntentParamKey.ID.name, id)
        bd.putString(IntentParamKey.SOURCE.name, type)
        ActivityUtils.startActivity(bd, ProductDetailActivity::class.java)
    }

    @JvmStatic
    fun openBlindBoxDetails(id: String, isLuckyDraw: Boolean = false, isSeries: Boolean = false) {
        val bd = Bundle()
        bd.putString(IntentParamKey.ID.name, id)
        // OPERATE and BOOLEANKEY hold the two flags, and both are always written, so with the
        // defaults the screen finds false for each rather than a missing key.
        bd.putBoolean(IntentParamKey.OPERATE.name, isLuckyDraw)
        bd.putBoolean(IntentParamKey.BOOLEANKEY.name, isSeries)
        ActivityUtils.startActivity(bd, BlindBoxDetailsActivity::class.java)
    }

    @JvmStatic
    fun openOrderDetail(id: String) {
        val bd = Bundle()
        bd.putString(IntentParamKey.ID.name, id)
        ActivityUtils.startActivity(bd, OrderDetailActivity::class.java)
    }

    @JvmStatic
    fun openMainTab(tab: Int = -1) {
        val bd = Bundle()
        // The default -1 is written like any other tab, so MainActivity always finds POSITION in
        // its extras.
        bd.putInt(IntentParamKey.POSITION.name, tab)
        ActivityUtils.startActivity(bd, MainActivity::class.java)
    }

    @JvmStatic
    fun openMineOrders(type: String) {
        val bd = Bundle()
        bd.putString(IntentParamKey.TYPE.name, type)
        ActivityUtils.startActivity(bd, MineOrderActivity::class.java)
    }

    @JvmStatic
    fun openPaySuccess(info: CheckOrderResultInfo) {
        val bd = Bundle()
        // BEAN is reused by openGainProduct and openDeliverySuccess for their own bean types, so
        // each receiver reads the Parcelable type its sender put there.
        bd.putParcelable(IntentParamKey.BEAN.name, info)
        ActivityUtils.startActivity(bd, PaySuccessActivity::class.java)
    }

    @JvmStatic
    fun openBlindBoxOpenedReady(id: String, backHome: Boolean = false, source: String = "TYPE_BOX_HOME") {
        val bd = Bundle()
        bd.putString(IntentParamKey.ID.name, id)
        // BOOLEANKEY carries backHome here, while openBlindBoxDetails uses the same key for
        // isSeries, so each activity gives the key its own meaning.
        bd.putBoolean(IntentParamKey.BOOLEANKEY.name, backHome)
        bd.putString(IntentParamKey.SOURCE.name, source)
        ActivityUtils.startActivity(bd, BlindBoxOpenedReadyActivity::class.java)
    }

    @JvmStatic
    fun openGainProduct(orderInfo: BuyingForm) {
        val bd = Bundle()
        bd.putParcelable(IntentParamKey.BEAN.name, orderInfo)
        ActivityUtils.startActivity(bd, GainProductActivity::class.java)
    }

    @JvmStatic
    fun openDeliverySuccess(info: CheckOrderResultInfo) {
        // This first finishes the activity at index 1 of ActivityUtils.getActivityList(), then the top one. Any
        // exception, such as a list shorter than two, is only printed, and the delivery screen
        // still opens.
        if (ActivityUtils.getTopActivity() is GainProductActivity) {
            try {
                ActivityUtils.getActivityList()[1].finish()
                ActivityUtils.getTopActivity().finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached on both branches: whether or not screens were closed, the result bean goes under
        // BEAN and DeliverySuccessActivity starts.
        val bd = Bundle()
        bd.putParcelable(IntentParamKey.BEAN.name, info)
        ActivityUtils.startActivity(bd, DeliverySuccessActivity::class.java)
    }

    @JvmStatic
    fun openPublish() {
        // Starts the screen only when UserManager.checkLogin() returns true; otherwise the call
        // does nothing here.
        if (UserManager.checkLogin())
            ActivityUtils.startActivity(PublishActivity::class.java)
    }

    @JvmStatic
    fun openRechargeCenter() {
        if (UserManager.checkLogin())
            ActivityUtils.startActivity(RechargeCenterActivity::class.java)
    }

    @JvmStatic
    fun openTopicDetail(id: Long) {
        if (UserManager.checkLogin()) {
            val bd = Bundle()
            // ID is a Long here, unlike the String IDs elsewhere, so TopicDetailActivity must read
            // it with getLong.
            bd.putLong(IntentParamKey.ID.name, id)
            ActivityUtils.startActivity(bd, TopicDetailActivity::class.java)
        }
    }

    @JvmStatic
    fun openMyWarehouse() {
        // An empty Bundle is passed, so the warehouse screen receives no extras.
        ActivityUtils.startActivity(Bundle(), MyWarehouseActivity::class.java)
    }
}
