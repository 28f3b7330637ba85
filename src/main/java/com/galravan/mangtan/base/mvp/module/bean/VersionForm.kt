package com.galravan.mangtan.base.mvp.module.bean

/**
 * 软件版本 表单数据
 */

data class VersionForm(var version: String = "")
