package com.galravan.mangtan.base.mvp.module.bean

/**
 * 收藏
 */
class RefreshCollectListEvent
