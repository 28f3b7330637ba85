/*
 * Singleton usable as a (View) -> Unit callback. invoke forwards to onPublishClick, which ignores
 * the view and opens publishing.
 */
package com.galravan.mangtan.app.ui.fragment

import android.view.View
import com.galravan.mangtan.app.utils.ActivityNavigator

internal object PublishClickHandler : Function1<View, Unit>{

    override fun invoke(view: View) {
        onPublishClick(view)
    }

    fun onPublishClick(view: View) {
        ActivityNavigator.openPublish()
    }
}
