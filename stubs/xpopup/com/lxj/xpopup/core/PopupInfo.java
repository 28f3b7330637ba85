// Stand-in for XPopup's core.PopupInfo: the options a Builder gives a popup.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public View atView;
    /** A screen point an AttachPopupView is placed against when there is no atView. */
    public PointF touchPoint;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean moveUpToKeyboard = true;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition;
}
