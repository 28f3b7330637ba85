package com.galravan.mangtan.base.mvp.module.bean

/**
 * 刷新
 */
class RefreshHomeBannersEvent
