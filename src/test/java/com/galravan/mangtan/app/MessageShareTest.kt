/*
 * Drives the message centre, the customer-service entry, the feedback form and the share sheets
 * through Robolectric against the server at StandIn.server. It checks each outcome on screen and,
 * where the server stores it, reads it back through ApiService. Every test but the last starts
 * with AppHarness.launch(loggedIn = true), opens a screen with SquareKit.open, then taps and types
 * into real views. Server replies arrive asynchronously, so results are awaited with waitUntil
 * instead of being read straight after a tap. A screen started by another is caught with
 * nextStarted and, where the test goes on, opened from that same intent. The last test needs no
 * app and only serializes a share object.
 */
package com.galravan.mangtan.app

import android.content.Intent
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TabHost
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.type
import com.galravan.mangtan.AppHarness.viewWithText
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.FeedbackTypeAdapter
import com.galravan.mangtan.app.adapter.NoticeAdapter
import com.galravan.mangtan.app.adapter.PraiseAdapter
import com.galravan.mangtan.app.ui.activity.BlindBoxDetailsActivity
import com.galravan.mangtan.app.ui.activity.BlindBoxOpenedResultActivity
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.FeedbackActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.MyMessageActivity
import com.galravan.mangtan.app.ui.activity.TopicDetailActivity
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.LastIdForm
import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.mvp.module.bean.SharePoster
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.widget.ProgressWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Notices and likes, customer service, feedback and the share sheet (jobs 50-53). */
@RunWith(RobolectricTestRunner::class)
class MessageShareTest : AppTest() {
    @Test
    fun aNoticeOpensItsLinkAndALikeOpensTheLikedTopic() {
        AppHarness.launch(loggedIn = true)
        val messages = SquareKit.open(MyMessageActivity::class.java).get()
        val notices = SquareKit.list(messages, NoticeAdapter::class.java)
        val rows = notices.adapter as NoticeAdapter
        // The notice is found by its title, not by its position, so its index is taken from the
        // loaded data once the row appears. Its link must open the box detail with the ID extra
        // "2", passed as a String.
        waitUntil("the notices") { rows.data.any { it.title == "数码惊喜盒补货" } }
        SquareKit.row(notices, rows.data.indexOfFirst { it.title == "数码惊喜盒补货" }).performClick()
        val box = nextStarted(messages)!!
        assertEquals(BlindBoxDetailsActivity::class.java.name, box.component!!.className)
        assertEquals("2", box.getStringExtra(IntentParamKey.ID.name))

        // The likes list is looked up only after the praise tab is tapped, because SquareKit.list
        // searches shown views only.
        messages.findViewById<View>(R.id.rb_praise).performClick()
        val praises = SquareKit.list(messages, PraiseAdapter::class.java)
        val likes = praises.adapter as PraiseAdapter
        // A like is matched by its sayId, and the topic ID it opens travels as a Long extra,
        // unlike the notice's String ID.
        waitUntil("the likes") { likes.data.any { it.sayId == 30006L && it.nickname == "芒糖小助手" } }
        SquareKit.row(praises, likes.data.indexOfFirst { it.sayId == 30006L }).performClick()
        val topic = nextStarted(messages)!!
        assertEquals(TopicDetailActivity::class.java.name, topic.component!!.className)
        assertEquals(30006L, topic.getLongExtra(IntentParamKey.ID.name, 0))
    }

    @Test
    fun customerServiceOpensTheServersServicePageFromMessagesAndMine() {
        AppHarness.launch(loggedIn = true)
        val service = StandIn.server.baseUrl() + "h5/service.html"
        val messages = SquareKit.open(MyMessageActivity::class.java).get()
        // The label's parent is the tappable row, so the click goes to the parent and not to the
        // text view.
        val button = viewWithText(messages, "在线客服")!!.parent as View
        var page: Intent? = null
        // The tap is repeated inside the wait because the URL comes from the server. The loop ends
        // only when a tap yields a started intent whose url extra equals the service page.
        waitUntil("the service page") { button.performClick(); page = nextStarted(messages); page?.getStringExtra("url") == service }
        // The caught intent is opened as the system would open it, and the browser's WebView must
        // have loaded exactly that URL.
        val browser = SquareKit.open(BrowserActivity::class.java, page).get()
        val web = browser.findViewById<ProgressWebView>(R.id.progress_web_view).webView
        assertEquals(service, shadowOf(web).lastLoadedUrl)

        val main = SquareKit.open(MainActivity::class.java).get()
        // Tab index 3 is the one the wait below labels 我的. The service view is reached with ?.
        // inside the retried block, because it may not exist until the tab has loaded.
        main.findViewById<TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        waitUntil("the service page from 我的") {
            main.findViewById<View>(R.id.view_connect_service)?.performClick()
            nextStarted(main)?.getStringExtra("url") == service
        }
    }

