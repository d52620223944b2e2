/*
 * Item record for a placed app widget: itemType 4, a widget id and an Intent naming the widget's
 * component. When saved, widgetIntent is turned into the inherited intent URI string, and when
 * loaded it is parsed back from that string.
 */
package com.elrilia.nextlauncher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.elrilia.data.ItemInfo;

import java.net.URISyntaxException;

public class LauncherAppWidgetInfo extends ItemInfo{

	public Intent widgetIntent;

	public int spanIndex;

	View hostView = null;

	
	public LauncherAppWidgetInfo(int widgetId) {
		// Every constructor passes through here, so each instance gets itemType 4.
		itemType = 4;
		this.widgetId = widgetId;
	}
	
	public LauncherAppWidgetInfo(int widgetId, ComponentName componetName) {
		this(widgetId);
		if (componetName != null) {
			widgetIntent = new Intent();
			widgetIntent.setComponent(componetName);
		}
	}

	/**
	 * We just need to copy the contents of a LauncherAppWidgetInfo, so this is
	 * not a deep copy.
	 * 
	 * @param info
	 */
	public LauncherAppWidgetInfo(LauncherAppWidgetInfo info) {
		// Only the widget id and widgetIntent are carried over. The Intent object is shared with
		// the source, so changing it changes both records.
		this(info.widgetId);
		widgetIntent = new Intent();
		widgetIntent = info.widgetIntent;
	}
	
	@Override
	public void writeObject(ContentValues cv, String version) {
		// The URI must be set before super.writeObject stores the inherited fields. A null
		// widgetIntent leaves intent unchanged.
		if (widgetIntent != null)
			intent = widgetIntent.toUri(0);
		super.writeObject(cv, version);
	}
	
	@Override
	public void readObject(Cursor cursor, String version) {
		super.readObject(cursor, version);
		// On a malformed URI the stack trace is printed and widgetIntent keeps its previous value.
		if (intent != null)
			try {
				widgetIntent = Intent.parseUri(intent, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
	}

	@Override
	public String toString() {
		return "AppWidget(id=" + Integer.toString(widgetId) + ")";
	}

	@Override
	public void unbind() {
		super.unbind();
		hostView = null;
	}

	public View getHostView() {
		return hostView;
	}
}
