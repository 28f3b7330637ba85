// Stand-in for XPopup's core.AttachPopupView: content placed below (or, for PopupPosition.Top, above) the atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.XPopupUtils;

public class AttachPopupView extends BasePopupView {
    /** attachPopupContainer */
    public FrameLayout B;

    public AttachPopupView(Context context) {
        super(context);
        B = new Container(context);
        addView(B, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** initPopupContent */
    @Override
    protected void C0() {
        if (B.getChildCount() == 0) M0();
        if (a.a() == null && a.k == null)
            throw new IllegalArgumentException("atView() must be called for AttachPopupView before show()");
        N0();
        XPopupUtils.applyPopupSize(B, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), this::O0);
    }

    /** addInnerContent: inflates getImplLayoutId() into B. */
    protected void M0() {
        createImplView(B);
    }

    /** applyBg: the stand-in draws no background of its own; the layout brings its own. */
    protected void N0() {
    }

    /** doAttach: moves B to the atView's left edge, just below it (above it for PopupPosition.Top). */
    protected void O0() {
        int[] origin = new int[2];
        ((View) getParent()).getLocationOnScreen(origin);
        float x, top, bottom;
        View atView = a.a();
        if (atView != null) {
            int[] at = new int[2];
            atView.getLocationOnScreen(at);
            x = at[0] - origin[0];
            top = at[1] - origin[1];
            bottom = top + atView.getHeight();
        } else {
            x = a.k.x - origin[0];
            top = bottom = a.k.y - origin[1];
        }
        B.setTranslationX(x);
        if (a.popupPosition == PopupPosition.Top) {
            B.measure(MeasureSpec.makeMeasureSpec(screenWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(screenHeight(), MeasureSpec.AT_MOST));
            B.setTranslationY(top - B.getMeasuredHeight());
        } else {
            B.setTranslationY(bottom);
        }
    }
}
