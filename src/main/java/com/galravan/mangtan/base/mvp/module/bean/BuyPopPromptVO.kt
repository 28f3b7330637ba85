package com.galravan.mangtan.base.mvp.module.bean

//购买提示
data class BuyPopPromptVO(
    //标题
    var title: String = "",
    //内容
    var content: String = "",
)
