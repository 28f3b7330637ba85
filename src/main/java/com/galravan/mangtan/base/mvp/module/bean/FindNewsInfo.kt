/*
 * Bundles a start-ads version, a mutable ad list and version info, each defaulting to empty or a
 * new instance.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class FindNewsInfo(var startAdsVersion: String = "",
                        var startAds: MutableList<AdInfoBean> = mutableListOf(),
                        var version: VersionInfo = VersionInfo())
