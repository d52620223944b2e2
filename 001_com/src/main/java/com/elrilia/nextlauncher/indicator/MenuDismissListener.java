/*
 * After the menu's gather animation, dismisses the indicator's menu if there is an indicator, then
 * opens the smart menu edit layer through LayerManager for this menu.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.nextlauncher.LayerManager;

class MenuDismissListener implements FolderGatherCallback {
    final SmartMenu menu;
    final SmartIndicator indicator;
    MenuDismissListener(SmartMenu smartMenu, SmartIndicator indicator) {
        this.menu = smartMenu;
        this.indicator = indicator;
    }

    @Override
    public void onGatherFinished() {
        if(indicator != null){
            // A null indicator skips only the dismiss; the edit layer still opens.
            indicator.dismissMenu(false);
        }
        LayerManager.getInstance().showSmartMenuEdit(menu);
    }

}
