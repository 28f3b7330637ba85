/*
 * Names the sources of a box result; each value equals its constant's name.
 */
package com.galravan.mangtan.base.mvp.module.bean

//盲盒结果来源类型
object BoxResultSourceType {
    const val TYPE_BLIND_BOX: String = "TYPE_BLIND_BOX"                   //盲盒
    const val TYPE_WAREHOUSE: String = "TYPE_WAREHOUSE"                   //仓库
}
