/*
 * Gives the string values used for yes/no flags, such as displaySignIn.
 */
package com.galravan.mangtan.base.mvp.module.bean

object BooleanType {
    const val TRUE = "True"
    const val FALSE = "False"
}
