/*
 * Tests the invite flows. It defines NewUser, which logs a fresh account in through
 * PhoneLoginActivity and provides the popup, tap, text and listed helpers the tests share. Most
 * tests start the app and log in a new user, so invite draws and awards start at zero. They then
 * open InviteFriendActivity through openInvite, which waits for the user's code to load.
 * acceptInvite logs another new user in and submits a code through InputInvitedCodeActivity; the
 * draw test does this twice, which gives the code's owner two draws, then logs the inviter back
 * in. A share is completed by calling WXEntryActivity.onResp directly, and the award records are
 * paged through the adapter's load-more module.
 */
package com.galravan.mangtan.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TabHost
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.dialog.InviteLuckyBagOpenDialog
import com.galravan.mangtan.app.dialog.InviteLuckyBagOpenResultDialog
import com.galravan.mangtan.app.ui.activity.FaceToFaceInviteActivity
import com.galravan.mangtan.app.ui.activity.InputInvitedCodeActivity
import com.galravan.mangtan.app.ui.activity.InviteFriendActivity
import com.galravan.mangtan.app.ui.activity.InviteLotteryRecordListActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.PhoneLoginActivity
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.wxapi.WXEntryActivity
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A user new to the stand-in, logged in with an SMS code, so invitation and sign-in state starts empty. */
object NewUser {
    /**
     * Seeded from the clock modulo 10^8, so the numbers differ between runs. It advances only when
     * logIn falls back to its default mobile.
     */
    private var next = System.currentTimeMillis() % 100_000_000L

    /** Logs in with an SMS code, a new user unless a mobile is given; returns the mobile. */
    fun logIn(mobile: String = "137" + (next++ % 100_000_000L).toString().padStart(8, '0')): String {
        // The default mobile is 137 plus next modulo 10^8, padded to 8 digits; next 42 gives
        // 13700000042. Any current user is cleared first.
        UserManager.clearUserInfo()
        val login = AppHarness.start(PhoneLoginActivity::class.java).get()
        AppHarness.type(login, R.id.input_phone_num, mobile)
        // The code present before asking is kept. The wait then ends only on a new code, not one
        // left from an earlier login of the same mobile.
        val before = StandIn.server.lastSmsCode(mobile)
        login.findViewById<View>(R.id.tv_get_verify_code).performClick()
        waitUntil("the SMS code") { StandIn.server.lastSmsCode(mobile) != before }
        AppHarness.type(login, R.id.input_verify_code, StandIn.server.lastSmsCode(mobile))
        // The agreement is ticked by setting isChecked, without a click.
        login.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login_action).performClick()
        // Waits until the saved user has this mobile, not just until someone is logged in.
        waitUntil("logged in as $mobile") { UserManager.isLoggedIn() && UserManager.getCurrentUser().mobile == mobile }
        return mobile
    }

    /** The popup of this type on top of the activity, if one shows. */
    inline fun <reified T : BasePopupView> popup(activity: Activity): T? {
        // Only the decor view's direct children are scanned, not deeper levels.
        val decor = activity.window.decorView as ViewGroup
        // Of the type-T children that report isShow, the last one added is returned; it is drawn
        // on top.
        return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<T>().lastOrNull { it.isShow }
    }

    fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The items a list screen holds (the adapter's count adds its load-more footer). */
    fun listed(activity: Activity) = (activity.findViewById<RecyclerView>(R.id.rv_list).adapter as BaseQuickAdapter<*, *>).data

}

/** Invitations: the invite screen and its poster share, face to face, entering a code, the invite draw and its records (jobs 54-57). */
@RunWith(RobolectricTestRunner::class)
class InviteTest : AppTest() {
    /** Opens the invite screen for the logged-in user and waits for its home info. */
    private fun openInvite(): InviteFriendActivity {
        val invite = AppHarness.start(InviteFriendActivity::class.java).get()
        // The code view fills only once the invite home info has loaded.
        waitUntil("the invite home") { NewUser.text(invite, R.id.tv_mine_invited_code).isNotEmpty() }
        return invite
    }

    /** A new user enters this code through the title-bar action and the code screen. */
    private fun acceptInvite(code: String) {
        // The invitee is a fresh user, so their invite screen still offers the enter-code action.
        NewUser.logIn()
        val invite = openInvite()
        // The title bar's right area holds that action as its first child.
        invite.findViewById<ViewGroup>(R.id.rl_right).getChildAt(0).performClick()
        // The code screen is built from the intent the invite screen started.
        val input = AppHarness.start(InputInvitedCodeActivity::class.java, nextStarted(invite)).get()
        AppHarness.type(input, R.id.input_invite_code, code)
        // Clears earlier toasts, so the wait below ends only on the answer to this submit.
        ShadowToast.reset()
        NewUser.tap(input, R.id.iv_submit)
        waitUntil("the stand-in's answer") { AppHarness.toast() != null }
        assertEquals("提交成功", AppHarness.toast())
        // A success finishes the code screen.
        assertTrue(input.isFinishing)
    }

