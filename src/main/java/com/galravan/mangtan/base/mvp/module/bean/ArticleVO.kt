package com.galravan.mangtan.base.mvp.module.bean

/**
 * 产品  | 文章
 */
data class ArticleVO(
    var id: Long = 0L,
    var name : String = "", // 名称
    var pic  : String = "",// 封面
    var price : String = "", // 价格
    var type  : String = "", // 类型
)
