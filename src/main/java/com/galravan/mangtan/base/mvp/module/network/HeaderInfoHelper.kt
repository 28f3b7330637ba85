/*
 * Collects device, app and session details into a map with one-letter keys and serializes it
 * either as JSON or as a "key=value&key=value" string. Only the optional entries whose source is
 * non-empty are added, so the set of keys varies from call to call. The map is rebuilt on every
 * call, which gives each request a fresh timestamp and the current session. The request
 * interceptor uses the string form, the RSA public key and the encryption flag for every outgoing
 * call.
 */
package com.galravan.mangtan.base.mvp.module.network

import android.os.Build
import android.util.ArrayMap
import com.galravan.mangtan.base.DefaultConstants
import com.galravan.mangtan.base.mvp.module.bean.SPConstants
import com.galravan.mangtan.base.utils.ChannelManager
import com.galravan.mangtan.base.utils.RsaUtils
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.AppUtils
import java.net.URLEncoder
import java.security.PublicKey

object HeaderInfoHelper {

    private const val RSA_PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfZXVrlmW8p1qQHqX+B5KWpWSEvqvfMwRYwiZyVSWwjGeaxwplhXDKydX8jB4DJFSoZEDTD1lPhkhHlRIZ+CwErDFP6u1ycAU667+dJvPq1QSY3zxPIHp+GaocFPIDYwPnXR7p8Pv/9Dys8BEVcDlcGlNoH8qvsy/s7ggjVish1wIDAQAB"

    /**
     * Parsed once, on first use of this object, from the key saved with the server address if any. The interceptor uses it to wrap each request's AES
     * key for the "x-arg" header.
     */
    val publicKey: PublicKey = RsaUtils.loadPublicKey(ApiUtil.getServerPublicKey() ?: RSA_PUBLIC_KEY)

    /**
     * 请求是否加密的标记
     */
    val encryptedTag: Boolean
        get() = true


    /**
     * Builds a new map per call; entries follow ArrayMap's internal ordering, not the order in
     * which they are put.
     */
    private fun getMobileDeviceInfo(): Map<String, String> {
        val headerInfo: MutableMap<String, String> = ArrayMap()

        // 请求类型
        headerInfo["t"] = "A"

        // 会话 ID
        if (UserManager.currentUser.sessionId.isNotEmpty()) {
            // Left out when no user session exists, so logged-out requests carry no "s" key.
            headerInfo["s"] = UserManager.currentUser.sessionId
        }

        // 时间戳
        headerInfo["h"] = System.currentTimeMillis().toString()

        // 渠道
        val channelCode = ChannelManager.getChannelCode()
        if (channelCode.isNotEmpty()) {
            headerInfo["f"] = channelCode
        }

        if ("".isNotBlank()) {
            headerInfo["e"] = ""
        }

        val deviceId = DeviceUtils.getUniqueDeviceId()
        if (deviceId.isNotEmpty()) {
            headerInfo["x"] = deviceId
        }

        // 版本
        headerInfo["v"] = "${AppUtils.getAppVersionName()}.${DefaultConstants.DEFAULT_VALUE}"

        // 系统版本(这里指的是系统版本)
        if (Build.VERSION.RELEASE.isNotEmpty()) {
            headerInfo["o"] = Build.VERSION.RELEASE
        }

        // 手机厂商
        if (Build.MANUFACTURER.isNotEmpty()) {
            // Only the manufacturer is URL-encoded, so a space becomes "+"; the other values go in
            // as they are.
            headerInfo["d"] = URLEncoder.encode(Build.MANUFACTURER, "UTF-8")
        }
        // 手机型号
        if (Build.MODEL.isNotEmpty()) {
            // The emptiness check reads Build.MODEL, but the stored value comes from
            // DeviceUtils.getModel().
            headerInfo["m"] = DeviceUtils.getModel()
        }
        // 手机渠道
        if (ChannelManager.getVendorName().isNotEmpty()) {
            headerInfo["c"] = ChannelManager.getVendorName()
        }

        // Android ID
        if (DeviceUtils.getAndroidID().isNotEmpty()) {
            headerInfo["i"] = DeviceUtils.getAndroidID()
        }

        // OAID
        val oaid = SPUtils.getInstance().getString(SPConstants.KEY_PHONE_OAID, "")
        // The empty default stands for "no OAID saved", so the key is left out until one is
        // stored.
        if (oaid.isNotEmpty()) {
            headerInfo["w"] = SPUtils.getInstance().getString(SPConstants.KEY_PHONE_OAID, "")
        }

        return headerInfo
    }

    /**
     * With json true, Gson renders the map as a JSON object; with false, entries are joined as
     * key=value pairs, e.g. {t=A, h=123} becomes "t=A&h=123".
     */
    fun getMobileDeviceInfoToJson(json: Boolean = true): String {
        val header = getMobileDeviceInfo()
        return if (json) {
            GsonUtils.toJson(header)
        } else {
            val builder = StringBuilder()
            for ((key, value) in header.entries) {

                // Only the first pair has no leading "&".
                if (builder.isEmpty()) {
                    builder.append("$key=${value}")
                } else {
                    builder.append("&${key}=${value}")
                }
            }

            builder.toString()
        }

    }
}
