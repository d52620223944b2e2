/*
 * Holds one app drawer entry: its title, its screen and cell placement, its component, and a
 * string key built when widget info is attached. Call setPlacement before setWidgetInfo for
 * ordinary items, because their key is read from the component's class name.
 */
package com.elrilia.nextlauncher.scene.appdrawer.item;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.elrilia.nextlauncher.gowidget.WidgetItem;

public class AppDrawerItem {

    public int screenIndex;

    public int cellIndex;

    private ComponentName component;

    private boolean hidden = false;

    public WidgetItem widgetInfo;

    public static final Bitmap PLACEHOLDER_ICON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    public String key;

    Paint paint = new Paint();

    private Context context;

    public CharSequence title;

    public AppDrawerItem(Context context, CharSequence title) {
        this.title = title;
        this.context = context;
    }

    public void setPlacement(int screenIndex, int cellIndex, ComponentName component) {
        this.screenIndex = screenIndex;
        this.cellIndex = cellIndex;
        this.component = component;
    }

    /**
     * Stores the widget info and derives the key from it. The key is replaced on every call.
     */
    public void setWidgetInfo(WidgetItem widgetInfo) {
        this.widgetInfo = widgetInfo;
        // Item types other than 1 and 2 use the component class name plus the title. Types 1 and 2
        // use the four sourceInfo fields when sourceInfo is present. Otherwise they use the plugin
        // package, the layout name and the title.
        if (this.widgetInfo.itemType != 1 && this.widgetInfo.itemType != 2) {
            key = component.getClassName() + title;
        } else {
            if (this.widgetInfo.sourceInfo != null) {
                key = this.widgetInfo.sourceInfo.packageName + this.widgetInfo.sourceInfo.className
                        + this.widgetInfo.sourceInfo.layoutName + this.widgetInfo.sourceInfo.layoutId;
            } else {
                key = this.widgetInfo.pluginInfo.packageName + this.widgetInfo.layoutInfo.name
                        + this.title;
            }
        }
    }

    public WidgetItem getWidgetInfo() {
        return widgetInfo;
    }

}
