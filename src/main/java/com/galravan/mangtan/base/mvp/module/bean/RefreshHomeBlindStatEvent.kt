package com.galravan.mangtan.base.mvp.module.bean

/**
 * 更新
 */
class RefreshHomeBlindStatEvent
