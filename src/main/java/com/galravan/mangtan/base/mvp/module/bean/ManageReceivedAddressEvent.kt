/*
 * Declares an empty class with no fields, so its instances carry no data.
 */
package com.galravan.mangtan.base.mvp.module.bean

class ManageReceivedAddressEvent
