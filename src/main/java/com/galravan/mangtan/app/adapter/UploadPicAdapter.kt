package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.UploadPicsChangedEvent
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.ImagePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * Picked image paths, with an add button as header while fewer than maxCount are shown.
 */
class UploadPicAdapter(max: Int, data: MutableList<String>) : BaseListAdapter<String>(R.layout.item_upload_pic, data) {
    /** The most pictures the list takes; the add button shows while fewer are picked. */
    private val maxCount = max

    init {
        // Lets the add button header still appear when the list is empty.
        headerWithEmptyEnable = true
        // addButton is a getter with no backing field, so reading it in init above its declaration
        // works.
        if (data.size < maxCount) {
            addHeaderView(addButton, 0, 0)
        }
    }
    /**
     * Builds a new view on every read, so each addHeaderView call gets its own instance.
     */
    private val addButton: View
        get() {
            val imageView = ImageView(ActivityUtils.getTopActivity())
            imageView.layoutParams = RecyclerView.LayoutParams(SizeUtils.dp2px(72f),
                SizeUtils.dp2px(72f))
            imageView.setOnClickListener {
                // Requests only the free slots, e.g. maxCount 9 with 4 picked allows 5 more.
                ImagePicker.pickImages(
                    context,
                    maxCount - data.size, true,)
            }
            imageView.setImageResource(R.drawable.upload_add_pic_btn)
            return imageView
        }

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoaderManager.loadWithDefaults(context, item,
            holder.getView(R.id.mIVImage))
        holder.getView<View>(R.id.mIVDelete).setOnClickListener {
            this@UploadPicAdapter.remove(item)
            // After a delete the add button is added back when headerLayoutCount is below 1; the event lets
            // listeners react to the changed list.
            if (headerLayoutCount < 1)
                addHeaderView(addButton, 0, 0)
            EventBus.getDefault().post(UploadPicsChangedEvent())
        }
    }

    /** Removes the add button once the list is full; a delete brings it back (see convert). */
    fun hideAddButton() {
        removeAllHeaderView()
    }
}
