// Stand-in for Anko's shrunk properties facade (org.jetbrains.anko.b): a = backgroundResource, b = imageResource setters.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView

object b {
    @JvmStatic
    fun a(view: View, res: Int) = view.setBackgroundResource(res)

    @JvmStatic
    fun b(view: ImageView, res: Int) = view.setImageResource(res)
}
