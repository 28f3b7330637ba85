/*
 * Builds FancyShowCaseView overlays that place a layout resource over an activity, close on touch
 * and have their enter and exit animations turned off.
 */
package com.galravan.mangtan.app.utils

import android.app.Activity
import com.galravan.mangtan.R
import com.blankj.utilcode.util.Utils
import me.toptas.fancyshowcase.FancyShowCaseView

object ShowCaseHelper {

    @JvmOverloads
    @JvmStatic
    fun buildShowCase(act: Activity, resId: Int, id: String, colorId: Int = R.color.showcase_background): FancyShowCaseView {
        // The id goes to showOnce, so distinct overlays need distinct ids.
        return FancyShowCaseView.Builder(act)
            .fitSystemWindows(false)
            .backgroundColor(Utils.getApp().resources.getColor(colorId))
            .closeOnTouch(true)
            .customView(resId, null)
            .showOnce(id)
            .exitAnimation(null)
            .enterAnimation(null)
            .build()
    }

    @JvmOverloads
    @JvmStatic
    fun showShowCase(act: Activity, resId: Int, id: String, colorId: Int = R.color.showcase_background) {
        // Builds and shows in one step; buildShowCase returns the view unshown for callers that
        // show it later.
        buildShowCase(act, resId, id, colorId).show()
    }
}
