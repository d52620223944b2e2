/*
 * An interface through which the views reach the launcher activity without depending on it. Layers
 * are addressed by int id. Messages travel through handleMessage as a sender, a message id, an int
 * parameter and varargs. Intents start through three startIntent overloads, each adding an
 * argument: first launch bounds, then a result callback. The interface also hands out the shared
 * drag view, the widget host, the top and layer containers, and the progress dialog controls.
 */
package com.elrilia.nextlauncher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragView;
import com.elrilia.nextlauncher.folder.FolderChildContainer;

import java.util.List;

/**
 * What the launcher's views ask of the launcher activity: its layers by id, layer switches,
 * intent launches and the shared drag and folder views.
 */
public interface LauncherController {

	public Context getContext();

	public Activity getActivity();

	public GLView getLayer(int layer);

	public boolean isLayerShowing(int layer);

	public void showLayer(int layer, boolean needAnim, Object... objs);

	public boolean handleMessage(Object sender, int msgId, int param, Object... objs);

	public TopGlContainer getTopContainer();

	public ViewGroup getLayerContainer();

	public void startIntent(Intent intent, Object params);

	public void startIntent(Intent intent, Object params, Rect bounds);

	/**
	 * The callback receives the outcome through LauncherAware.onLaunchResult.
	 */
	public void startIntent(Intent intent, Object params, Rect bounds, LauncherAware callback);

	public void startActivityForResultSafely(Intent intent, int requestCode);

	public GLDragView getDragView();

	public AppWidgetHost getWidgetHost();

	public void showAppSelector(List apps, int type, int requestCode, FolderChildContainer callback);

	public void hideFolderSelectView();

	public void showIconReplace(Object target, int type);

	public void onIconReplaceHidden(int defaultScreen);

	/**
	 * Turns the touch input of the whole GL scene off and on.
	 */
	public void setInputEnabled(boolean enabled);

	public int getOrientation();

	public boolean isLoaded();

	public boolean showProgressDialog(int textId, int count);

	public void dismissProgressDialog(int progress);

	public int getStatusBarHeight();

}
