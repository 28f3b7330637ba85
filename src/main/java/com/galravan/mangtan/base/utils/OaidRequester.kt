package com.galravan.mangtan.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier

/**
 * Asks the MSA OAID SDK for this device's OAID. fetch() hands the callback the OAID, or "" when the device
 * has none, the SDK is not supported or fails; exactly once per fetch, later on the main thread. A non-empty
 * cert (the PEM text the server's user/app/oaid returns) is passed to the SDK first.
 */
class OaidRequester(private val callback: (oaid: String) -> Unit) {
    private val main = Handler(Looper.getMainLooper())

    fun fetch(context: Context, cert: String?) {
        var delivered = false
        fun deliver(oaid: String) {
            main.post {
                if (!delivered) {
                    delivered = true
                    callback(oaid)
                }
            }
        }
        try {
            if (!cert.isNullOrEmpty()) MdidSdkHelper.InitCert(context, cert)
            val code = MdidSdkHelper.InitSdk(context, false) { supplier: IdSupplier? ->
                deliver(if (supplier != null && supplier.isSupported) supplier.oaid ?: "" else "")
            }
            if (code != MdidSdkHelper.INIT_OK) deliver("")
        } catch (e: Throwable) {
            deliver("")
        }
    }
}
