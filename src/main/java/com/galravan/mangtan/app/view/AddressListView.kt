/*
 * Adds to the receive-address list view one abstract callback, which must be implemented, for
 * selectable areas.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.mvp.module.bean.SelectArea
import com.galravan.mangtan.base.mvp.view.ListView

interface AddressListView : ListView<ReceiveAddress> {
    fun showSelectAreas(selectAreas: List<SelectArea>)
}
