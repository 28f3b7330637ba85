package com.galravan.mangtan.base.mvp.module.bean

/*
 * 授权码Event
 * */
class AliAuthCodeEvent(val code: String)
