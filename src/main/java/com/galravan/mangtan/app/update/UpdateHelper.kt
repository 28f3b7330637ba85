package com.galravan.mangtan.app.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import com.galravan.mangtan.base.mvp.module.bean.FindNewsForm
import com.galravan.mangtan.base.mvp.module.bean.FindNewsInfo
import com.galravan.mangtan.base.mvp.module.bean.VersionInfo
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.galravan.mangtan.base.utils.Md5Util
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.lxj.xpopup.XPopup
import java.io.File

/**
 * The update flow behind UpdateManager: asks the server (user/app/findNews) for the newest version,
 * shows VersionUpdateDialog when there is one ("Force" has no cancel and cannot be dismissed),
 * downloads the APK with the system DownloadManager once the user agrees, checks its MD5 against
 * VersionInfo.md5Code and hands it to the package installer.
 *
 * onStart runs when a check starts. onResult(true) means the update goes on (a download is
 * running); onResult(false) means it ended (no new version, declined, downloader unavailable, or
 * the installer was opened). onError means the check or the download failed.
 */
class UpdateHelper(
    private val onStart: () -> Unit,
    private val onResult: (Boolean) -> Unit,
    private val onError: () -> Unit
) {
    private val apiService: ApiService by lazy { ApiFactory.getApiService(ApiService::class.java) }

    private var downloadState = DownloadState.NONE

    /** The version being downloaded, and the DownloadManager id of its download. */
    private var pendingVersion: VersionInfo? = null
    private var downloadId = -1L
    private var completeReceiver: BroadcastReceiver? = null

    fun startUpdate() {
        onStart()
        // A download still running is left alone.
        if (downloadState == DownloadState.DOWNLOADING) {
            onResult(true)
            return
        }
        apiService.appFindNews(FindNewsForm(SPUtils.getInstance().getString("KEY_LAST_AD_VERSION")))
            .compose(RxUtils.ioToMainTransformer())
            .subscribe({ response: BaseJsonResponse<FindNewsInfo> ->
                if (response.isSuccess) {
                    showNewVersion(response.module.version)
                } else {
                    LogUtils.i("更新检查失败：${response.errorMessage}")
                    onError()
                }
            }, { e: Throwable ->
                LogUtils.i("更新检查失败：$e")
                onError()
            })
    }

    private fun showNewVersion(version: VersionInfo) {
        // "None", or nothing to download, is no update.
        if (version.upgradeType == "None" || version.installUrl.isBlank()) {
            onResult(false)
            return
        }
        val activity = ActivityUtils.getTopActivity()
        if (activity == null) {
            onResult(false)
            return
        }
        val force = version.upgradeType == "Force"
        val dialog = VersionUpdateDialog(activity, version, VersionUpdateDialog.UpdateCallback(
            onCancel = { onResult(false) },
            onOk = { download(version) }
        ))
        XPopup.Builder(activity)
            .dismissOnBackPressed(!force)
            .dismissOnTouchOutside(!force)
            .asCustom(dialog)
            .show()
    }

    private fun download(version: VersionInfo) {
        val context = Utils.getApp()
        if (!DownloadSettingsHelper.checkDownloader(context)) {
            // The helper has asked the user to turn the system downloader on.
            onResult(false)
            return
        }
        // A file left by an earlier download is replaced.
        val file = apkFile(context, version)
        file.delete()

        val request = DownloadManager.Request(Uri.parse(version.installUrl))
            .setTitle("芒品 v${version.newVersion}")
            .setDescription(version.updateContent)
            .setMimeType(APK_MIME_TYPE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(file))
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        listenForCompletion()
        downloadId = manager.enqueue(request)
        pendingVersion = version
        version.localFile = file
        version.startDownload = true
        downloadState = DownloadState.DOWNLOADING
        onResult(true)
    }

    private fun listenForCompletion() {
        if (completeReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                if (id == downloadId) onDownloadComplete(context, id)
            }
        }
        completeReceiver = receiver
        Utils.getApp().registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun onDownloadComplete(context: Context, id: Long) {
        completeReceiver?.let { Utils.getApp().unregisterReceiver(it) }
        completeReceiver = null
        val version = pendingVersion
        pendingVersion = null
        downloadId = -1L
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val file = version?.localFile
        if (version == null || file == null || downloadStatus(manager, id) != DownloadManager.STATUS_SUCCESSFUL
            || !file.exists()) {
            downloadState = DownloadState.NONE
            onError()
            return
        }
        if (!md5Matches(file, version)) {
            // A damaged or different file is not installed; the next check downloads it again.
            LogUtils.i("安装包校验失败：${file.path}")
            file.delete()
            downloadState = DownloadState.NONE
            onError()
            return
        }
        downloadState = DownloadState.DONE
        // The download's content: URI, which the installer may read once granted.
        install(context, manager.getUriForDownloadedFile(id) ?: Uri.fromFile(file))
    }

    private fun downloadStatus(manager: DownloadManager, id: Long): Int {
        manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            }
        }
        return DownloadManager.STATUS_FAILED
    }

    /** An empty md5Code leaves nothing to check against. */
    private fun md5Matches(file: File, version: VersionInfo): Boolean {
        if (version.md5Code.isBlank()) return true
        return try {
            Md5Util.computeMd5(file).equals(version.md5Code, ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    /** Opens the package installer on the APK; the update ends here. */
    private fun install(context: Context, apk: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(apk, APK_MIME_TYPE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
            onResult(false)
        } catch (e: Exception) {
            LogUtils.i("无法打开安装程序：$e")
            onError()
        }
    }

    private fun apkFile(context: Context, version: VersionInfo): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        return File(dir, "mangtan_${version.newVersion}.apk")
    }

    private companion object {
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}
