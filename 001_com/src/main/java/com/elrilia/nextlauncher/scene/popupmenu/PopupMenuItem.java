/*
 * Text button for one popup menu entry, styled from the current scene theme; it keeps the
 * string-resource id it shows, which the layer uses as the action code when it is clicked.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.view.Gravity;

import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.ScenePopupMenuTheme;

public class PopupMenuItem extends GLTextViewWrapper {

	public final static int ITEM_WIDTH = ScreenUtil.dpToPx(140f); // in pixels
	public final static int ITEM_HEIGHT = ScreenUtil.dpToPx(46f); // in pixels
	private int itemId;

	public PopupMenuItem(Context context, int itemId, int side) {
		super(context);
		this.itemId = itemId;
		ScenePopupMenuTheme theme = SceneThemeManager.getInstance().sceneController.shareSource.widgetStyle;
		// A left-aligned item, used when the menu opens to the anchor's right, takes the theme's
		// right button background, and a right-aligned item takes the left one.
		setBackgroundDrawable(side == Gravity.LEFT ? theme.getButtonRight().getDrawable() : theme.getButtonLeft().getDrawable());
		setText(itemId);
		setTextColor(((Integer) theme.getTextColor().value).intValue());
		showTextShadow();
		setGravity(side | Gravity.CENTER_VERTICAL);
		getTextView().setPadding(20, 0, 20, 0);
	}

	public int getItemId() {
		return itemId;
	}
}
