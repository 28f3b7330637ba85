/*
 * Centered popup that shows the new version number and update notes from a VersionInfo and reports
 * the user's choice through UpdateCallback. onCreate fills the text views and wires both buttons,
 * and each button dismisses the popup before running its callback. View lookups go through a
 * per-id cache.
 */
package com.galravan.mangtan.app.update

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.VersionInfo
import com.lxj.xpopup.core.CenterPopupView

/**
 * 版本更新弹窗类
 */
class VersionUpdateDialog(
    context: Context,
    private val versionInfo: VersionInfo,
    private val callback: UpdateCallback
) : CenterPopupView(context) {

    // 默认构造函数，使用默认参数
    constructor(context: Context) : this(context, VersionInfo(), UpdateCallback())

    /**
     * 弹窗加载调用
     */
    override fun onCreate() {
        super.onCreate()
        findViewCached<TextView>(R.id.tv_version_name).text = "(v${versionInfo.newVersion})"
        findViewCached<TextView>(R.id.tv_content).text = versionInfo.updateContent
        // A "Force" upgrade hides cancel, leaving confirm as the only button.
        findViewCached<TextView>(R.id.tv_cancel).visibility = if (versionInfo.upgradeType == "Force") View.GONE else View.VISIBLE

        // 取消更新按钮点击回调
        findViewCached<TextView>(R.id.tv_cancel).setOnThrottledClick {
            // The popup is dismissed first, so the callback runs after it starts closing.
            dismiss()
            callback.onCancel.invoke()
        }

        // 确定按钮点击回调
        findViewCached<TextView>(R.id.tv_confirm).setOnThrottledClick {
            dismiss()
            callback.onOk.invoke()
        }
    }

    // 视图缓存，提高findViewById性能
    private var viewCache: HashMap<Int, View?>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The cast is unchecked, so a T that does not match the view's type fails where the result
        // is used.
        return view as T
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_version_update
    }

    /**
     * 更新回调
     */
    class UpdateCallback(
        val onCancel: () -> Unit = {},
        val onOk: () -> Unit = {}
    )
}
