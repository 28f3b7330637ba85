package com.galravan.mangtan.app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.BeansRangeAdapter
import com.galravan.mangtan.app.widget.MyFlexBoxLayoutManager
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BeansRange
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * The callback goes to the adapter together with this dialog.
 */
class MallPriceFilterDialog(context: Context, callback: (String) -> Unit) : AttachPopupView(context) {

    private val adapter: BeansRangeAdapter = BeansRangeAdapter(callback, this)

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_mall_price_filter
    }

    /**
     * The order here matters. Container setup comes first, then the anchor check, then applyBg, and doAttach
     * is handed to XPopupUtils.applyPopupSize as a callback instead of being called directly.
     */
    override fun initPopupContent() {
        //1. init container
        if (attachPopupContainer.childCount == 0) {
            addInnerContent()
        }
        //2. validate attach view or watch view
        val attachedView = popupInfo.atView != null || popupInfo.touchPoint != null
        // Showing fails with IllegalArgumentException when both popupInfo.atView and popupInfo.touchPoint are null.
        if (!attachedView) throw IllegalArgumentException("atView() or watchView() must be called for AttachPopupView before show()！")

        applyBg()

        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup,
            maxWidth,
            maxHeight,
            popupWidth, popupHeight
        ) { doAttach() }

    }

    override fun onCreate() {
        super.onCreate()

        // This runs on every onCreate, so the ranges and the bean total are requested again each time
        // the dialog is set up.
        ApiFactory.getApiService(ApiService::class.java)
            .beansRange(EmptyForm())
            .compose(RxUtils.ifActivityAlive(com.blankj.utilcode.util.ActivityUtils.getTopActivity()))
            .compose(RxUtils.ioToMainTransformer())
            .subscribe(Consumer { t: BaseJsonResponse<BeansRange> ->
                findViewById<TextView>(R.id.tv_mine_beans_amount).text = t.module.beans.toString()
                // setList gets the list from each response, and the bean total text is set from the same
                // module.
                adapter.setList(t.module.list)
            })

        findViewById<RecyclerView>(R.id.filter_price_recycler).layoutManager = MyFlexBoxLayoutManager(context)
        findViewById<RecyclerView>(R.id.filter_price_recycler).adapter = adapter

        findViewById<View>(R.id.mask_view).setOnThrottledClick {
            dismiss()
        }
    }

    /**
     * After super.doAttach(), the posted block resets translationX to 0. It also sets the content's
     * width and height to popupWidth and popupHeight, overriding any offset or size applied before
     * it runs.
     */
    override fun doAttach() {
        super.doAttach()
        popupContentView.post {
            popupContentView.translationX = 0f
            popupContentView.layoutParams.width = popupWidth
            popupContentView.layoutParams.height = popupHeight
            popupContentView.requestLayout()
        }
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getPopupHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

}
