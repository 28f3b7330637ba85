package com.galravan.mangtan.app.utils

import com.aliyun.aliyunface.api.ZIMFacade
import com.blankj.utilcode.util.Utils

/**
 * The device description (metaInfo) that the Aliyun face check's server side needs to start a
 * real-person check: sent with the name and id-card number, and answered with the certifyId that
 * ZIMFacade.verify then takes.
 */
object ZimMetaInfoProvider {
    fun getMetaInfo(): String {
        return ZIMFacade.getMetaInfos(Utils.getApp())
    }
}
