/*
 * Feeds box pictures into a banner carousel from the youth banner library. onCreateHolder inflates
 * the page layout and BoxBannerHolder looks up its image view once. onBindView loads the box
 * picture into that view. The attach and detach callbacks start and clear a scale animation, so
 * each page animates when it comes into view.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * 魔盒Banner适配器
 */
class BoxBannerAdapter(bannerData: MutableList<BoxInfo>) : BannerAdapter<BoxInfo, BoxBannerAdapter.BoxBannerHolder>(bannerData) {
    
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BoxBannerHolder {
        return BoxBannerHolder(BannerUtils.getView(parent, R.layout.item_blind_banner_layout))
    }
    
    override fun onBindView(holder: BoxBannerHolder, data: BoxInfo, position: Int, size: Int) {
        // Fit-center scaling keeps the whole box picture visible, and the placeholder color fills
        // the view until the image arrives.
        ImageLoaderManager.loadScaled(
            holder.itemView.context,
            data.boxPic,
            holder.bannerImage,
            ImageLoaderManager.ScaleType.FITCENTER,
            R.color.image_placeholder
        )
    }
    
    override fun onViewAttachedToWindow(holder: BoxBannerHolder) {
        super.onViewAttachedToWindow(holder)
        // This runs on every attach, so a page scrolled back into view replays the scale animation
        // from the start.
        holder.bannerImage.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context, R.anim.scale_to_max))
    }
    
    override fun onViewDetachedFromWindow(holder: BoxBannerHolder) {
        super.onViewDetachedFromWindow(holder)
        // Clearing on detach stops a recycled holder from carrying a running animation into its
        // next binding.
        holder.bannerImage.clearAnimation()
    }
    
    inner class BoxBannerHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val bannerImage: ImageView = rootView.findViewById(R.id.iv_banner)
    }
}
