/*
 * Mutable share request with a type string and four optional fields, each null by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class ShareForm(
    var type : String=""
    ,var sayId:String?=null //盲答orderId
    ,var boxId:String?=null //盲盒详情页的boxId
    ,var goodsId:String?=null //商品详情页参数
    ,var levelIcon:String ?=null //开盲盒结果页的盲盒等级
)
