// Stand-in for XPopup's shrunk class name: com.lxj.xpopup.a is XPopup, a.a / a.a_2 (decompiler collision rename) its Builder.
// Kotlin, because Java refuses a nested class named like its enclosing class.
package com.lxj.xpopup

import android.content.Context

class a {
    open class a(context: Context) : XPopup.Builder(context)

    class a_2(context: Context) : a(context)
}
