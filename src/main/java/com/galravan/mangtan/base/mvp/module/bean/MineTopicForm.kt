/*
 * Carries a paging offset and a status text, which default to 0 and "Succ".
 */
package com.galravan.mangtan.base.mvp.module.bean

data class MineTopicForm(
        var offset: Int = 0,
        var status: String = "Succ"
)
