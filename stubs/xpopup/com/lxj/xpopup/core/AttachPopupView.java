// Stand-in for XPopup's core.AttachPopupView: content placed below (or, for PopupPosition.Top, above) the atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.XPopupUtils;

public class AttachPopupView extends BasePopupView {
    public FrameLayout attachPopupContainer;

    public AttachPopupView(Context context) {
        super(context);
        attachPopupContainer = new Container(context);
        addView(attachPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    protected void initPopupContent() {
        if (attachPopupContainer.getChildCount() == 0) addInnerContent();
        if (popupInfo.atView == null && popupInfo.touchPoint == null)
            throw new IllegalArgumentException("atView() must be called for AttachPopupView before show()");
        applyBg();
        XPopupUtils.applyPopupSize(attachPopupContainer, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), this::doAttach);
    }

    /** Inflates getImplLayoutId() into attachPopupContainer. */
    protected void addInnerContent() {
        createImplView(attachPopupContainer);
    }

    /** The stand-in draws no background of its own; the layout brings its own. */
    protected void applyBg() {
    }

    /** Moves attachPopupContainer to the atView's left edge, just below it (above it for PopupPosition.Top). */
    protected void doAttach() {
        int[] origin = new int[2];
        ((View) getParent()).getLocationOnScreen(origin);
        float x, top, bottom;
        View atView = popupInfo.atView;
        if (atView != null) {
            int[] at = new int[2];
            atView.getLocationOnScreen(at);
            x = at[0] - origin[0];
            top = at[1] - origin[1];
            bottom = top + atView.getHeight();
        } else {
            x = popupInfo.touchPoint.x - origin[0];
            top = bottom = popupInfo.touchPoint.y - origin[1];
        }
        attachPopupContainer.setTranslationX(x);
        // Only PopupPosition.Top puts the content above the atView in this stub; XPopup's own
        // AttachPopupView also moves it above when there is too little room below.
        if (popupInfo.popupPosition == PopupPosition.Top) {
            attachPopupContainer.measure(MeasureSpec.makeMeasureSpec(screenWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(screenHeight(), MeasureSpec.AT_MOST));
            attachPopupContainer.setTranslationY(top - attachPopupContainer.getMeasuredHeight());
        } else {
            attachPopupContainer.setTranslationY(bottom);
        }
    }
}
