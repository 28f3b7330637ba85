// Stand-in for XPopup's core.CenterPopupView: content centred on the screen, at most 80% of its width by default.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {
    private final FrameLayout container;

    public CenterPopupView(Context context) {
        super(context);
        container = new Container(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected int getMaxWidth() { return (int) (screenWidth() * 0.8f); }

    @Override
    protected void initPopupContent() {
        if (container.getChildCount() == 0) {
            View impl = createImplView(container);
            if (impl != null) ((LayoutParams) impl.getLayoutParams()).gravity = Gravity.CENTER;
        }
        XPopupUtils.applyPopupSize(container, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
    }
}
