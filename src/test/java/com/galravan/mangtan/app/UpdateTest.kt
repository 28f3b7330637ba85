/*
 * Robolectric tests for the update flow. StandIn.server publishes a version with its apk bytes,
 * then MainActivity or a fresh UpdateHelper asks for it and VersionUpdateDialog offers it.
 * Confirming hands a request to the shadow DownloadManager. The tests play the downloader
 * themselves in completeDownload and then look for the installer intent with installerOpened. The
 * published version is server state that outlives each test, which is why withdraw publishes
 * "None" afterwards. downloader installs the system downloads package and sets it enabled or
 * disabled, and this decides what a confirm does.
 */
package com.galravan.mangtan.app

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.NewUser.popup
import com.galravan.mangtan.app.ui.activity.EnvironmentConfigurationActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.update.UpdateHelper
import com.galravan.mangtan.app.update.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Version update: the offer, the download through the system downloader, the MD5 check and the installer (job 69). */
@RunWith(RobolectricTestRunner::class)
class UpdateTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Any bytes serve as the release, as long as the downloaded file matches the bytes published
     * with it.
     */
    private val apk = "PK mangtan 2.0.0 release".toByteArray()

    @After
    fun withdraw() = StandIn.server.publishVersion("None", "", "", ByteArray(0))

    /** The device has its system downloader, enabled unless said otherwise. */
    private fun downloader(enabled: Boolean = true) {
        // The package must exist in the shadow PackageManager before its enabled state can be set.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.providers.downloads" })
        app.packageManager.setApplicationEnabledSetting("com.android.providers.downloads",
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_DEFAULT else PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0)
    }

    /** The downloader's part: fetches the newest request from the stand-in (or writes these bytes) and reports it done. */
    private fun completeDownload(bytes: ByteArray? = null): File {
        val manager = app.getSystemService(DownloadManager::class.java)
        // Scans ids 0 to requestCount + 1 and takes the highest one with a request, so the newest
        // download is used whether ids start at 0 or 1; with requests at ids 1 and 2, requestCount
        // is 2, the range is 0..3 and last picks 2.
        val id = (0L..shadowOf(manager).requestCount.toLong() + 1).last { shadowOf(manager).getRequest(it) != null }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val file = File(request.destination.path!!)
        // Without bytes, the file gets what the request's URI serves, which is the published apk;
        // given bytes, the file is written with them instead.
        file.writeBytes(bytes ?: URL(request.uri.toString()).readBytes())
        // The status is set before the broadcast so that it already reads successful when the
        // completion broadcast is handled.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // idle lets the app's receiver handle the broadcast before the file is returned.
        idle()
        return file
    }

    private fun installerOpened(): Intent? {
        // Drains started activities until one carries the package-archive MIME type, returning
        // null once the queue is empty; any other started activities are consumed along the way.
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return null
            if (next.type == "application/vnd.android.package-archive") return next
        }
    }

    @Test
    fun anOfferedUpdateDownloadsFromTheStandInAndOpensTheInstaller() {
        AppHarness.launch()
        downloader()
        StandIn.server.publishVersion("Optional", "2.0.0", "修复了若干问题", apk)
        val controller = AppHarness.start(MainActivity::class.java)
        val main = controller.get()
        waitUntil("the update offer") { popup<VersionUpdateDialog>(main) != null }
        // The dialog shows the version as (v2.0.0) and the published notes verbatim.
        assertTrue(texts(main).containsAll(listOf("(v2.0.0)", "修复了若干问题")))

        popup<VersionUpdateDialog>(main)!!.findViewById<View>(R.id.tv_confirm).performClick()
        val file = completeDownload()
        assertTrue(file.readBytes().contentEquals(apk))
        // The installer is opened with ACTION_VIEW on the downloaded package.
        assertEquals(Intent.ACTION_VIEW, installerOpened()!!.action)
        controller.pause().stop().destroy()
    }

    /** Checks with a fresh helper on a plain screen; records how the check ended. */
    private class Check {
        /**
         * Stays null until the helper reports, then holds the Boolean given to the second
         * callback.
         */
        var result: Boolean? = null
        var failed = false
        /**
         * startUpdate runs in the initializer, so constructing a Check starts the check at once;
         * only the second and third callbacks are recorded.
         */
        val helper = UpdateHelper({}, { result = it }, { failed = true }).also { it.startUpdate() }
    }

    @Test
    fun noOfferEndsQuietlyAnOptionalOneCanBeDeclinedAForcedOneCannot() {
        AppHarness.launch()
        downloader()
        val host = AppHarness.start(EnvironmentConfigurationActivity::class.java).get()
        val none = Check()
        // With "None" still published, the check ends with false and shows no dialog.
        waitUntil("no update") { none.result == false }
        assertNull(popup<VersionUpdateDialog>(host))

        StandIn.server.publishVersion("Optional", "2.0.1", "可选更新", apk)
        val optional = Check()
        waitUntil("the optional offer") { popup<VersionUpdateDialog>(host) != null }
        popup<VersionUpdateDialog>(host)!!.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel on an optional offer reports false at once, and no download request is made.
        assertEquals(false, optional.result)
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)

        StandIn.server.publishVersion("Force", "2.0.2", "必须更新", apk)
        // The Check is not kept, since only the dialog is inspected for a forced offer.
        Check()
        waitUntil("the forced offer") { popup<VersionUpdateDialog>(host) != null }
        val forced = popup<VersionUpdateDialog>(host)!!
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tv_cancel).visibility)
        // On a forced offer, a back key must leave the dialog shown.
        forced.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(forced.isShow)
    }

    @Test
    fun aDamagedDownloadIsDeletedAndADisabledDownloaderIsReported() {
        AppHarness.launch()
        downloader()
        val host = AppHarness.start(EnvironmentConfigurationActivity::class.java).get()
        StandIn.server.publishVersion("Optional", "2.0.3", "校验", apk)
        val damaged = Check()
        waitUntil("the offer") { popup<VersionUpdateDialog>(host) != null }
        popup<VersionUpdateDialog>(host)!!.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming reports true before any download has finished.
        assertEquals(true, damaged.result)
        // Bytes that differ from the published apk must set failed, delete the file and open no
        // installer.
        val file = completeDownload("not the release".toByteArray())
        assertTrue(damaged.failed)
        assertFalse(file.exists())
        assertNull(installerOpened())

        // With the downloads package disabled, confirming reports false and shows a prompt instead
        // of requesting a download.
        downloader(enabled = false)
        val disabled = Check()
        waitUntil("the second offer") { popup<VersionUpdateDialog>(host) != null }
        popup<VersionUpdateDialog>(host)!!.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(false, disabled.result)
        assertTrue(texts(host).contains("你的手机下载器不可用，是否前往开启吧"))
    }
}
