/*
 * Mutable data holder for a single search keyword, which is empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SearchForm(var keyword:String="")
