/*
 * Holds an address update: optType is a non-null string that is empty by default, and all the
 * other fields are nullable and null by default, so a caller can leave out any of them.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class UpdateAddressForm(
    var optType: String             = "",
    var addressId: String?          = null,
    var receiver: String?           = null,
    var mobile: String?             = null,
    var province: String?           = null,
    var city: String?               = null,
    var district: String?           = null,
    var address: String?            = null,
    var isDefault: String?          = null
)
