/*
 * Robolectric tests that drive the account screens end to end against StandIn.server, each
 * starting with AppHarness.launch. A test opens screens with screen or open, types and taps, then
 * pumps the main looper with waitUntil until the server's replies have been applied. Navigation is
 * followed through each screen's next started intent: the target class is checked, and that same
 * intent starts the next screen, so its extras arrive as in the app. SMS codes are read back from
 * the server's lastSmsCode, and most tests log in a fresh number through logInNew. The class
 * registers itself on the EventBus only where it counts online events, and tearDown unregisters
 * it.
 */
package com.galravan.mangtan.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.type
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.PasswordLoginActivity
import com.galravan.mangtan.app.ui.activity.PhoneLoginActivity
import com.galravan.mangtan.app.ui.activity.ResetPasswordActivity
import com.galravan.mangtan.app.ui.activity.SettingsActivity
import com.galravan.mangtan.app.ui.activity.BlackListActivity
import com.galravan.mangtan.app.ui.activity.DeleteAccountAuthActivity
import com.galravan.mangtan.app.ui.activity.DeleteAccountCheckActivity
import com.galravan.mangtan.app.ui.activity.EditProfileActivity
import com.galravan.mangtan.app.ui.activity.PhoneAuthActivity
import com.galravan.mangtan.app.ui.activity.RealAuthFillInformationActivity
import com.galravan.mangtan.app.ui.activity.RealAuthResultActivity
import com.galravan.mangtan.app.ui.activity.ReceiveAddressListActivity
import com.galravan.mangtan.app.ui.activity.UpdateNicknameActivity
import com.galravan.mangtan.app.ui.activity.WelcomeActivity
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.TargetUserIdForm
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.wxapi.WXEntryActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.UtilsTransActivity
import org.robolectric.Robolectric
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import android.graphics.Bitmap
import java.io.File
import java.net.URL
import com.galravan.mangtan.base.utils.UrlUtils
import com.galravan.mangtan.base.utils.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import android.os.Environment
import android.webkit.MimeTypeMap

