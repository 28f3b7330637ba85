// Stand-in for XPopup's core.PositionPopupView: content at the top of the screen (or the bottom for PopupPosition.Bottom).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.XPopupUtils;

public class PositionPopupView extends BasePopupView {
    private final FrameLayout container;

    public PositionPopupView(Context context) {
        super(context);
        container = new Container(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void initPopupContent() {
        // Placement here depends only on popupPosition: top or bottom, centred horizontally; the
        // library's PositionPopupView also applies popupInfo offsets.
        if (container.getChildCount() == 0) createImplView(container);
        ((LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (popupInfo.popupPosition == PopupPosition.Bottom ? Gravity.BOTTOM : Gravity.TOP);
        XPopupUtils.applyPopupSize(container, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
    }
}
