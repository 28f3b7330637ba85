/*
 * Holds the details of one shipment: the goods name, picture, price and quantity, the carrier, its
 * picture and order number, a list of track entries, and a list of goods items to recommend.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TransportDetailInfo(
    var goodsName: String       = "",
    var goodsPic: String        = "",
    var price: String           = "",
    var quantity: Int           = 0,
    var transportCp: String     = "",     //物流公司
    var transportPic: String    = "",  //物流图片
    var transportOrder: String  = "",  //物流单号
    var trTracks: MutableList<TransportTrackVO> = mutableListOf(),
    var recomGoods: MutableList<GoodsItem> = mutableListOf()
)
