// Stand-in for XPopup's util.XPopupUtils: applyPopupSize only.
package com.lxj.xpopup.util;

import android.view.ViewGroup;

public class XPopupUtils {

    /**
     * Gives the popup content its fixed width / height where popupWidth / popupHeight are set (capped by
     * maxWidth / maxHeight when those are set; wrap sizes are capped by the popup container itself), then
     * runs afterApply, all at once on the calling thread.
     */
    public static void applyPopupSize(ViewGroup content, int maxWidth, int maxHeight, int popupWidth,
                                      int popupHeight, Runnable afterApply) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) {
            if (popupWidth > 0) params.width = maxWidth > 0 ? Math.min(popupWidth, maxWidth) : popupWidth;
            if (popupHeight > 0) params.height = maxHeight > 0 ? Math.min(popupHeight, maxHeight) : popupHeight;
            content.setLayoutParams(params);
        }
        if (afterApply != null) afterApply.run();
    }
}
