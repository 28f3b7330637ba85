package com.galravan.mangtan.base.mvp.module.bean

/*
* APP上线通知
*/
class AppOnlineEvent