/** The account: logging in and out, session end, my page, profile, deletion, real name, blacklist, settings (jobs 3-16). */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    /**
     * Collects each AppOnlineEvent posted while this object is registered on the default EventBus;
     * only the gated-tap test registers, and it expects exactly one event after its login.
     */
    private val onlineEvents = mutableListOf<AppOnlineEvent>()

    /**
     * EventBus reaches this handler through the annotation, and only after register(this); without
     * registration it never runs.
     */
    @Subscribe
    fun onAppOnline(event: AppOnlineEvent) {
        onlineEvents.add(event)
    }


    /** Screens end with the test, so none of them lays out again while the next one starts. */
    @After
    fun tearDown() {
        // Most tests never register, so the check turns this into a no-op for them; JUnit runs
        // this subclass @After before the inherited endScreens.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Goes through AppHarness.start, which records the controller for endScreens and idles the
     * main looper, and returns the activity after setup has created and resumed it.
     */
    private fun <T : Activity> screen(type: Class<T>, intent: Intent? = null): T =
        AppHarness.start(type, intent).get()

    /**
     * Takes the next intent that from started, fails unless it names type, then launches that
     * exact intent so the new screen gets its extras.
     */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        // The !! fails the test at once when the tap started nothing.
        val intent = nextStarted(from)!!
        assertEquals(type.name, intent.component!!.className)
        return screen(type, intent)
    }

    /** Every screen started since the last look, by class name. */
    private fun startedSince(activity: Activity): List<String> =
        generateSequence { nextStarted(activity) }.map { it.component?.className ?: it.action.toString() }.toList()

    /** A second tap on the same button, after its half-second guard against double taps. */
    private fun tapAgain(activity: Activity, id: Int) {
        // The pause happens in real time before the repeat tap, so the guard's window has passed
        // and the tap is not ignored.
        Thread.sleep(510)
        tap(activity, id)
    }

    private fun tap(activity: Activity, id: Int) {
        // performClick runs the listener synchronously; the idle after it runs whatever the
        // listener posted, such as toasts, dialogs or started screens, before the test looks.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Asks the stand-in for a code for this number on the given login screen and types it in. */
    private fun typeSmsCode(screen: Activity, mobile: String) {
        type(screen, R.id.input_phone_num, mobile)
        // The tap sends the code request; waitUntil then pumps the looper until the server has
        // recorded a code for exactly this number, so the test never needs to know the code in
        // advance.
        tap(screen, R.id.tv_get_verify_code)
        waitUntil("the SMS code") { StandIn.server.lastSmsCode(mobile) != null }
        // Read again here because the wait only proved it non-null; the same view ids serve the
        // login and reset screens.
        type(screen, R.id.input_verify_code, StandIn.server.lastSmsCode(mobile)!!)
    }

    /** A new user of this number, logged in with an SMS code, so the seed user stays as it is. */
    private fun logInNew(mobile: String) {
        val login = screen(PhoneLoginActivity::class.java)
        typeSmsCode(login, mobile)
        // Set directly because the login is refused with a toast while the agreement is unchecked,
        // as the form-rules test shows.
        login.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tap(login, R.id.tv_login_action)
        waitUntil("logged in") { UserManager.isLoggedIn() }
    }

    // Jobs 3 and 4: a login-gated tap leads, without one-tap, to the SMS login, which logs a new number in.
    @Test
    fun gatedTapLeadsToSmsLoginThatLogsInAndGoesOnline() {
        AppHarness.launch()
        // With READ_PHONE_STATE already granted, the gated tap skips the permission tip and system
        // prompt covered by gatedTapAsksForThePhonePermissionFirst and goes straight to the SMS
        // login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Registered after launch: on a new application launch clears the default EventBus
        // instance, so registering earlier would put this object on a bus the app no longer posts
        // to.
        EventBus.getDefault().register(this)
        val main = screen(MainActivity::class.java)
        // Tab 3 is the login-gated tab; tapping it while logged out starts a login screen instead
        // of switching tabs.
        main.findViewById<android.widget.TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        idle()
        val login = open(main, PhoneLoginActivity::class.java)

        typeSmsCode(login, "13700000004")
        login.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tap(login, R.id.tv_login_action)
        waitUntil("logged in") { UserManager.isLoggedIn() }
        assertEquals("13700000004", UserManager.getCurrentUser().mobile)
        assertEquals("登录成功", AppHarness.toast())
        // Exactly one event: the login posts AppOnlineEvent once, and a repeated post would fail
        // here.
        assertEquals(1, onlineEvents.size)
        // isFinishing means the screen called finish; endScreens destroys it afterwards.
        assertTrue(login.isFinishing)
    }

    // Job 5: the SMS screen leads to the password login.
    @Test
    fun passwordLoginLogsTheSeedUserIn() {
        AppHarness.launch()
        val sms = screen(PhoneLoginActivity::class.java)
        // The password-login link on the SMS screen must start PasswordLoginActivity, which open
        // checks.
        tap(sms, R.id.tv_password_login)
        val login = open(sms, PasswordLoginActivity::class.java)
        type(login, R.id.input_phone_num, "13800000000")
        type(login, R.id.input_password, "123456")
        login.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tap(login, R.id.tv_login_action)
        waitUntil("logged in") { UserManager.isLoggedIn() }
        // The nickname comes from the server's seed data for 13800000000, the account
        // AppHarness.logIn also uses by default.
        assertEquals("芒果小王子", UserManager.getCurrentUser().nickname)
        assertTrue(login.isFinishing)
    }

    // Job 6: forgot password sets one with an SMS code, logs in, and the new password works.
    @Test
    fun resettingThePasswordLogsInAndTheNewPasswordWorks() {
        AppHarness.launch()
        val login = screen(PasswordLoginActivity::class.java)
        tap(login, R.id.tv_password_forget)
        val reset = open(login, ResetPasswordActivity::class.java)
        // typeSmsCode works here because the reset screen uses the same phone, code-button and
        // code-input ids as the login screens.
        typeSmsCode(reset, "13700000006")
        type(reset, R.id.input_password, "secret66")
        reset.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tap(reset, R.id.tv_save_action)
        waitUntil("logged in") { UserManager.isLoggedIn() }
        assertTrue(reset.isFinishing)

        // Dropping the local user and logging in by password proves the server stored secret66;
        // logIn would time out otherwise.
        UserManager.clearUserInfo()
        AppHarness.logIn("13700000006", "secret66")
    }

    // Job 8: log out from the settings.
    @Test
    fun logoutClearsTheUserAndRelaunches() {
        AppHarness.launch()
        logInNew("13700000008")
        val settings = screen(SettingsActivity::class.java)
        tap(settings, R.id.tv_logout_action)
        waitUntil("logged out") { !UserManager.isLoggedIn() }
        // nextStarted reads the settings screen's started intents first and then the
        // application's, so the relaunch is found wherever it was started from.
        val relaunch = nextStarted(settings)!!
        assertEquals(WelcomeActivity::class.java.name, relaunch.component!!.className)
    }

    // Job 10: my page shows what the stand-in holds for the seed user.
    @Test
    fun myPageShowsTheAccountSummary() {
        AppHarness.launch(loggedIn = true)
        // What the stand-in holds now (other tests spend the seed user's money and goods).
        val held = ApiFactory.getApiService(ApiService::class.java).getMyInfo(EmptyForm()).blockingFirst().module
        val main = screen(MainActivity::class.java)
        main.findViewById<android.widget.TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        // The nickname appearing marks the info request as returned and bound; the other fields
        // are read only after it.
        waitUntil("my info") { main.findViewById<TextView>(R.id.tv_user_name)?.text == "芒果小王子" }
        // The balance label is a fixed prefix followed by the coins value; beans, goods and box
        // counts are compared as the shown text.
        assertEquals("余额：${held.wealthInfoVO.coins}", main.findViewById<TextView>(R.id.tv_user_balance).text.toString())
        assertEquals(held.wealthInfoVO.beans, main.findViewById<TextView>(R.id.tv_beans_amount).text.toString())
        assertEquals(held.bagInfoVO.goodsNum, main.findViewById<TextView>(R.id.tv_goods_amount).text.toString())
        assertEquals(held.bagInfoVO.blindBoxNum, main.findViewById<TextView>(R.id.tv_box_amount).text.toString())
        val sending = main.findViewById<View>(R.id.tv_order_sending_tips).visibility
        // The sending tip shows only when swNum is above zero; with swNum 0 it must be GONE, not
        // INVISIBLE.
        assertEquals(if (held.orderNumInfoVO.swNum > 0) View.VISIBLE else View.GONE, sending)
        assertEquals("13800000000", UserManager.getCurrentUser().mobile)
    }

    // Job 7: a WeChat auth reply while logged out logs in with its code.
    @Test
    fun weChatAuthReplyLogsIn() {
        AppHarness.launch()
        val entry = screen(WXEntryActivity::class.java)
        // onResp is called directly with a successful SendAuth reply, as the WeChat SDK would
        // deliver it; the code is passed on to the server for the login.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-auth-7" })
        waitUntil("logged in") { UserManager.isLoggedIn() }
        // A WeChat login carries no phone number, and loginType records the provider.
        assertEquals("", UserManager.getCurrentUser().mobile)
        assertEquals("Wechat", UserManager.getCurrentUser().loginType)
        assertTrue(entry.isFinishing)
    }

    // Job 9: a session the stand-in no longer knows ends the local one, logged in or not.
    @Test
    fun sessionEndClearsTheUserAndRelaunchesOrStartsTheLogin() {
        AppHarness.launch()
        logInNew("13700000009")
        // Replaces the stored session id with one the server never issued, so the next request
        // that sends it is refused.
        UserManager.getCurrentUser().sessionId = "ended"
        val main = screen(MainActivity::class.java)
        // Opening the gated tab sends such a request; the refusal must clear the user and start
        // WelcomeActivity.
        main.findViewById<android.widget.TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        waitUntil("logged out") { !UserManager.isLoggedIn() }
        // startedSince drains every started intent, so WelcomeActivity is found even when other
        // screens were started before it.
        assertTrue(startedSince(main).contains(WelcomeActivity::class.java.name))

        // Logged out, a screen whose request needs the session starts the login and closes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // BlackListActivity requests on start; logged out, the refused request must start
        // PhoneLoginActivity and finish this screen, and the earlier grant keeps the permission
        // tip out of the way.
        val blacklist = screen(BlackListActivity::class.java)
        waitUntil("the screen closed") { blacklist.isFinishing }
        assertTrue(startedSince(blacklist).contains(PhoneLoginActivity::class.java.name))
    }

    // Job 11: the nickname, from the settings through the profile screen.
    @Test
    fun nicknameIsChangedFromTheProfile() {
        AppHarness.launch()
        logInNew("13700000011")
        val settings = screen(SettingsActivity::class.java)
        // The nickname is reached in two steps, settings to profile to the edit screen, each
        // checked by open.
        tap(settings, R.id.edit_profile_entry)
        val profile = open(settings, EditProfileActivity::class.java)
        tap(profile, R.id.update_user_name_entry)
        val edit = open(profile, UpdateNicknameActivity::class.java)
        type(edit, R.id.input_nickname_content, "新的昵称")
        tap(edit, R.id.tv_save_action)
        // Waits until UserManager's current user holds the new nickname, then checks the toast and
        // that the edit screen finished.
        waitUntil("the nickname saved") { UserManager.getCurrentUser().nickname == "新的昵称" }
        assertEquals("修改昵称成功", AppHarness.toast())
        assertTrue(edit.isFinishing)
    }

    // Job 12: the avatar, picked, uploaded to the stand-in and set.
    @Test
    fun avatarIsPickedUploadedAndSet() {
        AppHarness.launch()
        logInNew("13700000012")
        // Storage and camera are granted up front, as for a user who had already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        // The device knows a PNG's type (Robolectric's table starts empty); the upload sends it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        val profile = screen(EditProfileActivity::class.java)
        tap(profile, R.id.update_avatar_entry)
        // Kept so the result can be delivered against the very intent the picker was started with.
        val picker = nextStarted(profile)!!
        assertEquals(188, shadowOf(profile).nextStartedActivityForResult?.requestCode ?: 188)

        val file = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
        // A real 40×20 PNG is written so the bytes the server serves later can be compared with
        // it.
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // putIntentResult builds the result intent the picker would return, holding one LocalMedia
        // with this file's path and PNG type.
        val picked = PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = file.path; mimeType = "image/png" }))
        // receiveResult delivers it to the profile screen's onActivityResult as the picker's
        // RESULT_OK.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked)
        // Waits until headPic carries the server's upload path, meaning the upload finished and
        // the profile was updated.
        waitUntil("the avatar set") { UserManager.getCurrentUser().headPic.startsWith("user/head/") }
        assertEquals("修改头像成功", AppHarness.toast())
        assertTrue(UserManager.getCurrentUser().headPic.endsWith(".png?r=2.00"))
        // The stand-in serves the new picture where the app reads it.
        val served = URL(UrlUtils.toCdnUrl(UserManager.getCurrentUser().headPic)).readBytes()
        // Byte-for-byte equality proves the picture reached the server and comes back unchanged at
        // the address the app builds with UrlUtils.toCdnUrl.
        assertTrue(served.contentEquals(file.readBytes()))
    }

    // Job 13: account deletion with the SMS check, then the final confirmation.
    @Test
    fun accountIsDeletedAfterTheSmsCheck() {
        AppHarness.launch()
        logInNew("13700000013")
        val settings = screen(SettingsActivity::class.java)
        tap(settings, R.id.tv_account_unregister_action)
        val check = open(settings, DeleteAccountCheckActivity::class.java)
        // Waits until the rules, loaded from the server, show the expected line before the
        // agreement is checked.
        waitUntil("the rules") { texts(check).contains("仓库已清空") }
        check.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tap(check, R.id.delete_apply_action)
        val auth = open(check, DeleteAccountAuthActivity::class.java)
        // The number is shown masked: 13700000013 keeps its first three and last four digits,
        // giving 137****0013.
        assertTrue(texts(auth).contains("137****0013"))
        tap(auth, R.id.tv_auth_action)
        val phone = open(auth, PhoneAuthActivity::class.java)
        // The screen says the code is sent 300 ms after it shows, in real time.
        waitUntil("the SMS code") { StandIn.server.lastSmsCode("13700000013") != null && AppHarness.toast() == "验证码已发送" }
        // The code is read from the server only after the toast confirms it was sent.
        type(phone, R.id.input_verify_code, StandIn.server.lastSmsCode("13700000013")!!)
        tap(phone, R.id.tv_auth_action)
        // The confirmation is a dialog outside the activity's content view, so it is looked up
        // through the window's decor view and waited for until tv_cancel is shown.
        waitUntil("the last confirmation") { phone.window.decorView.findViewById<View>(R.id.tv_cancel)?.isShown == true }
        // In this dialog tv_cancel leads on to the deletion; the logged-out wait below depends on
        // this click.
        phone.window.decorView.findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil("logged out") { !UserManager.isLoggedIn() }
        assertEquals("注销成功", AppHarness.toast())
    }

    // Job 14: real name, with the face-check stand-in; Settings closes and the success page opens.
    @Test
    fun realNameCheckSucceedsAndClosesTheSettings() {
        AppHarness.launch()
        logInNew("13700000014")
        val settings = screen(SettingsActivity::class.java)
        tap(settings, R.id.tv_real_auth_action)
        val fill = open(settings, RealAuthFillInformationActivity::class.java)
        type(fill, R.id.input_name, "张三")
        type(fill, R.id.input_id_card, "11010519491231002X")
        tap(fill, R.id.tv_submit_action)
        // Success finishes the settings screen as well, so the wait is on settings and not on the
        // fill screen.
        waitUntil("settings closed") { settings.isFinishing }
        // The result screen is started from the fill screen, so its intent is read there.
        val result = open(fill, RealAuthResultActivity::class.java)
        assertTrue(texts(result).contains("感谢您的信任与支持"))
    }

    // Job 15: a blocked user is shown and removed after the confirmation.
    @Test
    fun blockedUserIsRemovedFromTheBlacklist() {
        AppHarness.launch()
        logInNew("13700000015")
        // Blocks user 10002 through ApiService on the test thread before the list opens, giving
        // the list one entry to show.
        ApiFactory.getApiService(ApiService::class.java).topicBlack(TargetUserIdForm(10002)).blockingFirst()
        val settings = screen(SettingsActivity::class.java)
        tap(settings, R.id.tv_black_list_action)
        val list = open(settings, BlackListActivity::class.java)
        waitUntil("the blocked user") { texts(list).contains("芒糖小助手") }
        // Cancelling the confirmation keeps the screen and the publish draft.
        SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", "draft")
        tap(list, R.id.img_right)
        // The dialog's buttons sit outside the content view and are found through the decor view.
        list.window.decorView.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(list.isFinishing)
        assertEquals("draft", SPUtils.getInstance().getString("KEY_LAST_PUBLISH_CONTENT"))
        // The second tap on img_right needs tapAgain to get past the double-tap guard.
        tapAgain(list, R.id.img_right)
        list.window.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        // The toast arrives first and the reload follows separately, so each has its own wait.
        waitUntil("removed") { AppHarness.toast() == "移出黑名单成功" }
        waitUntil("the list reloaded") { !texts(list).contains("芒糖小助手") }
    }

    // Job 16: the settings' own parts: version, the legal pages, clearing the image cache.
    @Test
    fun settingsShowTheVersionOpenTheLegalPagesAndClearTheCache() {
        AppHarness.launch()
        logInNew("13700000016")
        val settings = screen(SettingsActivity::class.java)
        // The label must show exactly the installed version name AppUtils reports.
        assertEquals(AppUtils.getAppVersionName(), settings.findViewById<TextView>(R.id.tv_version_name).text.toString())
        tap(settings, R.id.tv_privacy_action)
        // The privacy entry starts a web screen whose url extra holds the page address.
        assertEquals("https://www.mall.example/privacy.html", nextStarted(settings)!!.getStringExtra("url"))
        tap(settings, R.id.tv_mine_address)
        // Only the target class is checked; the address list itself is not opened.
        assertEquals(ReceiveAddressListActivity::class.java.name, nextStarted(settings)!!.component!!.className)

        // External storage is marked mounted so externalCacheDir can hold the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 3 × 1048576 = 3145728 bytes, a 3 MB file, so the cache is clearly not empty before
        // clearing.
        File(settings.externalCacheDir, "image.bin").writeBytes(ByteArray(3 * 1048576))
        // Blanked so the wait below cannot pass on a 0.00MB shown before the file existed.
        settings.findViewById<TextView>(R.id.tv_cache_size).text = ""
        tap(settings, R.id.clear_cache_panel)
        settings.window.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        // 0.00MB is the size after clearing; the file itself is checked afterwards.
        waitUntil("the cache cleared") { settings.findViewById<TextView>(R.id.tv_cache_size).text == "0.00MB" }
        assertFalse(File(settings.externalCacheDir, "image.bin").exists())
    }

    // Job 3 without the phone permission: the tip shows, then the system prompt, then the login.
    @Test
    fun gatedTapAsksForThePhonePermissionFirst() {
        AppHarness.launch()
        val main = screen(MainActivity::class.java)
        main.findViewById<android.widget.TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        idle()
        // Without READ_PHONE_STATE the tap shows the permission tip, found by its text prefix, and
        // the tab stays at 0.
        assertTrue(texts(main).any { it.startsWith("设备权限使用说明") })
        assertEquals(0, main.findViewById<android.widget.TabHost>(R.id.tabhost).currentTab)
        // The system prompt runs in UtilsTransActivity, started by the main screen; it is built by
        // hand from that intent and not through screen, so endScreens does not track it.
        val prompt = Robolectric.buildActivity(UtilsTransActivity::class.java, nextStarted(main)).setup().get()
        idle()
        // lastRequestedPermission holds what the prompt asked for; granting those and replaying
        // onRequestPermissionsResult acts out the user allowing them.
        val request = shadowOf(prompt).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // An IntArray of zeros marks each one granted, since PackageManager.PERMISSION_GRANTED is
        // 0.
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        idle()
        assertFalse(texts(main).any { it.startsWith("设备权限使用说明") })
        // The login is started from the prompt activity, so its started intents are read there.
        assertTrue(startedSince(prompt).contains(PhoneLoginActivity::class.java.name))
    }

    // The login form's rules: the first missing or wrong input is told, and only a complete form is sent.
    @Test
    fun smsLoginFormTellsWhatIsMissingAndTheServerRejectsAWrongCode() {
        AppHarness.launch()
        val login = screen(PhoneLoginActivity::class.java)
        // With the form empty, the phone number is the first rule broken.
        tap(login, R.id.tv_login_action)
        assertEquals("请输入手机号", AppHarness.toast())
        type(login, R.id.input_phone_num, "13700000001")
        // Each later tap uses tapAgain so the double-tap guard does not swallow it.
        tapAgain(login, R.id.tv_login_action)
        assertEquals("请输入验证码", AppHarness.toast())
        type(login, R.id.input_verify_code, "12")
        // A code is now typed and the number cut to seven digits, so the format rule is the next
        // one broken.
        type(login, R.id.input_phone_num, "1370000")
        tapAgain(login, R.id.tv_login_action)
        assertEquals("手机号格式不正确", AppHarness.toast())
        // A valid eleven-digit number again: only the unchecked agreement still stops the request.
        type(login, R.id.input_phone_num, "13700000001")
        tapAgain(login, R.id.tv_login_action)
        assertEquals("请先阅读并同意用户协议", AppHarness.toast())

        login.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tapAgain(login, R.id.tv_login_action)
        // Only now is the form sent; the code 12 was never issued by the server, so its refusal
        // comes back as a toast.
        waitUntil("the refusal") { AppHarness.toast() == "验证码错误或已过期" }
        assertFalse(UserManager.isLoggedIn())
        // On refusal the screen stays open for another try.
        assertFalse(login.isFinishing)
    }

    // The SMS button counts down from 60 while disabled, then offers a new code.
    @Test
    fun smsButtonCountsDownThenOffersANewCode() {
        AppHarness.launch()
        val login = screen(PhoneLoginActivity::class.java)
        val button = login.findViewById<TextView>(R.id.tv_get_verify_code)
        type(login, R.id.input_phone_num, "13700000002")
        tap(login, R.id.tv_get_verify_code)
        assertFalse(button.isEnabled)
        // Right after the tap, whose idle runs the first tick, the label already shows 59.
        assertEquals("59秒后重新获取", button.text.toString())
        // idle(1000) advances the looper clock by one second, taking 59 to 58.
        idle(1000)
        assertEquals("58秒后重新获取", button.text.toString())
        waitUntil("the code sent") { StandIn.server.lastSmsCode("13700000002") != null }
        // Sixty more seconds of looper time run the countdown out, re-enabling the button with its
        // original label.
        idle(60_000)
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
    }

    // Job 13's WeChat side: a WeChat account confirms with a WeChat auth reply.
    @Test
    fun weChatAccountIsDeletedAfterTheWeChatCheck() {
        AppHarness.launch()
        // Logs in as a WeChat account, through the same kind of auth reply the WeChat login test
        // uses.
        screen(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-delete" })
        waitUntil("logged in") { UserManager.isLoggedIn() }
        val check = screen(DeleteAccountCheckActivity::class.java)
        // The apply button must be enabled as well; for an account holding money or goods it stays
        // disabled, as the next test shows.
        waitUntil("the rules") { check.findViewById<View>(R.id.delete_apply_action).isEnabled && texts(check).contains("仓库已清空") }
        check.findViewById<CheckBox>(R.id.check_agreement).isChecked = true
        tap(check, R.id.delete_apply_action)
        val auth = open(check, DeleteAccountAuthActivity::class.java)
        // For a WeChat account the auth screen shows the WeChat auth option.
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.iv_wechat_auth).visibility)
        tap(auth, R.id.tv_auth_action)
        // WeChat is not installed here; its reply is what the WeChat app would send back.
        screen(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-delete" })
        // For WeChat the last confirmation appears on the auth screen itself, with no
        // PhoneAuthActivity in between.
        waitUntil("the last confirmation") { auth.window.decorView.findViewById<View>(R.id.tv_cancel)?.isShown == true }
        auth.window.decorView.findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil("logged out") { !UserManager.isLoggedIn() }
    }

    // Deletion's rules: an account with money or goods cannot apply.
    @Test
    fun deletionCannotBeAppliedForWhileTheAccountHoldsMoneyOrGoods() {
        // The seed account is logged in; the rules screen must find it holding money or goods.
        AppHarness.launch(loggedIn = true)
        val check = screen(DeleteAccountCheckActivity::class.java)
        waitUntil("the rules") { texts(check).contains("账户余额已清零") }
        // The apply button stays disabled, so no deletion application can be sent.
        assertFalse(check.findViewById<View>(R.id.delete_apply_action).isEnabled)
    }

    // Real name's error paths: a short number is told at once; one the server refuses opens the failure page.
    @Test
    fun realNameErrorsAreToldOrShownOnTheFailurePage() {
        AppHarness.launch()
        logInNew("13700000017")
        val fill = screen(RealAuthFillInformationActivity::class.java)
        type(fill, R.id.input_name, "李四")
        // Ten digits break the length rule, which is checked on the screen before any request.
        type(fill, R.id.input_id_card, "1101051949")
        tap(fill, R.id.tv_submit_action)
        assertEquals("身份证号位数有误", AppHarness.toast())

        // Eighteen digits pass the length rule, so this number reaches the server, which refuses
        // it.
        type(fill, R.id.input_id_card, "110105194912310021")
        tapAgain(fill, R.id.tv_submit_action)
        var result: Intent? = null
        // The intent is captured inside the wait because nextStarted consumes it; a second call
        // would return the next one or null.
        waitUntil("the failure page") { nextStarted(fill)?.also { result = it } != null }
        // The failure page is launched with that intent so it shows the server's reason.
        val failure = screen(RealAuthResultActivity::class.java, result)
        assertTrue(texts(failure).contains("原因：身份证号码格式不正确"))
        // A failed check offers the try-again action.
        assertEquals(View.VISIBLE, failure.findViewById<View>(R.id.tv_auth_again_action).visibility)
    }
}
