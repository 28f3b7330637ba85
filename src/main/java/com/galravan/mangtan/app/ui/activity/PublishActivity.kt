/*
 * Lets the user compose a post with a title, a body, up to nine uploaded images and an optional
 * box and goods item, then submits it through TopicOperatePresenter. A draft is read from SPUtils
 * as JSON when the activity is constructed, and restored into the views in initData. Picked images
 * are uploaded by OssUploader before their URLs reach the adapter, while goods and box choices
 * come back through onActivityResult with request codes 1 and 2. On back press the draft is saved
 * after a confirmation dialog, or reset to an empty LastTopic if nothing was entered; a successful
 * publish also resets it.
 */
package com.galravan.mangtan.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.luck.picture.lib.config.PictureConfig
import com.galravan.mangtan.app.presenter.TopicOperatePresenter
import com.galravan.mangtan.app.view.DataResetView
import com.galravan.mangtan.app.adapter.UploadPicAdapter
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.LastTopic
import com.galravan.mangtan.base.mvp.module.bean.UploadPicsChangedEvent
import com.galravan.mangtan.base.oss.OssUploader
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.ImagePicker
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_publish_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishActivity : BaseActivity<TopicOperatePresenter>(), DataResetView {
    /**
     * Both the fallback and every saved value are LastTopic.toString() output, so that is what
     * fromJson parses back; an empty LastTopic is the default when no draft was stored.
     */
    private val lastTopic: LastTopic = GsonUtils.fromJson(SPUtils.getInstance().getString("KEY_LAST_PUBLISH_CONTENT", LastTopic().toString()), LastTopic::class.java)
    /**
     * Lazy, so the adapter is built on first use in initData with a mutable copy of the draft's
     * image URLs; 9 is the same limit used by the counter and by uploadPics.
     */
    private val picsAdapter by lazy { UploadPicAdapter(9, lastTopic.pics.toMutableList()) }
    /**
     * These start from the draft, are replaced in onActivityResult or cleared by the delete
     * buttons, and are read by the refresh panels, the publish call and onBackPressed.
     */
    private var selectedGoods: GoodsItem? = lastTopic.selectGoods
    private var selectedBox: BoxInfo? = lastTopic.selectBox

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_layout
    }

    /**
     * Runs on the main thread because updatePicCount touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPicsChangedEvent(event: UploadPicsChangedEvent) {
        updatePicCount()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("发布内容")
        SoftInputResizer.attach(this)
        pics_recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        pics_recycler.adapter = picsAdapter
        pics_recycler.addItemDecoration(StartOffsetDecoration(SizeUtils.dp2px(8f)))
        // Shows the count of pictures restored from the draft before any upload happens.
        updatePicCount()
        input_publish_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only shows the count, e.g. 12 characters gives "12/30"; the minimum length is
                // enforced at publish time.
                tv_title_limit.text = "${input_publish_title.text.length}/30"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        input_publish_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_content_limit.text = "${input_publish_content.text.length}/300"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Text is set after the watchers are attached, so they fire and the counters show the
        // draft lengths at once.
        input_publish_title.setText(lastTopic.title)
        input_publish_content.setText(lastTopic.content)
        // Each panel shows the chosen item's picture with its mask, or a placeholder with the mask
        // hidden.
        refreshBoxPanel()
        refreshGoodsPanel()
    }

    override fun initListeners() {
        super.initListeners()
        iv_publish_action.setOnThrottledClick({
            // Checks run in order and stop at the first failure, so a two-character title with an
            // empty body shows only the title message.
            if (picsAdapter.data.isEmpty()) {
                showToast("请至少上传1张图片")
                return@setOnThrottledClick
            }
            if (input_publish_title.text.length < 3) {
                showToast("标题不得少于3个字")
                return@setOnThrottledClick
            }
            if (input_publish_content.text.length < 3) {
                showToast("正文不得少于3个字")
                return@setOnThrottledClick
            }
            // Box and goods are each sent as a one-element list of their id converted to Long, or
            // as null when nothing is selected.
            presenter.operateTopic("Add", null, null, input_publish_title.text.toString(), input_publish_content.text.toString(),
                    picsAdapter.data, selectedBox?.let { mutableListOf(selectedBox!!.boxId.toLong()) },
                    selectedGoods?.let { mutableListOf(selectedGoods!!.goodsId.toLong()) })
        })
        iv_goods_add.setOnThrottledClick({
            // Request code 1 is matched in onActivityResult to read the chosen goods.
            startActivityForResult(Intent(mContext, ProductSearchActivity::class.java), 1)
        })
        iv_box_add.setOnThrottledClick({
            var boxSelectIntent = Intent(mContext, BoxSelectListActivity::class.java)
            // The picker is opened with the BOOLEANKEY extra set to true, and its result returns
            // under request code 2.
            boxSelectIntent.putExtra(IntentParamKey.BOOLEANKEY.name, true)
            startActivityForResult(boxSelectIntent, 2)
        })
        iv_delete_goods.setOnThrottledClick({
            // Only the in-memory selection changes; the stored draft is updated on back press.
            selectedGoods = null
            refreshGoodsPanel()
        })
        iv_delete_box.setOnThrottledClick({
            selectedBox = null
            refreshBoxPanel()
        })
    }

    override fun initPresenter() {
        presenter = TopicOperatePresenter()
    }

    /**
     * Called on success: clears the stored draft so the next visit starts empty, closes this
     * screen and opens MineTopicActivity.
     */
    override fun onTopicOperated() {
        ToastUtils.showShort("发布成功，等待审核")
        SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", LastTopic().toString())
        finish()
        ActivityUtils.startActivity(MineTopicActivity::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the previous selection stays.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picked images
                PictureConfig.CHOOSE_REQUEST -> {
                    // The list grows only after the upload callback succeeds.
                    val picList = ImagePicker.getImagePaths(data)
                    uploadPics(picList)
                }
                1 -> {
                    //reFresh Select goods item
                    selectedGoods = data?.getParcelableExtra(IntentParamKey.BEAN.name)
                    refreshGoodsPanel()
                }
                2 -> {
                    //reFresh Select box item
                    selectedBox = data?.getParcelableExtra(IntentParamKey.BEAN.name)
                    refreshBoxPanel()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Any entered field or selection brings up a confirmation dialog. The draft is saved and
        // the screen closed only in its callback, so dismissing the dialog keeps the screen open.
        if (input_publish_title.text.isNotEmpty() || input_publish_content.text.isNotEmpty() || picsAdapter.data.size > 0
                || selectedBox != null || selectedGoods != null) {
            DialogHelper.showConfirmDialog(mContext) {
                // Mutates the instance loaded at construction, then serializes it under the same
                // key.
                lastTopic.title = input_publish_title.text.toString()
                lastTopic.content = input_publish_content.text.toString()
                lastTopic.pics = picsAdapter.data
                lastTopic.selectBox = selectedBox
                lastTopic.selectGoods = selectedGoods
                SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", lastTopic.toString())
                finish()
            }
        } else {
            SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", LastTopic().toString())
            finish()
        }
    }


    private fun updatePicCount() {
        // For example, four pictures format string_pic_limit with 4 and 9.
        tv_limit_pic.text = getString(R.string.string_pic_limit, picsAdapter.data.size, 9)
        val layoutManager = pics_recycler.layoutManager as LinearLayoutManager
        // Scrolls to the index equal to the data size, the slot just after the last picture.
        layoutManager.scrollToPositionWithOffset(picsAdapter.data.size, 0)
    }

    private fun uploadPics(pathList: List<String>) {
        // An empty pick does nothing and shows no loading.
        if (pathList.isNotEmpty()) {
            showLoading()
            OssUploader.uploadImages(pathList, "user/post") { uploadState, urls ->
                hideLoading()
                // Only state 1 adds URLs. A null URL list adds nothing, but loading is already
                // hidden.
                if (uploadState == 1) {
                    urls?.let {
                        picsAdapter.addData(it)
                        //如果已添加足够数量，hide tail
                        if (picsAdapter.data.size >= 9) {
                            // The >= check also covers a batch that takes the total past 9.
                            picsAdapter.removeAllHeaderView()
                        }
                        updatePicCount()
                    }
                } else {
                    showToast("上传图片失败")
                }

            }
        }
    }

    private fun refreshBoxPanel() {
        // A box counts as selected only when it is non-null with a non-empty boxId; the !! relies
        // on the null check before it.
        if (selectedBox != null && selectedBox?.boxId!!.isNotEmpty()) {
            ImageLoaderManager.loadWithDefaults(mContext, selectedBox?.boxPic, iv_box_add)
            mask_box_panel.makeVisible()
        } else {
            mask_box_panel.makeGone()
            iv_box_add.setImageResource(R.drawable.place_holder_cover)
        }
    }

    private fun refreshGoodsPanel() {
        // Same rule as the box panel: non-null goods with a non-empty goodsId shows its picture in
        // place of the add button.
        if (selectedGoods != null && selectedGoods?.goodsId!!.isNotEmpty()) {
            ImageLoaderManager.loadWithDefaults(mContext, selectedGoods?.goodsPic, iv_goods_add)
            mask_goods_panel.makeVisible()
        } else {
            mask_goods_panel.makeGone()
            iv_goods_add.setImageResource(R.drawable.place_holder_goods)
        }
    }
}
