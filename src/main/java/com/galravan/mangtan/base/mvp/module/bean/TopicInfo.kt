/*
 * Holds a topic summary whose equality and hash depend only on id, so two instances with the same
 * id but different titles or thumbs counts are equal.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TopicInfo(
    var id: Long = 0,
    var userId: Long = 0,
    var title: String = "",
    var nickname: String = "",
    var headPic: String = "",
    var thumbsUp: String = "",
    var firstPic: String = "",
    var createTime: String = "",
    var status: String = "",
    var tagVO:SayTagVO = SayTagVO(),
    var imgHeight:Int = 0,
    var isThumbs: String = "False"
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TopicInfo

        // Other fields are ignored here, so in a HashSet an updated copy with the same id counts
        // as a duplicate of the old one.
        if (id != other.id) return false

        return true
    }

    /**
     * Matches equals: equal ids always give equal hashes, which hash-based collections need.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

}
