/*
 * String constants naming two order actions, each equal to its own name.
 */
package com.galravan.mangtan.base.mvp.module.bean

object OrderOperate {
    //删除
    const val TYPE_OPERATE_DELETE  = "TYPE_OPERATE_DELETE"
    //确认收货
    const val TYPE_OPERATE_CONFIRM  = "TYPE_OPERATE_CONFIRM"
}
