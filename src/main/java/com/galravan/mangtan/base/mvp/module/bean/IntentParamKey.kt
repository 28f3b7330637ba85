/*
 * Lists eleven key constants, from ID to KEYWORD, and each constant's name can serve as a string
 * key.
 */
package com.galravan.mangtan.base.mvp.module.bean

enum class IntentParamKey {
    ID, TYPE, URL, POSITION, TITLE, BEAN, SOURCE, OPERATE, LIST, BOOLEANKEY, KEYWORD
}
