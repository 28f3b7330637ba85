/*
 * String constants naming three feedback types, usable as compile-time values.
 */
package com.galravan.mangtan.base.mvp.module.bean

object FeedbackKey{
        const val TYPE_SUGGEST = "Suggest"
        const val TYPE_PROBLEM = "Problem"
        const val TYPE_COMPLAINTS = "Complaints"
}
