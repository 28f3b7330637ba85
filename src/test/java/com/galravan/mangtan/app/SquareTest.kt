/*
 * Covers the square (the topic feed), a topic's detail page, reporting and blocking, publishing
 * with its draft, and the my-topics list. It also runs checks that need no server: saving a
 * picture to a file and to a full gallery, and the count drawn on a nine-grid cell. The
 * server-backed tests launch logged in, open screens through SquareKit and confirm server-side
 * effects by reading them back through ApiService. SquareKit holds the view-tree helpers used here
 * and by the message tests. Its find is a depth-first search over shown views, and list, topics
 * and sheet are built on it. row reaches a laid-out data row past any header. follow, answer and
 * pick play the system's part when a screen starts another screen or asks for a result.
 */
package com.galravan.mangtan.app

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.type
import com.galravan.mangtan.AppHarness.viewWithText
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.ArticleAdapter
import com.galravan.mangtan.app.adapter.BoxAdapter
import com.galravan.mangtan.app.adapter.GoodsListAdapter
import com.galravan.mangtan.app.adapter.TopicAdapter
import com.galravan.mangtan.app.adapter.TopicStatusAdapter
import com.galravan.mangtan.app.adapter.UploadPicAdapter
import com.galravan.mangtan.app.ui.activity.BoxSelectListActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.MineTopicActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.app.ui.activity.ProductSearchActivity
import com.galravan.mangtan.app.ui.activity.PublishActivity
import com.galravan.mangtan.app.ui.activity.TopicDetailActivity
import com.galravan.mangtan.base.mvp.module.bean.IdForm
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.LastTopic
import com.galravan.mangtan.base.mvp.module.bean.MineTopicForm
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.TargetUserIdForm
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.ninegrid.NineGridViewWrapper
import com.galravan.mangtan.base.utils.BitmapSaver
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The square: browsing, a topic's detail, report and block, publishing, my topics (jobs 45-49). */
@RunWith(RobolectricTestRunner::class)
class SquareTest : AppTest() {
    @Test
    fun squareTilesTakeTheirHeightFromThePictureRatioPageOnAndReloadOnResume() {
        AppHarness.launch(loggedIn = true)
        val main = SquareKit.open(MainActivity::class.java)
        SquareKit.square(main.get())
        val list = SquareKit.list(main.get(), TopicAdapter::class.java)
        val tiles = list.adapter as TopicAdapter
        // The first page of the square holds ten topics.
        waitUntil("the first page") { tiles.data.size == 10 }
        // A tile is half the screen wide, and its height is that width divided by the picture's r
        // ratio clamped to 0.75–1.3. On a 1080-px screen (half 540), r=1.33 gives 540/1.3 = 415
        // and r=0.67 gives 540/0.75 = 720.
        val half = ScreenUtils.getScreenWidth() / 2f
        val height = tiles.data.associate { it.id to it.imgHeight }
        assertEquals((half / 1.3f).toInt(), height[30002L]) // ?r=1.33, at most 1.3
        assertEquals((half / 0.75f).toInt(), height[30010L]) // ?r=0.67, at least 0.75
        // Topic 30007 comes out at exactly half the width, which means its ratio is 1.
        assertEquals(half.toInt(), height[30007L])

        // Scrolling to the tenth tile requests the next page, and that page adds one topic.
        list.scrollToPosition(9)
        waitUntil("the second page") { tiles.data.size == 11 }
        assertEquals((half / 1.3f).toInt(), tiles.data[10].imgHeight) // 30012, ?r=1.50
        // Pausing and resuming reloads from the first page, so the list drops back to ten topics.
        main.pause().resume()
        waitUntil("the reload") { tiles.data.size == 10 }

        SquareKit.row(list, 0).performClick()
        // A tile's click starts the detail with the topic ID as a Long extra.
        val detail = nextStarted(main.get())!!
        assertEquals(TopicDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(30001L, detail.getLongExtra(IntentParamKey.ID.name, 0))
    }

    @Test
    fun topicDetailShowsItsPicturesAndLinksLikesUnlikesAndSharesItsLink() {
        AppHarness.launch(loggedIn = true)
        val detail = SquareKit.detail(30001)
        assertEquals("芒糖小助手", detail.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The topic has two banner pictures, and its links are a box followed by goods, in that
        // order.
        assertEquals(2, detail.findViewById<com.youth.banner.Banner<*, *>>(R.id.topic_banner).realCount)
        val links = detail.findViewById<RecyclerView>(R.id.goods_recycler)
        assertEquals(listOf("BlindBox", "Goods"), (links.adapter as ArticleAdapter).data.map { it.type })

        val likes = detail.findViewById<TextView>(R.id.tv_like_num)
        val heart = detail.findViewById<View>(R.id.iv_like_status)
        // The count is parsed as a number, so the like must raise it by exactly one and the unlike
        // must bring it back. The heart's selected state has to follow both steps.
        val before = likes.text.toString().toInt()
        detail.findViewById<View>(R.id.like_panel).performClick()
        waitUntil("liked") { heart.isSelected && likes.text.toString() == "${before + 1}" }
        Thread.sleep(550)
        detail.findViewById<View>(R.id.like_panel).performClick()
        waitUntil("unliked") { !heart.isSelected && likes.text.toString() == "$before" }

        // Row 1 is the goods link, and tapping it opens the product page.
        SquareKit.row(links, 1).performClick()
        assertEquals(ProductDetailActivity::class.java.name, nextStarted(detail)!!.component!!.className)

        detail.findViewById<View>(R.id.iv_share).performClick()
        // The copy item exists only once the share sheet has opened, so waitForView polls for it.
        // The copy is then retried until the clipboard holds this topic's share path.
        val copy = waitForView(detail, "复制链接")
        waitUntil("the share object") {
            copy.performClick()
            SquareKit.clipboard().endsWith("h5/share.html?type=SayDetail&id=30001")
        }
    }

    @Test
    fun likingOnesOwnTopicIsLeftToOthers() {
        AppHarness.launch(loggedIn = true)
        // Topic 30004 belongs to the logged-in user. The like is refused with a toast, and after
        // 500 ms neither the count nor the heart has changed.
        val detail = SquareKit.detail(30004)
        val likes = detail.findViewById<TextView>(R.id.tv_like_num).text.toString()
        detail.findViewById<View>(R.id.like_panel).performClick()
        assertEquals("把点赞的机会留给别人吧", AppHarness.toast())
        idle(500)
        assertEquals(likes, detail.findViewById<TextView>(R.id.tv_like_num).text.toString())
        assertFalse(detail.findViewById<View>(R.id.iv_like_status).isSelected)
    }

    @Test
    fun reportingATopicOnceAndBlockingItsAuthorHidesTheirTopics() {
        AppHarness.launch(loggedIn = true)
        // The block is undone in finally, whatever the outcome, so later tests that read the
        // square still see user 10002's topics.
        val api = ApiFactory.getApiService(ApiService::class.java)
        try {
            val detail = SquareKit.detail(30002)
            // The first report succeeds. A second report of the same topic gets the
            // already-reported toast instead.
            SquareKit.sheet(detail, "举报")
            waitUntil("reported") { AppHarness.toast() == "举报成功" }
            Thread.sleep(550)
            SquareKit.sheet(detail, "举报")
            waitUntil("reported twice") { AppHarness.toast() == "您已举报过该动态，我们会尽快处理" }

            Thread.sleep(550)
            SquareKit.sheet(detail, "拉黑")
            // Blocking closes the detail. The server's first square page must then be non-empty
            // and hold nothing by user 10002.
            waitUntil("blocked") { detail.isFinishing }
            assertEquals("拉黑成功", AppHarness.toast())
            val square = api.squareList(OffsetForm(0)).blockingFirst().module.list
            assertTrue(square.isNotEmpty() && square.none { it.userId == 10002L })
        } finally {
            api.removeBlackItem(TargetUserIdForm(10002)).blockingFirst()
        }
    }

    @Test
    fun publishingUploadsPicturesAttachesGoodsAndABoxAndOpensMyTopics() {
        AppHarness.launch(loggedIn = true)
        // A stale draft is seeded here so that the end of the test can show publishing resets it
        // to an empty LastTopic.
        SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", LastTopic(title = "旧草稿").toString(), true)
        val main = SquareKit.open(MainActivity::class.java).get()
        SquareKit.square(main)
        main.findViewById<View>(R.id.iv_publish_entry).performClick()
        // follow opens PublishActivity from the intent that the entry tap started.
        val publish = SquareKit.follow(main, PublishActivity::class.java)
        val pics = SquareKit.pick(publish, 300 to 200, 200 to 200)
        waitUntil("two uploads") { pics.data.size == 2 }
        assertTrue("the spinner ends with the upload", ShadowDialog.getShownDialogs().none { it.isShowing })
        // Each upload path carries its picture's width-to-height ratio as r, to two decimals:
        // 300×200 gives 1.50 and 200×200 gives 1.00.
        assertTrue(pics.data.all { it.matches(Regex("user/post/[0-9a-f-]+\\.png\\?r=(1\\.50|1\\.00)")) })
        type(publish, R.id.input_publish_title, "今日开盒")
        type(publish, R.id.input_publish_content, "开出了两件好物")

        publish.findViewById<View>(R.id.iv_goods_add).performClick()
        // answer runs the search screen, which must finish itself once a result row is tapped. The
        // 600 ms idle gives the typed query time to produce results.
        SquareKit.answer(publish, ProductSearchActivity::class.java) { search ->
            type(search, R.id.input_search, "耳机")
            idle(600)
            val found = SquareKit.list(search, GoodsListAdapter::class.java)
            waitUntil("the search") { (found.adapter as GoodsListAdapter).data.any { it.goodsName.contains("耳机") } }
            SquareKit.row(found, 0).performClick()
        }
        publish.findViewById<View>(R.id.iv_box_add).performClick()
        // A box is picked by tapping its image, not the whole row.
        SquareKit.answer(publish, BoxSelectListActivity::class.java) { boxes ->
            val found = SquareKit.list(boxes, BoxAdapter::class.java)
            waitUntil("the boxes") { (found.adapter as BoxAdapter).data.isNotEmpty() }
            SquareKit.row(found, 0).findViewById<View>(R.id.imgBox).performClick()
        }
        // Each pick returned through answer shows its own panel on the publish screen.
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.mask_goods_panel).visibility)
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.mask_box_panel).visibility)

        publish.findViewById<View>(R.id.iv_publish_action).performClick()
        // Publishing finishes the screen, resets the draft, and starts my topics. The new topic
        // appears there under the Wait status, with the first uploaded picture.
        waitUntil("published") { publish.isFinishing }
        assertEquals("发布成功，等待审核", AppHarness.toast())
        assertEquals(LastTopic().toString(), SPUtils.getInstance().getString("KEY_LAST_PUBLISH_CONTENT"))
        val mine = SquareKit.follow(publish, MineTopicActivity::class.java)
        val waiting = SquareKit.topics(mine) { it.title == "今日开盒" }
        val topic = (waiting.adapter as TopicStatusAdapter).data.first { it.title == "今日开盒" }
        assertTrue(topic.firstPic.endsWith(pics.data[0]))
        // The server's stored copy lists the box before the goods, and the goods name contains the
        // searched word.
        val stored = ApiFactory.getApiService(ApiService::class.java).topicDetail(IdForm(topic.id)).blockingFirst().module
        assertEquals(listOf("BlindBox", "Goods"), stored.articleList.map { it.type })
        assertTrue(stored.articleList.any { it.name.contains("耳机") })
    }

    @Test
    fun theGoodsPickerIsAScreenThePhoneKnows() {
        AppHarness.launch(loggedIn = true)
        val publish = SquareKit.open(PublishActivity::class.java).get()
        publish.findViewById<View>(R.id.iv_goods_add).performClick()
        // A phone starts only the screens that the manifest declares.
        val picker = shadowOf(publish).nextStartedActivityForResult.intent
        assertEquals(ProductSearchActivity::class.java.name, publish.packageManager.resolveActivity(picker, 0)?.activityInfo?.name)
    }

    @Test
    fun publishNeedsPicturesTitleAndContentTakesNineAndKeepsADraftOnlyWhenSaved() {
        AppHarness.launch(loggedIn = true)
        SPUtils.getInstance().remove("KEY_LAST_PUBLISH_CONTENT", true)
        val publish = SquareKit.open(PublishActivity::class.java).get()
        val send = publish.findViewById<View>(R.id.iv_publish_action)
        // With no pictures, the picture count is the first check that refuses the send.
        send.performClick()
        assertEquals("请至少上传1张图片", AppHarness.toast())

        // Nine 100×100 pictures fill the list. At nine the add tile, which is the header,
        // disappears. One delete brings it back, and the limit text then reads 8 of 9.
        val pics = SquareKit.pick(publish, *Array(9) { 100 to 100 })
        waitUntil("nine uploads") { pics.data.size == 9 }
        assertEquals(0, pics.headerLayoutCount) // no add button past nine
        SquareKit.row(publish.findViewById(R.id.pics_recycler), 0).findViewById<View>(R.id.mIVDelete).performClick()
        idle()
        assertEquals(8, pics.data.size)
        assertEquals(1, pics.headerLayoutCount)
        assertEquals(publish.getString(R.string.string_pic_limit, 8, 9), publish.findViewById<TextView>(R.id.tv_limit_pic).text.toString())
        type(publish, R.id.input_publish_title, "标题")
        Thread.sleep(550)
        send.performClick()
        // A two-character title is below the three-character minimum, so it is refused before the
        // content is checked.
        assertEquals("标题不得少于3个字", AppHarness.toast())
        type(publish, R.id.input_publish_title, "我的标题")
        type(publish, R.id.input_publish_content, "正文")
        Thread.sleep(550)
        send.performClick()
        assertEquals("正文不得少于3个字", AppHarness.toast())

        // Back asks whether to keep the draft. Saving finishes the screen, and a new publish
        // screen restores the title and the eight pictures.
        publish.onBackPressed()
        viewWithText(publish, "保存")!!.performClick()
        assertTrue(publish.isFinishing)
        val again = SquareKit.open(PublishActivity::class.java).get()
        assertEquals("我的标题", again.findViewById<TextView>(R.id.input_publish_title).text.toString())
        assertEquals(8, (again.findViewById<RecyclerView>(R.id.pics_recycler).adapter as UploadPicAdapter).data.size)

        // Cancelling on back also finishes the screen, but it resets the stored draft to an empty
        // LastTopic.
        again.onBackPressed()
        viewWithText(again, "取消")!!.performClick()
        assertTrue(again.isFinishing)
        assertEquals(LastTopic().toString(), SPUtils.getInstance().getString("KEY_LAST_PUBLISH_CONTENT"))
    }

    @Test
    fun myTopicsListByStatusAndDeleteOnlyOnConfirmLeavingTheScreenAndDraftOnCancel() {
        AppHarness.launch(loggedIn = true)
        val draft = LastTopic(title = "草稿").toString()
        // A draft is seeded to show that cancelling a delete leaves the stored draft untouched.
        SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", draft, true)
        val mine = SquareKit.open(MineTopicActivity::class.java).get()
        val waiting = SquareKit.topics(mine) { it.id == 30005L }
        val rows = waiting.adapter as TopicStatusAdapter
        // The list found is the Wait list, so every topic it shows has the status "Wait".
        assertTrue(rows.data.all { it.status == "Wait" })

        // The row's action image asks for confirmation. Cancelling keeps the screen open and
        // leaves the draft as it was.
        SquareKit.row(waiting, rows.data.indexOfFirst { it.id == 30005L }).findViewById<View>(R.id.action_image).performClick()
        viewWithText(mine, "取消")!!.performClick()
        assertFalse(mine.isFinishing)
        assertEquals(draft, SPUtils.getInstance().getString("KEY_LAST_PUBLISH_CONTENT"))

        Thread.sleep(550)
        SquareKit.row(waiting, rows.data.indexOfFirst { it.id == 30005L }).findViewById<View>(R.id.action_image).performClick()
        // Confirming removes topic 30005 both from the adapter and from the server's Wait list.
        viewWithText(mine, "删除")!!.performClick()
        waitUntil("deleted") { rows.data.none { it.id == 30005L } }
        assertEquals("删除成功", AppHarness.toast())
        val stored = ApiFactory.getApiService(ApiService::class.java).topicListMy(MineTopicForm(0, "Wait")).blockingFirst().module.list
        assertTrue(stored.none { it.id == 30005L })
    }

    @Test
    fun aSavedPictureIsPngAsItsNameSaysAndAGalleryWithNoRoomSaysSo() {
        val app = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        Robolectric.setupContentProvider(host.Gallery::class.java, MediaStore.AUTHORITY)
        // saveBitmapToFile writes topic.png into the cache directory. Its first four bytes must be
        // the PNG signature, 0x89 followed by P, N and G.
        assertEquals(BitmapSaver.SUCCESS, BitmapSaver.saveBitmapToFile(app.contentResolver, app.cacheDir.path, "topic", picture))
        val head = File(app.cacheDir, "topic.png").readBytes().take(4)
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), head.map { it.toInt() and 0xff })

        // Registering FullGallery replaces the earlier provider, and its insert yields no URI, so
        // saving to the gallery reports false.
        Robolectric.setupContentProvider(FullGallery::class.java, MediaStore.AUTHORITY)
        assertFalse(BitmapSaver.saveBitmapToGallery(app, "topic", picture))
    }

    /**
     * A gallery whose insert always returns null, as if it had no room.
     */
    class FullGallery : host.Gallery() {
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    }

    @Test
    fun aPictureCellWithMoreDrawsItsCount() {
        val cell = NineGridViewWrapper(RuntimeEnvironment.getApplication())
        // The cell is laid out at 90×90 so that it has a size to draw into. With a more count of
        // 3, its first drawn text is "+3".
        cell.layout(0, 0, 90, 90)
        cell.setMoreNum(3)
        val canvas = Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888))
        cell.draw(canvas)
        assertEquals("+3", shadowOf(canvas).getDrawnTextEvent(0).text)
    }

    /**
     * Polls until a view showing this text is found, and returns that view.
     */
    private fun waitForView(activity: Activity, text: String): View {
        var view: View? = null
        waitUntil(text) { viewWithText(activity, text).also { view = it } != null }
        return view!!
    }
}

