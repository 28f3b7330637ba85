package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.DeleteCheckResult
import com.galravan.mangtan.base.mvp.module.bean.MineInfo
import com.galravan.mangtan.base.mvp.module.bean.RealAuthResultInfo
import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * Every callback defaults to a no-op, so a call that is not overridden, such as onDeleteAuthPassed,
 * does nothing.
 */
interface MineView : BaseView {
    fun showMineInfo(info: MineInfo) {}

    fun showRealAuthResult(info: RealAuthResultInfo) {}

    fun showDeleteCheck(result: DeleteCheckResult) {}

    fun onHeadPicUpdated() {}

    fun onCountdownTick(seconds: Int) {}

    fun onDeleteAuthPassed() {}

    fun onRealAuthPassed() {}

    fun onCountdownFinish() {}
}
