/*
 * Carries one flag, showDot, which has no default and must be given when an instance is built.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TriggerMineRedDotEvent(var showDot: Boolean)
