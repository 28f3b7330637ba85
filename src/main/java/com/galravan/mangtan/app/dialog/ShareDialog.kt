/*
 * Shows a share sheet whose visible buttons depend on shareType. As its last onCreate step it asks
 * SharePresenter for a ShareObject, which comes back through the ShareView callback
 * showShareObject and is stored. The WeChat and copy-link handlers read that stored object, so
 * they do nothing until the callback has run. For OpenBoxResult the callback also fills a poster
 * panel, loads its images and captures the panel as a bitmap to share as an image; for BoxDetail
 * and SayDetail it marks the object as a web share.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.SharePresenter
import com.galravan.mangtan.app.view.ShareView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.RxUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.concurrent.thread

class ShareDialog(context: Context, private val shareType: String, private val sayId: String?, private val boxId: String?, private val goodsId: String?, private val levelIcon: String?) : BasePresenterDialog<SharePresenter>(context), ShareView {

    /**
     * Null until showShareObject runs; the WeChat and copy-link handlers return early while it is
     * null.
     */
    private var shareObject: ShareObject ?= null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun createPresenter() {
        presenter = SharePresenter()
    }

    override fun onCreate() {
        super.onCreate()
        // Only these three values change visibility; any other shareType keeps the layout's
        // defaults.
        when (shareType) {
            "BoxDetail", "SayDetail" -> {
                // Detail shares have no poster, so the save and message buttons, which both
                // capture view_poster_panel, are hidden along with the panel.
                findViewById<TextView>(R.id.tv_share_save).makeGone()
                findViewById<TextView>(R.id.tv_share_msg).makeGone()
                findViewById<TextView>(R.id.tv_copy_link).makeVisible()
                findViewById<LinearLayout>(R.id.view_poster_panel).makeGone()
            }
            "OpenBoxResult" -> {
                findViewById<TextView>(R.id.tv_copy_link).makeGone()
                findViewById<LinearLayout>(R.id.view_poster_panel).makeVisible()
            }
        }

        findViewById<TextView>(R.id.tv_share_save).setOnThrottledClick {
            RxUtils.runOnBackgroundThread {
                // Renders view_poster_panel as it is currently drawn into a bitmap and saves it to
                // the album as a PNG.
                ImageUtils.save2Album(ImageUtils.view2Bitmap(findViewById(R.id.view_poster_panel)), Bitmap.CompressFormat.PNG)
                ToastUtils.showShort(R.string.poster_save_success)
            }
        }

        findViewById<TextView>(R.id.tv_share_wechat).setOnThrottledClick {
            // Waits for showShareObject to store the presenter's result. The two WeChat buttons
            // differ only in shareWay.
            shareObject ?: return@setOnThrottledClick
            shareObject!!.apply {
                shareWay = "WXSceneSession"
            }.run {
                // Shares through the current top activity rather than through this dialog's
                // context.
                WeChatHelper.share(ActivityUtils.getTopActivity(), this)
            }
            // Reached only when a share object exists; the early return leaves the dialog open.
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_wechat_circle).setOnThrottledClick {
            shareObject ?: return@setOnThrottledClick
            shareObject!!.apply {
                shareWay = "WXSceneTimeline"
            }.run {
                WeChatHelper.share(ActivityUtils.getTopActivity(), this)
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tv_share_msg).setOnThrottledClick {
            ToastUtils.showShort("图片已保存至相册")
            // dismiss runs right after the save is queued, so the album save and openPublish run
            // in the background block while the dialog is already closing.
            RxUtils.runOnBackgroundThread {
                ImageUtils.save2Album(ImageUtils.view2Bitmap(findViewById(R.id.view_poster_panel)), Bitmap.CompressFormat.PNG)
                ActivityNavigator.openPublish()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnThrottledClick {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_copy_link).setOnThrottledClick {
            shareObject ?: return@setOnThrottledClick
            // Copies the stored object's url; unlike the share buttons, this leaves the dialog
            // open.
            ClipboardUtils.copyText(shareObject?.url)
            showToast("复制链接成功")
        }

        // Starts the request whose result arrives through showShareObject.
        presenter.appShare(shareType, sayId, boxId, goodsId, levelIcon)
    }

    override fun showShareObject(result: ShareObject) {
        shareObject = result
        if (result != null) {
            when (shareType) {
                "BoxDetail", "SayDetail" -> {
                    // Marks the object as a web share; only OpenBoxResult later changes shareType
                    // to an image share.
                    shareObject!!.shareType = "WXWeb"
                }
                "OpenBoxResult" -> {
                    findViewById<TextView>(R.id.tv_goods_name).text = shareObject!!.content
                    // For OpenBoxResult the object's ext must be non-null, or the !! here throws.
                    findViewById<TextView>(R.id.tv_goods_price).text = AppState.formatPrice(shareObject!!.ext!!.price, needBoldHead = false)
                    // Load the poster images off the main thread, then capture the poster as the share image
                    thread {
                        ImageLoaderManager.loadIntoAll(context, shareObject!!.ext!!.qrPic, findViewById<ImageView>(R.id.iv_qr_code))
                        ImageLoaderManager.loadIntoAll(context, shareObject!!.pic, findViewById<RoundedImageView>(R.id.iv_goods_cover))
                        ImageLoaderManager.loadIntoAll(context, shareObject!!.ext!!.levelIcon, findViewById<ImageView>(R.id.iv_goods_level_icon))
                        // The type switch and the bitmap capture run back on the main thread once
                        // the three load calls have returned.
                        RxUtils.runOnMainThread {
                            shareObject!!.shareType = "WXImage"
                            // Until this runs, a WeChat share for OpenBoxResult sends the object
                            // as the presenter returned it, with no shareImage.
                            shareObject!!.shareImage = ImageUtils.view2Bitmap(findViewById<LinearLayout>(R.id.view_poster_panel))
                        }
                    }
                }
            }
        }
    }
}
