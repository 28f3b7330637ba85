/*
 * Collects a feedback submission: one of three fixed types, free text, uploaded pictures, a
 * contact name and a phone or email, and passes them to FeedbackPresenter.submitFeedback. Pictures
 * come back from the image picker in onActivityResult, are uploaded through OssUploader, and their
 * public URLs are added to picAdapter. imageUrls is a comma-joined copy of the adapter's data,
 * rebuilt after each upload and on UploadPicsChangedEvent. The submit click checks each field in
 * turn and stops at the first failure with a toast.
 */
package com.galravan.mangtan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galravan.mangtan.R
import com.luck.picture.lib.config.PictureConfig
import com.galravan.mangtan.app.presenter.FeedbackPresenter
import com.galravan.mangtan.app.adapter.FeedbackTypeAdapter
import com.galravan.mangtan.app.adapter.UploadPicAdapter
import com.galravan.mangtan.app.widget.MyFlexBoxLayoutManager
import com.galravan.mangtan.app.widget.ScrollWithEditText
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.mvp.module.bean.FeedbackType
import com.galravan.mangtan.base.mvp.module.bean.UploadPicsChangedEvent
import com.galravan.mangtan.base.oss.OssUploader
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImagePicker
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.RegexUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedbackActivity : BaseActivity<FeedbackPresenter>() {

    /**
     * Holds the public URLs of uploaded pictures, with max set to 9, the same count the upload
     * callback uses to hide the add button.
     */
    private val picAdapter by lazy { UploadPicAdapter(max = 9, data = ArrayList()) }
    private val typeAdapter by lazy { FeedbackTypeAdapter() }

    /**
     * The fixed choices that initData hands to typeAdapter.
     */
    private val feedbackTypes = listOf(
        FeedbackType("Complaints","投诉"),
        FeedbackType("Suggest","建议"),
        FeedbackType("Problem","问题反馈"),
    )

    /**
     * Stays empty until an upload succeeds, and the submit click refuses an empty value, so at
     * least one picture is needed.
     */
    private var imageUrls = ""

    private fun updateImageUrlsAndScroll() {
        // For example, data [a, b] becomes "a,b", and an empty list becomes "".
        imageUrls = picAdapter.data.joinToString(",")
        val pics_recycler = findViewById<RecyclerView>(R.id.pics_recycler)
        // The cast relies on the LinearLayoutManager set in initData.
        val lm = pics_recycler.layoutManager as LinearLayoutManager
        // Index data.size is one past the last picture, so the end of the row is scrolled into
        // view.
        lm.scrollToPositionWithOffset(picAdapter.data.size, 0)
    }

    /** A picture deleted from the list leaves the URLs sent with the feedback too. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPicsChangedEvent(event: UploadPicsChangedEvent) {
        updateImageUrlsAndScroll()
    }

    private fun uploadPics(pics: List<String>) {
        // Returns before showLoading, so a picker result with no paths leaves the screen
        // unchanged.
        if(pics.isEmpty()) return
        showLoading()
        // The callback hides the loading view whatever the status. Only status 1 adds URLs, and a
        // null list with status 1 adds nothing and shows no toast.
        OssUploader.uploadImages(pics,"user/feedback") { status, publicUrls ->
            hideLoading()
            if (status == 1) {
                publicUrls?.let {
                    picAdapter.addData(it)
                    // The count is checked after the whole batch is added, so with 7 pictures, an
                    // upload of 3 gives 10 and hides the button.
                    if(picAdapter.data.size >= 9) {
                        picAdapter.hideAddButton()
                    }
                    updateImageUrlsAndScroll()

                }
            }else{
                showToast("上传图片失败")
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result for the picker's request code triggers an upload; any other result is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val images = ImagePicker.getImagePaths(data)
            uploadPics(images)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("投诉建议")
        // Bind adapters
        findViewById<RecyclerView>(R.id.pics_recycler).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = picAdapter
            addItemDecoration(StartOffsetDecoration(SizeUtils.dp2px(8f)))
        }

        findViewById<RecyclerView>(R.id.feed_type_recycler).apply {
            layoutManager = MyFlexBoxLayoutManager(activity)
            adapter = typeAdapter
        }
        typeAdapter.setList(feedbackTypes)
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<ScrollWithEditText>(R.id.input_feedback_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Reads the field by id rather than using s and shows its length over 200, for
                // example "37/200".
                findViewById<TextView>(R.id.tv_feed_content_limit).text = "${findViewById<EditText>(R.id.input_feedback_content).text.length}/200"
            }
        })

        findViewById<TextView>(R.id.tv_submit_action).setOnThrottledClick {
            // The checks run in this order: type, content, pictures, name, contact. Only the first
            // failing check shows its toast.
            val type = typeAdapter.getSelectedType()
            if(type.isNullOrEmpty()){
                showToast("请选择反馈类型")
                return@setOnThrottledClick
            }
            val content = findViewById<EditText>(R.id.input_feedback_content).text
            if(content.isNullOrEmpty()){
                showToast("请填写反馈内容")
                return@setOnThrottledClick
            }
            if(imageUrls.isEmpty()){
                showToast("请至少上传一张图片")
                return@setOnThrottledClick
            }
            val name = findViewById<EditText>(R.id.input_contact_name).text
            if(name.isNullOrEmpty()){
                showToast("请填写您的姓名")
                return@setOnThrottledClick
            }
            val contactWay = findViewById<EditText>(R.id.input_contact_way).text
            if(contactWay.isNullOrEmpty()){
                showToast("请填写电话或邮箱")
                return@setOnThrottledClick
            }
            // The contact is accepted if it matches either an email or an exact mobile number.
            if (!RegexUtils.isEmail(contactWay.toString()) && !RegexUtils.isMobileExact(contactWay.toString())) {
                showToast("请填写正确的电话或邮箱")
                return@setOnThrottledClick
            }

            // Each field is read again here. The !! relies on the non-empty type check made
            // earlier in the same click.
            presenter.submitFeedback(
                feedbackType = typeAdapter.getSelectedType()!!,
                feedbackContent = findViewById<EditText>(R.id.input_feedback_content).text.toString(),
                imgUrls = imageUrls,
                contactName = findViewById<EditText>(R.id.input_contact_name).text.toString(),
                contactWay = findViewById<EditText>(R.id.input_contact_way).text.toString()
            )
        }

    }

    override fun initPresenter() {
        presenter = FeedbackPresenter()
    }

    override fun getLayoutId(): Int = R.layout.app_activity_feedback
}
