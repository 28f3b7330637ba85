/*
 * Declares an empty class whose equality falls back to object identity.
 */
package com.galravan.mangtan.base.mvp.module.bean

class VoidResult {
}
