package com.galravan.mangtan.app.update

/**
 * An update download goes from NONE to DOWNLOADING, then DONE.
 */
internal enum class DownloadState {
    DONE, // 下载完毕
    NONE,  // 尚未下载
    DOWNLOADING, // 正在下载
}
