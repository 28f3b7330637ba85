/*
 * Keeps the channel code in SPUtils under "channelCode", which reads back as an empty string until
 * it is set; the vendor name is fixed.
 */
package com.galravan.mangtan.base.utils

import com.blankj.utilcode.util.SPUtils

object ChannelManager {

    fun getChannelCode(): String {
        return SPUtils.getInstance().getString("channelCode", "")
    }

    fun setChannelCode(channelCode: String) {
        SPUtils.getInstance().put("channelCode", channelCode)
    }

    fun getVendorName(): String = "VIVO"

}
