/*
 * Plain pair of mutable name and info strings, both empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class FreightInfo(var name: String = "", var info: String = "")
