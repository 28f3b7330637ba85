/*
 * Checks whether the system download provider package is enabled and, if it is not, asks the user
 * to turn it on. checkDownloader reads the package's enabled state, and a false result shows a
 * confirm dialog on the current top activity. Confirming the dialog opens the download provider's
 * app details screen, or the app list if that screen cannot be started.
 */
package com.galravan.mangtan.app.update

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.galravan.mangtan.app.utils.DialogHelper
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.interfaces.OnConfirmListener

object DownloadSettingsHelper {
    private fun isDownloaderEnabled(context: Context): Boolean {
        val state = context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
        // DEFAULT and ENABLED count as enabled, and above API 18, DISABLED_UNTIL_USED also counts
        // as disabled.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
        } else {
            state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
        }
    }

    private fun showEnableDialog() {
        DialogHelper.showConfirmDialog(
            ActivityUtils.getTopActivity(), null, "你的手机下载器不可用，是否前往开启吧",
            "取消", "前往设置", SettingsDialogCallback
        )
    }

    /**
     * Returns at once, since the dialog only prompts the user and does not change the returned
     * value.
     */
    fun checkDownloader(context: Context): Boolean {
        var result = isDownloaderEnabled(context)
        when (result) {
            true -> {
            }
            else -> showEnableDialog()
        }
        return result
    }

    private object SettingsDialogCallback : OnConfirmListener {
        override fun onConfirm() {
            // Uses whichever activity is on top when the user confirms.
            openAppDetailsSettings(ActivityUtils.getTopActivity())
        }
    }

    // Opens the system downloader's app details, falling back to the app list
    private fun openAppDetailsSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:com.android.providers.downloads")
            // The context may not be an Activity, so the new-task flag is set.
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // Reached when no activity handles the app details action, so this falls back to the
            // general application list.
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
