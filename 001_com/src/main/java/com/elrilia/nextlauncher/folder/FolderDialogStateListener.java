/*
 * Observers of a folder dialog's opening, closing, showing, hiding and dismissal.
 */
package com.elrilia.nextlauncher.folder;

public interface FolderDialogStateListener {
    public void onOpen(UserFolderDialog dialog);

    public void onClose(UserFolderDialog dialog);

    public void onShow(UserFolderDialog dialog);

    public void onHide(UserFolderDialog dialog);

    public void onDismiss(UserFolderDialog dialog);
}
