// Stand-in for XPopup's shrunk util.XPopupUtils (com.lxj.xpopup.util.c): d(...) is applyPopupSize.
package com.lxj.xpopup.util;

import android.view.ViewGroup;

public class c extends XPopupUtils {
    public static void d(ViewGroup content, int maxWidth, int maxHeight, int popupWidth, int popupHeight,
                         Runnable afterApply) {
        applyPopupSize(content, maxWidth, maxHeight, popupWidth, popupHeight, afterApply);
    }
}
