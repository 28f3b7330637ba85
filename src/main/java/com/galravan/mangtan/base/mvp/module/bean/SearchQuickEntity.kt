/*
 * Data holder for one name. Equality and the hash code use only that name, and the string form is
 * the JSON that GsonUtils produces.
 */
package com.galravan.mangtan.base.mvp.module.bean

import com.blankj.utilcode.util.GsonUtils

data class SearchQuickEntity( var name: String=""
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check returns false for null and for subclass instances.
        if (other?.javaClass != SearchQuickEntity::class.java) return false

        other as SearchQuickEntity

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return GsonUtils.toJson(this)
    }
}
