/*
 * Dock item made of an app string id and an app drawable id, from which DockIconAdapter reads its
 * label and icon. packageName is fixed in the constructor.
 */
package com.elrilia.nextlauncher.scene.dock.views;

public class ResourceEntry
{

    final DockCylinderGridView gridView;
    public int iconResId;
    public int labelResId;
    public String packageName;

    public ResourceEntry(DockCylinderGridView gridview, int labelResId, int iconResId)
    {
        super();
        gridView = gridview;
        packageName = "com.elrilia.nextlauncher";
        this.labelResId = labelResId;
        this.iconResId = iconResId;
    }
}
