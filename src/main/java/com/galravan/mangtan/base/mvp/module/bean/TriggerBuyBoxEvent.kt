/*
 * An empty class with no fields, so an instance carries nothing beyond its type.
 */
package com.galravan.mangtan.base.mvp.module.bean

class TriggerBuyBoxEvent
