// Stand-in for XPopup's enums.PopupPosition: where a position / attach popup goes.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top, Bottom
}
