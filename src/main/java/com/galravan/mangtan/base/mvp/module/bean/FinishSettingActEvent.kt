package com.galravan.mangtan.base.mvp.module.bean

/**
 * 退出设置界面的通知
 */
class FinishSettingActEvent
