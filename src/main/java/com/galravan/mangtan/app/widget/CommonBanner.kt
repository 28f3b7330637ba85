/*
 * A compound view that inflates a banner layout and fills it with ad images. showAds hides the
 * view for an empty list and shows it otherwise. It then ties the banner to the hosting activity's
 * lifecycle and sets an image adapter and a click listener, which passes the tapped ad's touch
 * type and bean to AdTouchHandler.
 */
package com.galravan.mangtan.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.galravan.mangtan.R
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnBannerListener

class CommonBanner(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_common_banner, this, true)
    }

    fun showAds(adList: List<AdInfoBean>) {
        // The banner below is still configured even when the view is hidden.
        if (adList.isEmpty()) {
            makeGone()
        } else {
            makeVisible()
        }
        val bannerAds = findViewById<Banner<*, *>>(R.id.goods_ads_banner)
        // This cast requires the view's context to be a FragmentActivity; any other context throws
        // ClassCastException.
        bannerAds.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(ImageBannerAdapter(adList))
            .setOnBannerListener(BannerClickListener)
            .indicator = MallCircleIndicator(context)
    }

    /**
     * Declared inner so that onBindView can use the outer view's context for image loading.
     */
    inner class ImageBannerAdapter(mData: List<AdInfoBean>) :
        BannerAdapter<AdInfoBean, BannerImageHolder>(mData) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return BannerImageHolder(imageView)
        }

        override fun onBindView(holder: BannerImageHolder?, data: AdInfoBean, position: Int, size: Int) {
            // Only "Pic" ads load an image, fitted to the centre with a loading placeholder. For
            // any other resType, the holder's image view is left as it was.
            when (data.resType) {
                "Pic" -> {
                    ImageLoaderManager.loadScaled(context, data.resUrl, holder?.imageView, ImageLoaderManager.ScaleType.FITCENTER, R.drawable.ico_loading)
                }
            }
        }
    }

    private object BannerClickListener : OnBannerListener<Any> {
        override fun OnBannerClick(data: Any?, position: Int) {
            // The banner passes back an item from the adapter's data, which is built from a List
            // of AdInfoBean, so the cast holds for items from showAds.
            val bean = data as AdInfoBean
            AdTouchHandler.handleAdTouch(bean.touchType, bean)
        }
    }
}
