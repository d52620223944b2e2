/*
 * Renders the dock's 3D menu model, textured from the current menu theme, and turns taps on its
 * six item groups into actions. showMenu loads the model and starts a bounce animation. drawModel
 * advances that animation each frame, fires the listener near its end, and clears shown when it
 * finishes, hiding the view unless the menu is persistent. A touch-down picks an item against the
 * matrix captured by the last draw and stores it in selectedIndex. onClick reads selectedIndex to
 * report a stats event, then either dismisses the menu with a pending index or launches a screen.
 * Callers read the launch flag and the pending index once each.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.BaseModelView;
import com.elrilia.nextlauncher.scene.dock.animation.AnimationCallback;
import com.elrilia.nextlauncher.scene.dock.animation.DockBounceAnimation;
import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import com.elrilia.nextlauncher.scene.framework.SceneDockManager;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.MenuTheme;
import com.elrilia.nextlauncher.update.StatsReporter;

public class MenuModelView extends AbsMs3dView implements GLView.OnClickListener {

	private BaseModelView modelView;
	private AnimationCallback listener;
	private DockBounceAnimation animation = new DockBounceAnimation();
	/**
	 * Model group ids hit-tested by DockItemPicker; toMenuIndex maps 7..12 onto menu positions
	 * 0..5.
	 */
	private static final int[] menuItemIds = new int[] { 7, 8, 9, 10, 11, 12 };

	private boolean shown;
	private boolean persistent;
	/**
	 * Menu position from the last touch-down, or -1 for a miss; onClick acts on whatever value it
	 * still holds.
	 */
	private int selectedIndex;
	/**
	 * Item handed to the caller after the menu is dismissed; -1 means none, and takePendingIndex
	 * resets it to -1.
	 */
	private int pendingIndex = -1;
	/**
	 * Set only after a start call returns without throwing; consumeLaunched clears it.
	 */
	private boolean launchedActivity = false;
	private Transformation3D offsetTransform;
	/**
	 * Holds the model's full draw matrix, written by drawModel and used for picking;
	 * composeTransform also overwrites it.
	 */
	private Transformation3D viewTransform;
	/**
	 * Set only by ensureLoaded, so drawModel draws nothing before the first showMenu.
	 */
	private boolean loaded = false;

	/**
	 * Both constructors must keep the same setup: the view handles its own clicks, and the offset
	 * translation moves the model along z.
	 */
	public MenuModelView(Context context) {
		super(context, true);
		setOnClickListener(this);
		viewTransform = new Transformation3D();
		offsetTransform = new Transformation3D();
		offsetTransform.setTranslate(0, 0, 25);
	}

	public MenuModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		viewTransform = new Transformation3D();
		offsetTransform = new Transformation3D();
		offsetTransform.setTranslate(0, 0, 25);
	}

	/**
	 * Projects a fixed point of the menu model onto the reference plane and stores the resulting
	 * height in CylinderParams. Example: pageHeight 1000 and a projected y of -120.4 give
	 * (int)879.6 = 879, and a 20-pixel padding leaves 859.
	 */
	public void alignToSlot(int pageHeight) {
		// This reuses viewTransform, so the picking matrix stays replaced until the next
		// drawModel.
		Transformation3D transformation = composeTransform();
		float[] position = new float[] { 39.999f, 35.503f, -27.651f };
		float[] buffer = new float[2];
		transformation.mapVector(position, 0, position, 0, 1);
		getGLRootView().projectFromWorldToReferencePlane(position[0], position[1], position[2], buffer);
		int result = (int) (pageHeight + buffer[1]);
		result -= getResources().getDimensionPixelSize(R.dimen.workspace_page_bottom_padding);
		CylinderParams.setPageCount(result);
	}

	private Transformation3D composeTransform() {
		viewTransform.set(CylinderParams.viewMatrix, 0);
		viewTransform.compose(offsetTransform);
		return viewTransform;
	}

	public void setModelView(BaseModelView modelView) {
		this.modelView = modelView;
	}

	public void setListener(AnimationCallback listener) {
		this.listener = listener;
	}

	public boolean startInit() {
		return shown;
	}

	public void hideMenu() {
		shown = false;
		setVisibility(View.GONE);
	}

	public boolean consumeLaunched() {
		if (launchedActivity) {
			launchedActivity = false;
			return true;
		}
		return false;
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "menu.ms3d", false);
	}

	/**
	 * Creates the model if loadModel has not run yet, and applies the theme bitmaps only once.
	 */
	private void ensureLoaded() {
		if (!loaded) {
			if (model == null) {
				model = new Ms3dModel(this, "menu.ms3d", false);
			}
			refreshBitmaps();
			loaded = true;
		}
	}

	private void refreshBitmaps() {
		MenuTheme menuThemeBean = SceneThemeManager.getInstance().sceneController.shareSource.workspaceStyle;
		int changeColor = (Integer) menuThemeBean.getShader("icon_pressed_mix_color").value;
		model.setTransferMode(changeColor, PorterDuff.Mode.SRC_ATOP);
		
		// Sized by the model's frame count; slots above 6 stay null.
		Bitmap[] bitmaps = new Bitmap[model.getFrameCount()];
		if (!FeatureFlags.debug || LauncherHelper.isSupported(mContext)) {
			bitmaps[0] = menuThemeBean.getAdd().getBitmap();
			bitmaps[1] = menuThemeBean.getWidget().getBitmap();
			bitmaps[2] = menuThemeBean.getWallpaper().getBitmap();
			bitmaps[3] = menuThemeBean.getThemeIcon().getBitmap();
			bitmaps[4] = menuThemeBean.getLauncher().getBitmap();
			bitmaps[5] = menuThemeBean.getSystem().getBitmap();
			bitmaps[6] = menuThemeBean.getIconBackground().getBitmap();
		} else {
			bitmaps[0] = menuThemeBean.getAdd().getBitmap();
			bitmaps[1] = menuThemeBean.getWallpaper().getBitmap();
			bitmaps[2] = menuThemeBean.getThemeIcon().getBitmap();
			bitmaps[3] = menuThemeBean.getTrialAd().getBitmap();
			bitmaps[4] = menuThemeBean.getLauncher().getBitmap();
			bitmaps[5] = menuThemeBean.getSystem().getBitmap();
			bitmaps[6] = menuThemeBean.getIconBackground().getBitmap();
		}
		model.setBitmaps(bitmaps);
	}

	public void refreshIcons() {
		// Before the model exists there is nothing to retexture.
		if (model != null) {
			refreshBitmaps();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// Only a persistent menu whose animation has finished handles touches; any other event is
		// still consumed by returning true.
		if (!shown && persistent) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				selectedIndex = toMenuIndex(DockItemPicker.pickItem(this, event.getX(), event.getY(), model, viewTransform, menuItemIds));
				if (selectedIndex != -1) {
					// Marks the picked item pressed while the finger is down; up or cancel clears
					// the mark.
					model.setFrameEnabled(selectedIndex, true);
				} else {
					if (persistent) {
						// A touch-down that hits no item posts a message instead of selecting one.
						reportMenuTap();
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				if (selectedIndex != -1) {
					model.setFrameEnabled(selectedIndex, false);
				}
			}
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	private void reportMenuTap() {
		LauncherApplication.postMessage(305, this, 32006, 0, null);
	}

	// maps the picked model group to the menu item index
	private int toMenuIndex(int modelIndex) {
		switch (modelIndex) {
			case 7:
				return 0;
			case 8:
				return 1;
			case 9:
				return 2;
			case 10:
				return 3;
			case 11:
				return 4;
			case 12:
				return 5;
		}
		// Any other value, such as -1, passes through unchanged.
		return modelIndex;
	}

	@Override
	protected void drawModel(GLCanvas canvas) {
		// The menu draws with depth testing on, depth writes off and culling off; culling is then
		// restored and depth testing is left off.
		if (loaded && ready) {
			boolean oldState = canvas.isCullFaceEnabled();
			canvas.setCullFaceEnabled(false);
			canvas.setDepthEnable(true);
			canvas.setDepthMask(false);
			canvas.concat(modelView.startInit().getMatrix(), 0);

			// animate if needed
			if (shown) {
				// animation is still running
				if (animation.update()) {
					// The listener fires when consumeNearEnd reports true and is told whether the
					// menu stays open.
					if (animation.consumeNearEnd()) {
						if (listener != null) {
							listener.onChanged(this, persistent);
						}
					}
					// Keeps frames coming until update returns false.
					invalidate();
				} else {
					// The animation is over. A non-persistent show was a dismissal, so the view is
					// hidden; a persistent menu now accepts touches.
					shown = false;
					if (!persistent) {
						setVisibility(View.GONE);
					}
				}
			}
			// Captures the matrix the model is drawn with, so onTouchEvent picks against what is
			// on screen.
			canvas.getMatrix(viewTransform.getMatrix(), 0);
			model.draw(canvas);
			canvas.setDepthMask(true);
			canvas.setDepthEnable(false);
			canvas.setCullFaceEnabled(oldState);
		}
	}

	/**
	 * With persistent true the menu opens for touch; with false the animation plays and the view
	 * then hides, as onClick uses it to dismiss.
	 */
	public void showMenu(boolean persistent) {
		ensureLoaded();
		setVisibility(View.VISIBLE);
		animation.start(-30, 0, 0, 25, persistent, model);
		shown = true;
		this.persistent = persistent;
		invalidate();
	}

	@Override
	public void onClick(GLView view) {

		// The stats event follows selectedIndex in the full layout; -1 reports nothing, and only
		// position 3 changes with the debug flag.
		String event = null;
		switch (selectedIndex) {
			case 0: // add
				event = "menu_add";
				break;
			case 1: // widget
				event = "menu_widget";
				break;
			case 2: // wallpaper
				event = "menu_wall";
				break;
			case 3: // theme
				if (FeatureFlags.debug) {
					event = "menu_update";
				} else {
					event = "menu_theme";
				}
				break;
			case 4: // settings
				event = "menu_set";
				break;
			case 5: // sys settings
				event = "menu_set_sys";
				break;
		}
		if (event != null) {
			StatsReporter.report(getApplicationContext(), event, null);
		}

		// Same condition as refreshBitmaps, so each position acts on the icon drawn there.
		if (!FeatureFlags.debug || LauncherHelper.isSupported(mContext)) {
			switch (selectedIndex) {
				case 0: // add
				case 1: // widget
				case 2: // wallpaper
					showMenu(false);
					// Dismisses the menu, posts a message, and leaves the chosen position for
					// takePendingIndex.
					LauncherApplication.postMessage(307, this, 2021, 0, new Object[] { true, true });
					pendingIndex = selectedIndex;
					break;
				case 3: // theme
					openWidgetScene();
					break;
				case 4: // settings
					openAppSettings();
					break;
				case 5: // sys settings
					openSystemSettings();
					break;
			}
		} else {
			switch (selectedIndex) {
				case 0: // add
					showMenu(false);
					LauncherApplication.postMessage(307, this, 2021, 0, new Object[] { true, true });
					pendingIndex = selectedIndex;
					break;
				case 1:
					showMenu(false);
					LauncherApplication.postMessage(307, this, 2021, 0, new Object[] { true, true });
					// Position 1 shows wallpaper in this layout, so it leaves 2, the wallpaper
					// position of the full layout.
					pendingIndex = 2;
					break;
				case 2:
					openWidgetScene();
					break;
				case 3:
					LauncherHelper.clearCache(mContext);
					break;
				case 4: // settings
					openAppSettings();
					break;
				case 5: // sys settings
					openSystemSettings();
					break;
			}
		}
	}

	/**
	 * Returns the pending index once and resets it to -1; getPendingIndex reads it without
	 * clearing.
	 */
	public int takePendingIndex() {
		final int i = pendingIndex;
		pendingIndex = -1;
		return i;
	}

	public int getPendingIndex() {
		return pendingIndex;
	}

	private void openSystemSettings() {
		Intent i = new Intent(Settings.ACTION_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// A failed start is logged and leaves launchedActivity false.
		try {
			mContext.startActivity(i);
			launchedActivity = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openAppSettings() {
		Intent intent = new Intent(mContext, DeskSettingSceneMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
			launchedActivity = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openWidgetScene() {
		SceneDockManager.getInstance(mContext).openThemeStore(mContext, 5, true);
		// Set without checking whether the store opened.
		launchedActivity = true;
	}
}
