// Stand-in for the com.go.gowidget core: the interface of a 3D go-widget, as the launcher calls it.
package com.go.gowidget.core;

import android.os.Bundle;

import com.go.gl.view.GLView;

public interface IGoWidget3D {
	int getVersion();

	GLView getContentView();

	void setWidgetCallback(WidgetCallback callback);

	void onStart(Bundle data);

	void onStop();

	Object action(int type, int value, boolean flag, Object... args);

	void onDelete();

	void onRemove();

	boolean onApplyTheme(Bundle data);

	void onEnter();

	void onLeave();

	boolean onActivate(boolean flag, Bundle data);

	boolean onDeactivate(boolean flag, Bundle data);

	void onClearMemory();

	void onEnableInvalidate();

	void onDisableInvalidate();

	int getBackgroundAnimationType();

	GLView getKeepView();

	boolean isSupportDisableInvalidate();
}
