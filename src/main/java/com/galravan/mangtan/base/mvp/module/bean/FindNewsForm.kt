/*
 * Wraps only a start-ads version string, which defaults to empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class FindNewsForm(var startAdsVersion: String = "")
