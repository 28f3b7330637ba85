/*
 * Invite screen callbacks for reward, home info, lucky-bag award and code submission, all with
 * empty default bodies.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.InviteHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.InviteShareReward
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.view.BaseView

interface InviteView : BaseView {
    fun showInviteReward(inviteShareReward: InviteShareReward) {}

    fun showInviteHome(info: InviteHomeInfo) {}

    fun showLuckyBagAward(luckyBagAwardVO: LuckyBagAwardVO) {}

    /**
     * Carries only a Boolean, with no further result detail.
     */
    fun onInviteCodeSubmitted(success: Boolean) {}
}
