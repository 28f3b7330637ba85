// Stand-in for XPopup (com.github.li-xiaojun:XPopup 2.3.x, not served): XPopup.Builder with the options the app sets.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    /** Collects options into a PopupInfo that asCustom / asConfirm hand to the popup. Shrunk names as the callers use them. */
    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) { this.context = context; }

        /** atView: the view an AttachPopupView is placed against. */
        public Builder c(View atView) { popupInfo.atView = atView; return this; }

        /** dismissOnBackPressed */
        public Builder d(boolean value) { popupInfo.dismissOnBackPressed = value; return this; }

        /** dismissOnTouchOutside */
        public Builder e(boolean value) { popupInfo.dismissOnTouchOutside = value; return this; }

        /** hasShadowBg */
        public Builder f(boolean value) { popupInfo.hasShadowBg = value; return this; }

        /** moveUpToKeyboard (kept, the stand-in does not move popups) */
        public Builder g(boolean value) { popupInfo.moveUpToKeyboard = value; return this; }

        /** popupAnimation (kept, the stand-in shows without animation) */
        public Builder h(PopupAnimation animation) { popupInfo.popupAnimation = animation; return this; }

        /** popupPosition */
        public Builder i(PopupPosition position) { popupInfo.popupPosition = position; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.a = popupInfo;
            return popupView;
        }

        public BasePopupView b(BasePopupView popupView) { return asCustom(popupView); }

        /** A confirm popup on bindLayoutId (0: one built in code) with tv_title, tv_content, tv_cancel, tv_confirm. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            ConfirmPopupView popup = new ConfirmPopupView(context, bindLayoutId, title, content, cancelBtnText,
                    confirmBtnText, confirmListener, cancelListener, isHideCancel);
            asCustom(popup);
            return popup;
        }

        public ConfirmPopupView a(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                  CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                  OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            return asConfirm(title, content, cancelBtnText, confirmBtnText, confirmListener, cancelListener,
                    isHideCancel, bindLayoutId);
        }
    }
}
