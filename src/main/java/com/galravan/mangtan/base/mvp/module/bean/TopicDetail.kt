/*
 * Holds the full detail of one topic, where every field has a default so it can be built with no
 * arguments, and isThumbs is a String starting as "False" rather than a Boolean.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TopicDetail(
    var userId:Long = 0,
    var nickname:String = "",
    var headPic:String = "",
    var id:Long = 0L,
    var title:String = "",
    var content:String = "",
    var pics :List<String> = mutableListOf(),
    var browse :String = "",
    var thumbsUp :String = "",
    var articleList :List<ArticleVO> = mutableListOf(),
    var createTime:String = "",
    var isThumbs: String = "False"
)
