// Stand-in for XPopup's core.BottomPopupView: content across the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lxj.xpopup.util.XPopupUtils;

public class BottomPopupView extends BasePopupView {
    private final FrameLayout container;

    public BottomPopupView(Context context) {
        super(context);
        container = new Container(context);
        // This stub has no drag gesture on the content; XPopup's own BottomPopupView, by default,
        // lets the user drag the content down to dismiss it.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void initPopupContent() {
        if (container.getChildCount() == 0) createImplView(container);
        XPopupUtils.applyPopupSize(container, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
    }
}