    @Test
    fun feedbackIsSentWithItsPictureAndClosesTheScreen() {
        AppHarness.launch(loggedIn = true)
        val feedback = SquareKit.open(FeedbackActivity::class.java).get()
        // Type row 1 is the one read back later as "Suggest"; row 0 is "Complaints", as the next
        // test checks.
        SquareKit.row(feedback.findViewById(R.id.feed_type_recycler), 1).performClick()
        type(feedback, R.id.input_feedback_content, "希望增加更多数码盲盒")
        // pick answers the gallery with one 120×80 PNG. The upload runs asynchronously, so the
        // adapter holds its path only once the server has replied.
        val pics = SquareKit.pick(feedback, 120 to 80)
        waitUntil("the upload") { pics.data.size == 1 }
        // No dialog may still be showing at this point, so the progress spinner has to close when
        // the upload ends.
        assertTrue("the spinner ends with the upload", ShadowDialog.getShownDialogs().none { it.isShowing })
        type(feedback, R.id.input_contact_name, "张三")
        type(feedback, R.id.input_contact_way, "zhangsan@example.com")
        feedback.findViewById<View>(R.id.tv_submit_action).performClick()
        // A successful submit finishes the screen, and the confirmation toast is read after that.
        waitUntil("sent") { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", AppHarness.toast())
        // The server's feedback list is read directly, and its first entry is taken as the one
        // just sent. In it, concat holds the contact name and concatInfo holds the contact way.
        val sent = ApiFactory.getApiService(ApiService::class.java).appFeedbackList(LastIdForm()).blockingFirst().module.list.first()
        assertEquals(listOf("Suggest", "希望增加更多数码盲盒", "张三", "zhangsan@example.com"),
            listOf(sent.type, sent.content, sent.concat, sent.concatInfo))
        // The stored pics value only has to end with the adapter's uploaded path, so the server
        // may put a prefix before it.
        assertTrue(sent.pics.endsWith(pics.data[0]))
    }

    @Test
    fun feedbackNeedsATypeContentAPictureANameAndAPhoneOrEmail() {
        AppHarness.launch(loggedIn = true)
        val feedback = SquareKit.open(FeedbackActivity::class.java).get()
        val submit = feedback.findViewById<View>(R.id.tv_submit_action)
        // Each refused attempt sleeps 550 ms, taps submit, requires the screen to stay open and
        // returns the latest toast. The asserts that follow therefore walk the checks in the order
        // the form applies them: type, content, picture, name, contact way, then contact format.
        fun refused(): String? {
            Thread.sleep(550)
            submit.performClick()
            assertFalse(feedback.isFinishing)
            return AppHarness.toast()
        }
        assertEquals("请选择反馈类型", refused())
        SquareKit.row(feedback.findViewById(R.id.feed_type_recycler), 0).performClick()
        assertEquals("Complaints", (feedback.findViewById<RecyclerView>(R.id.feed_type_recycler).adapter as FeedbackTypeAdapter).getSelectedType())
        assertEquals("请填写反馈内容", refused())
        type(feedback, R.id.input_feedback_content, "客服回复太慢")
        assertEquals("请至少上传一张图片", refused())
        // A picture uploaded and then deleted is no picture.
        val pics = SquareKit.pick(feedback, 80 to 80)
        waitUntil("the upload") { pics.data.size == 1 }
        // The row's mIVDelete button removes the only uploaded picture, so the picture check fails
        // again.
        SquareKit.row(feedback.findViewById(R.id.pics_recycler), 0).findViewById<View>(R.id.mIVDelete).performClick()
        assertEquals("请至少上传一张图片", refused())
        Thread.sleep(850)
        // The same adapter is refilled, so the earlier pics reference sees the new upload.
        SquareKit.pick(feedback, 80 to 80)
        waitUntil("the upload") { pics.data.size == 1 }
        assertEquals("请填写您的姓名", refused())
        type(feedback, R.id.input_contact_name, "李四")
        assertEquals("请填写电话或邮箱", refused())
        // "12345" is neither a phone number nor an email address, so only the format check is left
        // to refuse it.
        type(feedback, R.id.input_contact_way, "12345")
        assertEquals("请填写正确的电话或邮箱", refused())
    }

    @Test
    fun shareSheetsCopyTheServersLinkAndDrawAndSaveTheOpenBoxPoster() {
        AppHarness.launch(loggedIn = true)
        // The box ID goes in as a String extra, in the same form the notice link used.
        val box = SquareKit.open(BlindBoxDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BlindBoxDetailsActivity::class.java).putExtra(IntentParamKey.ID.name, "1")).get()
        box.findViewById<View>(R.id.iv_share).performClick()
        // Tapped before the share arrives, the sheet waits for it.
        viewWithText(box, "朋友圈")!!.performClick()
        idle()
        val copy = viewWithText(box, "复制链接")!!
        // The copy is retried on each try until the clipboard ends with the box's share path. That
        // path only appears once the share object has come back from the server.
        waitUntil("the box link") {
            copy.performClick()
            SquareKit.clipboard().endsWith("h5/share.html?type=BoxDetail&id=1")
        }
        // WeChat is not installed here: the share is only recorded.
        viewWithText(box, "微信好友")!!.performClick()
        // The share recorded by WeChatHelper names the chat-session scene and a web-page share
        // type.
        assertEquals("WXSceneSession", WeChatHelper.getCurrentShareObject().shareWay)
        assertEquals("WXWeb", WeChatHelper.getCurrentShareObject().shareType)

        // A demo draw's result, shared as a poster drawn from the share object, saved to the gallery.
        val gallery = Robolectric.setupContentProvider(host.Gallery::class.java, MediaStore.AUTHORITY)
        // Rows are sorted newest first by _id, so moveToFirst later lands on the picture just
        // saved.
        fun pictures() = gallery.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DATA), null, null, "_id DESC")
        val before = pictures().use { it.count }
        // BOOLEANKEY set to true opens the result of a demo draw for box "1". The goods name stays
        // empty until that draw result is shown.
        val result = SquareKit.open(BlindBoxOpenedResultActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BlindBoxOpenedResultActivity::class.java)
                .putExtra(IntentParamKey.ID.name, "1").putExtra(IntentParamKey.BOOLEANKEY.name, true)).get()
        val name = result.findViewById<TextView>(R.id.tv_goods_name)
        waitUntil("the draw") { idle(200); name.text.isNotEmpty() }
        result.findViewById<View>(R.id.iv_share).performClick()
        idle()
        // find walks shown views only, so the poster panel is found only once the share sheet
        // displays it.
        val poster = SquareKit.find(result.window.decorView, View::class.java) { it.id == R.id.view_poster_panel }!!
        val qr = SquareKit.find(poster, ImageView::class.java) { it.id == R.id.iv_qr_code }!!
        // The QR image loads asynchronously, and the poster counts as complete once the image has
        // a drawable. The poster's goods name must then equal the one on the result screen.
        waitUntil("the poster") { idle(100); qr.drawable != null }
        assertEquals(name.text, SquareKit.find(poster, TextView::class.java) { it.id == R.id.tv_goods_name }!!.text)
        viewWithText(result, "保存图片")!!.performClick()
        // The save reports through a toast. After that the gallery must hold exactly one more row,
        // and its file must be non-empty.
        waitUntil("saved") { idle(50); AppHarness.toast() == result.getString(R.string.poster_save_success) }
        pictures().use {
            assertEquals(before + 1, it.count)
            assertTrue(it.moveToFirst() && File(it.getString(0)).length() > 0)
        }
        // Once a poster exists, a chat share becomes an image share that carries the drawn
        // picture.
        viewWithText(result, "微信好友")!!.performClick()
        assertEquals("WXImage", WeChatHelper.getCurrentShareObject().shareType)
        assertTrue(WeChatHelper.getCurrentShareObject().shareImage != null)
    }

    @Test
    fun aShareObjectWithItsPosterSerializes() {
        // ObjectOutputStream.writeObject throws NotSerializableException if ShareObject or its ext
        // poster cannot be serialized. Returning without an exception is therefore the whole
        // check.
        val share = ShareObject().apply { ext = SharePoster(qrPic = "qr.png", price = "99") }
        ObjectOutputStream(ByteArrayOutputStream()).use { it.writeObject(share) }
    }
}
