/*
 * Sign screen callbacks for the sign result, lucky-bag award and sign info; each defaults to an
 * empty body, so overriding is optional.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.SignInfo
import com.galravan.mangtan.base.mvp.module.bean.SignResult
import com.galravan.mangtan.base.mvp.view.BaseView

interface SignView : BaseView {
    fun showSignResult(signResult: SignResult) {}

    fun showLuckyBagAward(luckyBagAwardVO: LuckyBagAwardVO) {}

    fun showSignInfo(signInfo: SignInfo) {}
}