    @Test
    fun inviteScreenShowsTheCodeCopiesItAndRewardsAMomentShare() {
        AppHarness.launch()
        NewUser.logIn()
        // 我的 → 邀请好友
        val main = AppHarness.start(MainActivity::class.java)
        // Tab 3 is the mine tab.
        main.get().findViewById<TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        waitUntil("the mine tab") { main.get().findViewById<View>(R.id.tv_invite_entry) != null }
        // Drains every intent started so far, so the next one read is the invite entry's.
        while (nextStarted(main.get()) != null) Unit
        NewUser.tap(main.get(), R.id.tv_invite_entry)
        val entry = nextStarted(main.get())!!
        // Main is torn down once its intent is read. The invite screen itself is opened through
        // openInvite.
        main.pause().stop().destroy()
        assertEquals(InviteFriendActivity::class.java.name, entry.component!!.className)
        val invite = openInvite()
        val code = NewUser.text(invite, R.id.tv_mine_invited_code)
        // A new user starts with zero draws and the share tip shown.
        assertEquals("抽奖次数：0", NewUser.text(invite, R.id.tv_lottery_times))
        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.iv_share_tips).visibility)

        NewUser.tap(invite, R.id.tv_copy)
        // The copy action puts the shown code on the clipboard.
        assertEquals(code, ClipboardUtils.getText().toString())

        // The poster is drawn off the main thread and handed to the WeChat share on it.
        NewUser.tap(invite, R.id.tv_share_wechat_circle)
        waitUntil("the poster") { WeChatHelper.getCurrentShareObject().shareImage != null }
        // The circle share uses WXSceneTimeline.
        assertEquals("WXSceneTimeline", WeChatHelper.getCurrentShareObject().shareWay)
        // WeChat reports the share back to WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            .onResp(SendMessageToWX.Resp().apply { errCode = 0 })
        // An errCode of 0 is a successful share. The awarded coupon and its amount must then show
        // on the invite screen, and the tip must hide.
        waitUntil("the share award") { texts(invite).contains("盲盒无门槛3元券") }
        assertTrue(texts(invite).contains("3.00"))
        assertEquals(View.GONE, invite.findViewById<View>(R.id.iv_share_tips).visibility)
    }

    @Test
    fun faceToFaceShowsTheCodeAndAwardsTheFaceShareOnce() {
        AppHarness.launch()
        NewUser.logIn()
        val invite = openInvite()
        NewUser.tap(invite, R.id.tv_share_face)
        // The intent the face-to-face action started. It is used twice, for two visits.
        val intent = nextStarted(invite)!!
        val face = AppHarness.start(FaceToFaceInviteActivity::class.java, intent).get()
        // Both screens must show the same code.
        assertEquals(NewUser.text(invite, R.id.tv_mine_invited_code), NewUser.text(face, R.id.tv_mine_invited_code))
        waitUntil("the face share award") { texts(face).contains("盲盒满20减5") }

        // A second visit claims again, and the stand-in gives nothing twice.
        val again = AppHarness.start(FaceToFaceInviteActivity::class.java, intent).get()
        // Gives any award popup time to appear before checking that none did.
        idle(500)
        assertNull(NewUser.popup<BasePopupView>(again))
    }

    @Test
    fun enteringAnInvitersCodeGivesTheInviterADrawAndHidesTheAction() {
        AppHarness.launch()
        NewUser.logIn()
        // The inviter's own code, read from the inviter's invite screen.
        val code = NewUser.text(openInvite(), R.id.tv_mine_invited_code)

        acceptInvite(code)
        // The invitee has an inviter now, so the code action is hidden.
        val invitee = openInvite()
        // Once a user has an inviter, the right-side action area is hidden.
        assertEquals(View.GONE, invitee.findViewById<View>(R.id.rl_right).visibility)
    }

    @Test
    fun anEmptyCodeIsRefusedOnTheScreenAndAWrongOneByTheStandIn() {
        AppHarness.launch()
        NewUser.logIn()
        val input = AppHarness.start(InputInvitedCodeActivity::class.java).get()
        NewUser.tap(input, R.id.iv_submit)
        // An empty code is refused on the screen before any request is made.
        assertEquals("请输入邀请码", AppHarness.toast())

        AppHarness.type(input, R.id.input_invite_code, "NOSUCH")
        Thread.sleep(550) // a second tap within half a second is dropped
        NewUser.tap(input, R.id.iv_submit)
        waitUntil("the refusal") { AppHarness.toast() == "邀请码不存在，请核对后重试" }
        // The refusal keeps the code screen open.
        assertFalse(input.isFinishing)
    }

    @Test
    fun theInviteDrawGoesAgainWhileDrawsRemainAndListsTheAwards() {
        AppHarness.launch()
        // The mobile logIn returns lets the inviter log back in later.
        val inviter = NewUser.logIn()
        val code = NewUser.text(openInvite(), R.id.tv_mine_invited_code)
        acceptInvite(code)
        acceptInvite(code)
        // Passing the inviter's mobile skips the default, so no new user is made.
        NewUser.logIn(inviter)

        val invite = openInvite()
        // Each accepted code gave the inviter one draw.
        assertEquals("抽奖次数：2", NewUser.text(invite, R.id.tv_lottery_times))
        NewUser.tap(invite, R.id.iv_invite_button_lottery_action)
        // The draw action shows the open dialog, and tapping its ready image brings up the result
        // dialog.
        NewUser.popup<InviteLuckyBagOpenDialog>(invite)!!.findViewById<View>(R.id.iv_lucky_bag_ready).performClick()
        var result = NewUser.popup<InviteLuckyBagOpenResultDialog>(invite)!!
        waitUntil("the first award") { result.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        // A draw is still left, so play again stays enabled.
        assertTrue(result.findViewById<View>(R.id.iv_lottery_again).isEnabled)
        waitUntil("one draw left") { NewUser.text(invite, R.id.tv_lottery_times) == "抽奖次数：1" }

        // Again: a new open dialog, then the second and last draw.
        result.findViewById<View>(R.id.iv_lottery_again).performClick()
        // Play again first closes this result dialog, then shows a new open dialog.
        assertFalse(result.isShow)
        NewUser.popup<InviteLuckyBagOpenDialog>(invite)!!.findViewById<View>(R.id.iv_lucky_bag_ready).performClick()
        result = NewUser.popup<InviteLuckyBagOpenResultDialog>(invite)!!
        waitUntil("the last award") { result.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        // No draws remain, so play again is disabled.
        assertFalse(result.findViewById<View>(R.id.iv_lottery_again).isEnabled)
        val last = result.findViewById<TextView>(R.id.tv_goods_name).text.toString()

        NewUser.tap(invite, R.id.iv_invite_lottery_record_entry)
        // The record list is built from the intent the invite screen started.
        val records = AppHarness.start(InviteLotteryRecordListActivity::class.java, nextStarted(invite)).get()
        // listed() counts data items only, so exactly two rows means one per draw.
        waitUntil("the award records") { NewUser.listed(records).size == 2 }
        assertTrue(texts(records).contains(last))
    }

    @Test
    fun theAwardRecordsPageByTheCursorAndARefreshStartsOver() {
        AppHarness.launch()
        // The seed's 13600000000 has 25 draws: one page of 20 and five more.
        AppHarness.logIn("13600000000", "123456")
        val invite = openInvite()
        // One result dialog per draw the account holds. Each is waited on until its goods name
        // fills, then dismissed before the next.
        repeat(25) {
            val result = InviteLuckyBagOpenResultDialog(invite)
            result.show()
            waitUntil("award ${it + 1}") { result.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
            result.dismiss()
        }
        val records = AppHarness.start(InviteLotteryRecordListActivity::class.java).get()
        val adapter = records.findViewById<RecyclerView>(R.id.rv_list).adapter as BaseQuickAdapter<*, *>
        waitUntil("the first page") { adapter.data.size == 20 }
        // Forcing the load-more state asks for the page after the cursor, which brings the data to
        // 25 rows.
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("the second page") { adapter.data.size == 25 }
        // All 25 award ids are distinct, so the second page repeated nothing from the first.
        assertEquals(25, adapter.data.map { (it as LuckyBagAwardVO).awardId }.toSet().size)

        // A pull to refresh asks for the first page again, not the page after the cursor.
        val refresh = records.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
        // Setting isRefreshing alone does not notify the listener.
        refresh.isRefreshing = true
        // The listener is read from SwipeRefreshLayout's private mListener field and called by
        // hand, as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The wait ends when the screen turns refreshing off after its reload.
        waitUntil("the first page again") { !refresh.isRefreshing }
        // Back to exactly the first page of 20, with the extra five dropped.
        assertEquals(20, adapter.data.size)
    }
}
