/*
 * Runs when a grid animation finishes, after CylinderGridHandler installs it on code 2: it resets
 * the grid's layoutDone flag, nulls the grid's pageChangeListener field, then rebinds the dialog's
 * grid.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            CylinderGridHandler

class CylinderSelectCallback implements AnimationCallback {
    final CylinderGridHandler owner;
    CylinderSelectCallback(CylinderGridHandler owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(GLView view)
    {
        owner.view.layoutDone = false;
        owner.view.pageChangeListener = null;
        owner.view.dialogScene.rebindGrid();
    }
}
