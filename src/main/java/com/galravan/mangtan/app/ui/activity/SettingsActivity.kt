/*
 * Settings screen that shows the current user's avatar, nickname, user number, app version and
 * external cache size, and sends taps on to other screens. onResume refreshes these labels each
 * time the page comes back to the front, so changes made on screens opened from here appear on
 * return. initListeners attaches throttled click handlers. Cache clearing asks for confirmation,
 * then wipes the external cache on a worker thread. An EventBus subscriber closes the page when a
 * FinishSettingActEvent is posted.
 */
package com.galravan.mangtan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NumberUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.base.mvp.module.bean.FinishSettingActEvent
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UserManager
import kotlinx.android.synthetic.main.activity_settings.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread
import org.jetbrains.anko.backgroundResource

class SettingsActivity : BaseActivity<DefaultPresenter>() {

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    private fun clearCache() {
        // Cleaning runs off the main thread. The label update is posted back with runOnUiThread
        // because views must only be touched on the UI thread.
        thread {
            CleanUtils.cleanExternalCache()
            showToast("清除缓存成功")
            runOnUiThread {
                // The label is set to a fixed zero value instead of measuring the directory again.
                tv_cache_size.text = "0.00MB"
            }
        }
    }

    /**
     * 收到 FinishSettingActEvent 时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSettingActEvent(event: FinishSettingActEvent) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The user is read again on every resume rather than cached in a field.
        ImageLoaderManager.loadWithDefaults(mContext,UserManager.getCurrentUser().headPic,iv_user_avatar)
        tv_user_name.text = UserManager.getCurrentUser().nickname
        tv_user_id.text = "芒品号:${UserManager.getCurrentUser().userNo}"
        tv_version_name.text = AppUtils.getAppVersionName()
        // FileUtils.getLength gives bytes, byte2MemorySize divides by MemoryConstants.MB
        // (1,048,576), and format keeps two decimals. For example, 3,145,728 bytes becomes 3.0,
        // which is shown as "3.00MB".
        tv_cache_size.text = NumberUtils.format(ConvertUtils.byte2MemorySize(FileUtils.getLength(mContext.externalCacheDir), MemoryConstants.MB), 2) + "MB"
    }

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        // Both the status bar and the top bar take the page background colour, so the header
        // blends with the content.
        mActionBarHost.statusBar.backgroundResource = R.color.page_background
        mActionBarHost.topBar.backgroundResource = R.color.page_background
        setTitle("设置")
    }


    override fun initListeners() {
        super.initListeners()
        tv_mine_address.setOnThrottledClick { ActivityUtils.startActivity(ReceiveAddressListActivity::class.java) }
        tv_agreement_action.setOnThrottledClick {
            // The top activity is passed as the context for opening the in-app browser with a
            // title and page.
            BrowserActivity.start(ActivityUtils.getTopActivity(), "用户协议", " https://www.mall.example/terms.html")
        }
        tv_privacy_action.setOnThrottledClick {
            BrowserActivity.start(ActivityUtils.getTopActivity(), "隐私政策", "https://www.mall.example/privacy.html")
        }

        tv_logout_action.setOnThrottledClick {
            UserManager.logout()
        }

        clear_cache_panel.setOnThrottledClick {
            DialogHelper.showConfirmDialog(mContext, "缓存", "是否清理所有缓存内容？", "取消", "清除") {
                clearCache()
            }
        }

        edit_profile_entry.setOnThrottledClick {
            ActivityUtils.startActivity(EditProfileActivity::class.java)
        }

        tv_black_list_action.setOnThrottledClick {
            ActivityUtils.startActivity(BlackListActivity::class.java)
        }
        tv_account_unregister_action.setOnThrottledClick {
            // The deletion check screen opens only when checkLogin returns true.
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(DeleteAccountCheckActivity::class.java)
            }
        }

        tv_real_auth_action.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                // Only the exact string "True" counts as verified. Any other value opens the
                // information form instead.
                if (UserManager.getCurrentUser().isAuth == "True") {
                    ActivityUtils.startActivity(RealAuthCompleteActivity::class.java)
                } else {
                    ActivityUtils.startActivity(RealAuthFillInformationActivity::class.java)
                }
            }
        }
    }


}
