/*
 * Keeps one app-wide update run by handing a lazily built UpdateHelper three callbacks that move
 * state between 0, 1 and 2, so a start request made while state is 1 only shows a toast.
 */
package com.galravan.mangtan.app.update

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils

/**
 * App 更新管理类
 */
object UpdateManager {

    /** 更新状态：0,未开始更新；1，更新中；2，更新完成*/
    private var state = 0

    private var updating = false

    /** 更新助手类 (懒加载)*/
    private val helper: UpdateHelper by lazy {
        UpdateHelper(
            {
                state = 1
            },
            { it: Boolean ->
                LogUtils.i("当前的更新返回：$it")
                // True keeps state at 1, still running; false marks it finished (2).
                state = if (it) 1 else 2
            },
            {
                LogUtils.i("当前的更新返回错误")
                // The failure toast is skipped when startDownload was last called with true.
                if (!isUpdating()) ToastUtils.showShort("更新遇到麻烦了，请稍后重试...")
                state = 2
            }
        )
    }

    /** 开始更新 */
    fun startDownload(updating: Boolean) {
        this.updating = updating
        // Only state 1 blocks; states 0 and 2 both start again.
        if (state == 1) (ToastUtils.showShort("当前正在更新中...")) else helper.startUpdate()
    }

    fun isUpdating(): Boolean {
        return updating
    }
}
