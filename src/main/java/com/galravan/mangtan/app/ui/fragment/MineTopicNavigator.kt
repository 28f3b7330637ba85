/*
 * Click listener singleton that opens MineTopicActivity, but only when UserManager.checkLogin()
 * returns true; otherwise the click does nothing.
 */
package com.galravan.mangtan.app.ui.fragment

import android.view.View
import com.galravan.mangtan.app.ui.activity.MineTopicActivity
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils

internal object MineTopicNavigator : View.OnClickListener {
    override fun onClick(view: View?) {
        if(UserManager.checkLogin()) {
            ActivityUtils.startActivity(MineTopicActivity::class.java)
        }
    }
}
