/*
 * Names three upgrade levels as string constants, so callers compare against these values rather
 * than literals.
 */
package com.galravan.mangtan.base.mvp.module.bean

object UpgradeType {
    const val TYPE_Force        = "Force"        //强制升级
    const val TYPE_Recommend    = "Recommend"    //建议升级
    const val TYPE_None         = "None"         //不用升级
}
