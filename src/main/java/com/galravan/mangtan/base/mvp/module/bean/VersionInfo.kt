/*
 * Describes an available app update: its upgrade type, new version, description, download URL and
 * expected md5, plus download state and the local install file. It implements Serializable, and
 * File is also Serializable, so the whole object can go through Java serialization.
 */
package com.galravan.mangtan.base.mvp.module.bean

import java.io.File
import java.io.Serializable

data class VersionInfo(
    /**
     * 更新类型标识,默认 None
     */
    var upgradeType: String = "None",
    /**
     * 新版本版本号
     */
    var newVersion: String = "",
    /**
     * 更新描述
     */
    var updateContent: String = "",
    /**
     * 新版本下载地址
     */
    var installUrl: String = "",
    /**
     * 安装包的 md5
     */
    var md5Code: String = "",
    /**
     * 是否开始下载
     */
    var startDownload: Boolean = false,
    /**
     * 本地安装文件
     */
    var localFile: File? = null
) : Serializable
