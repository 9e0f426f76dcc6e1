// Stand-in for the XPopup library (com.lxj.xpopup): the confirm callback of the confirm popup.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
