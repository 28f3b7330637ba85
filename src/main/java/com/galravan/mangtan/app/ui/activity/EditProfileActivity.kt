/*
 * Shows and edits the current user's profile. Display values are read from UserManager on every
 * onResume, so edits made on other screens, such as the nickname screen, appear on return.
 * Changing the avatar goes from the avatar entry tap through the image picker and
 * onActivityResult, then to the upload to the "user/head" path and presenter.updateHeadPic. After
 * that, the onHeadPicUpdated callback reloads the avatar from UserManager.
 */
package com.galravan.mangtan.app.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galravan.mangtan.R
import com.luck.picture.lib.config.PictureConfig
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.oss.OssUploader
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.ImagePicker
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.flexbox.FlexboxLayout
import com.makeramen.roundedimageview.RoundedImageView
import org.jetbrains.anko.backgroundResource

class EditProfileActivity : BaseActivity<AccountPresenter>(), MineView {

    /**
     * Does nothing for an empty list, so no loading indicator is shown. Otherwise only the first
     * uploaded URL is passed to the presenter.
     */
    private fun uploadAvatar(images: List<String>) {
        if (images.isNotEmpty()) {
            showLoading()
            OssUploader.uploadImages(images, "user/head") { code, list ->
                hideLoading()
                // Code 1 is handled as success, and a null list then skips the update silently.
                // Any other code shows the failure toast.
                if (code == 1) {
                    list?.let { presenter.updateHeadPic(it[0]) }
                } else {
                    showToast("修改头像失败")
                }
            }
        }
    }

    override fun onHeadPicUpdated() {
        ImageLoaderManager.loadWithDefaults(
            activity,
            UserManager.getCurrentUser().headPic,
            findViewById<RoundedImageView>(R.id.iv_user_avatar))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Images picked for the new avatar
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectedList = ImagePicker.getImagePaths(data)
            uploadAvatar(selectedList)
        }
    }

    override fun onResume() {
        super.onResume()
        ImageLoaderManager.loadWithDefaults(
            activity,
            UserManager.getCurrentUser().headPic,
            findViewById<RoundedImageView>(R.id.iv_user_avatar)
        )
        findViewById<TextView>(R.id.tv_user_name).text = UserManager.getCurrentUser().nickname
        findViewById<TextView>(R.id.tv_user_id).text = UserManager.getCurrentUser().userNo
        findViewById<RelativeLayout>(R.id.phone_num_panel).run {
            // An empty mobile string hides the whole phone row instead of showing a blank number.
            visibility = if (UserManager.getCurrentUser().mobile.length > 0) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_phone_num).text = UserManager.getCurrentUser().mobile
    }

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        mActionBarHost.statusBar.backgroundResource = R.color.ui_color_white
        mActionBarHost.topBar.backgroundResource = R.color.ui_color_white
        setTitle("编辑资料")
    }

    override fun getLayoutId() = R.layout.com_edit_profile_activity

    override fun initListeners() {
        super.initListeners()
        findViewById<FlexboxLayout>(R.id.update_avatar_entry).setOnThrottledClick {
            ImagePicker.pickAvatar(this@EditProfileActivity)
        }
        findViewById<RelativeLayout>(R.id.update_user_name_entry).setOnThrottledClick {
            ActivityUtils.startActivity(UpdateNicknameActivity::class.java)
        }
    }

    override fun initPresenter() {
        presenter = AccountPresenter()
    }
}
