/*
 * Declares an empty class with no fields or members.
 */
package com.galravan.mangtan.base.mvp.module.bean

class VoidForm {
}
