/*
 * Mutable data holder that pairs an icon string with a description, both empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SayTagVO (var icon: String =""
                     ,var desc: String =""
)