/** What the square, message, feedback and share tests share. */
internal object SquareKit {
    /** Starts a screen, to be closed after the test so that no earlier screen keeps drawing. */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        AppHarness.start(type, intent)

    /** Taps the square's tab (芒说). */
    fun square(main: Activity) {
        // Tab index 2 is the square, and the 100 ms idle lets the tab's content attach before
        // lists are searched.
        main.findViewById<android.widget.TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(2).performClick()
        idle(100)
    }

    /**
     * Returns the first item of the primary clip as text, or empty text when nothing was copied,
     * so an endsWith check simply fails until a copy lands.
     */
    fun clipboard(): String {
        val clip = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java).primaryClip
        return clip?.getItemAt(0)?.text?.toString() ?: ""
    }

    /**
     * A depth-first search in child order that returns the first shown view of the given type
     * passing test. A hidden view is skipped together with all its children, even if one of them
     * would match.
     */
    fun <T : View> find(root: View, type: Class<T>, test: (T) -> Boolean): T? {
        if (!root.isShown) return null
        if (type.isInstance(root) && test(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, test)?.let { return it }
        return null
    }

    /** The shown list whose adapter is of this kind. */
    fun list(activity: Activity, adapter: Class<out BaseQuickAdapter<*, *>>): RecyclerView {
        var found: RecyclerView? = null
        waitUntil("a list of ${adapter.simpleName}") {
            idle(20)
            // Each try idles 20 ms first, so pending layout and data can arrive. The list is
            // matched by its adapter's class, not by its view ID.
            found = find(activity.window.decorView, RecyclerView::class.java) { adapter.isInstance(it.adapter) }
            found != null
        }
        return found!!
    }

    /** The view of a row, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        // Scrolling makes sure the row is bound. The position is then offset by the header count,
        // because findViewHolderForAdapterPosition counts headers: with the add tile as header,
        // data row 0 is adapter position 1.
        list.scrollToPosition(position)
        idle(50)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        return list.findViewHolderForAdapterPosition(position + adapter.headerLayoutCount)!!.itemView
    }

    /** The activity just started from this one, started as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Asserts that the next started intent targets this class, then opens the screen from that
        // same intent so its extras reach it.
        val intent = nextStarted(from)!!
        assertEquals(type.name, intent.component!!.className)
        return open(type, intent).get()
    }

    /** Runs the screen this one started for a result, then hands its result back. */
    fun <T : Activity> answer(from: Activity, type: Class<T>, act: (T) -> Unit) {
        // Takes the pending request, runs act on the opened screen and requires that screen to
        // have finished. Its result code and intent are then delivered back to the starting
        // screen, and the idle lets that screen handle them.
        val request = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, request.intent.component!!.className)
        val screen = open(type, request.intent).get()
        act(screen)
        assertTrue(screen.isFinishing)
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** Taps the add tile of the pictures list and answers the gallery with pictures of these sizes. */
    fun pick(activity: Activity, vararg sizes: Pair<Int, Int>): UploadPicAdapter {
        // Storage and camera permissions are granted first so that the picker can start. The first
        // child of the list's header is the add tile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val pics = activity.findViewById<RecyclerView>(R.id.pics_recycler).adapter as UploadPicAdapter
        pics.headerLayout!!.getChildAt(0).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(188, request.requestCode)
        // Each picture is written as a real PNG of the given size. Its name joins nanoTime and the
        // index, so repeated calls get fresh files, and only the path is set on LocalMedia.
        val media = sizes.mapIndexed { i, (w, h) ->
            val file = File(activity.cacheDir, "picked-${System.nanoTime()}-$i.png")
            file.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            LocalMedia().apply { path = file.path }
        }
        // The files go back as the picker's OK result. The uploads then run asynchronously, so
        // callers wait on the returned adapter's data size.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
        return pics
    }

    /** A topic's detail, opened as a square tile opens it, once loaded. */
    fun detail(id: Long): TopicDetailActivity {
        // The ID goes in as a Long extra, in the same form a square tile sends it.
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java)
            .putExtra(IntentParamKey.ID.name, id)
        val detail = open(TopicDetailActivity::class.java, intent).get()
        waitUntil("the topic") { detail.findViewById<TextView>(R.id.tv_topic_title).text.isNotEmpty() }
        return detail
    }

    /** Picks an item of the detail's ⋯ sheet. */
    fun sheet(detail: Activity, item: String) {
        detail.findViewById<View>(R.id.iv_more).performClick()
        idle()
        // Takes the first shown dialog that holds a text view with this item and taps that view.
        // firstNotNullOf throws if no dialog has the item.
        org.robolectric.shadows.ShadowDialog.getShownDialogs().firstNotNullOf { dialog ->
            find(dialog.window!!.decorView, TextView::class.java) { it.text.toString() == item }
        }.performClick()
    }

    /** The my-topics list that comes to hold a topic like this. */
    fun topics(mine: Activity, test: (TopicInfo) -> Boolean): RecyclerView {
        var found: RecyclerView? = null
        waitUntil("my topic") {
            idle(20)
            // as? skips lists with other adapters. A list is returned only once its data holds a
            // topic that passes test.
            found = find(mine.window.decorView, RecyclerView::class.java) {
                (it.adapter as? TopicStatusAdapter)?.data?.any(test) == true
            }
            found != null
        }
        return found!!
    }
}
