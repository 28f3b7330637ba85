/*
 * String constants that name which screen a share poster comes from.
 */
package com.galravan.mangtan.base.mvp.module.bean

object ShareFromModule {
    const val OpenBoxResult="OpenBoxResult"//盲盒等级分享海报
    const val SayDetail="SayDetail" //盲盒商品者盲答分享海报
    const val BoxGoods="BoxGoods" //商品分享海报
    const val BoxDetail="BoxDetail" //盲盒分享海报
}
