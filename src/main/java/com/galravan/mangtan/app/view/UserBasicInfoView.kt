package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.mvp.view.ListView

/**
 * onBlacklistRemoved has no default body, so every implementer must supply it.
 */
interface UserBasicInfoView : ListView<UserBasicInfo> {
    fun onBlacklistRemoved()
}
