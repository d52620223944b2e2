/*
 * A grid view with all behaviour inherited from DockSliderGridView, adding only the constructor
 * used when inflating from layout XML.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

public class FolderSelectAppCylinderGridView extends DockSliderGridView {
    public FolderSelectAppCylinderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
