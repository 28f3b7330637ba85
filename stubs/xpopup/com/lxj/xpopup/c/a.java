// Stand-in for XPopup's shrunk OnCancelListener (com.lxj.xpopup.c.a); its onCancel() kept the real name.
package com.lxj.xpopup.c;

import com.lxj.xpopup.interfaces.OnCancelListener;

public interface a extends OnCancelListener {
}
