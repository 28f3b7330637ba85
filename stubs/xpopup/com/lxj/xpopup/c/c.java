// Stand-in for XPopup's shrunk OnConfirmListener (com.lxj.xpopup.c.c): a() is onConfirm().
package com.lxj.xpopup.c;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public interface c extends OnConfirmListener {
    void a();

    @Override
    default void onConfirm() { a(); }
}
