/*
 * Maps message codes to dialog scene steps, running after the base dispatch: 0 shows the
 * background and plays the enter animation, 2 fades in, 1 fades out and starts closing, 3 checks
 * the empty case, 4 dismisses popups and 6 sets up the edge model view.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Handler;
import android.os.Message;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogMessageHandler extends Handler {
    final UserFolderDialogScene scene;
    DialogMessageHandler(UserFolderDialogScene scene)
    {
        super();
        this.scene = scene;
    }

    public void dispatchMessage(Message message)
    {
        // The base dispatch runs first, then the code is matched; unmatched codes do nothing more.
        super.dispatchMessage(message);
        if(message.what == 0)
        {
            scene.setBgLayoutVisible(true);
            scene.playEnterAnimation();
        } else
        if(message.what == 2)
        {
            scene.beginFadeIn();
        } else
        if(message.what == 1)
        {
            scene.beginFadeOut();
            scene.startClose();
        } else
        if(message.what == 3)
        {
            scene.notifyEmptyIfNeeded();
        } else
        if(message.what == 4)
        {
            // Code 4 needs obj to be a Boolean: another type throws ClassCastException and null
            // throws NullPointerException when unboxed.
            boolean immediate = ((Boolean)message.obj).booleanValue();
            scene.dismissPopups(immediate);
        } else
        if(message.what == 6)
            scene.initEdgeModelView();
    }
}
