// Stand-in for XPopup's enums.PopupAnimation (only the value the app uses; the stand-in does not animate).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
