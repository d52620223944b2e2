package com.elrilia.nextlauncher.scene.preview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elrilia.nextlauncher.BackKeyHandler;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.indicator.SmartIndicator;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.preview.ScreenManager;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.animation.Transformation3D;
import com.go.gl.math3d.Ray;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;

import java.util.ArrayList;

/**
 * The screen preview (layer 3, R.id.preview): every workspace screen as a thumbnail in a grid,
 * plus an "add" cell while fewer than MAX_SCREENS exist. A tap on a thumbnail goes to that
 * screen, a tap on the add cell adds an empty screen; deleteScreen, setHomeScreen and moveScreen
 * change the screens through the ScreenManager, which keeps the stored screens in step.
 */
public class PreviewScene extends GLViewGroup implements GLDragListener, BackKeyHandler {
	/** The most screens the workspace takes. */
	public static final int MAX_SCREENS = 9;
	private static final int COLUMNS = 3;

	private LauncherScreen launcher;
	private ScreenManager screenManager;
	private SmartIndicator smartIndicator;
	private final ArrayList pendingTasks = new ArrayList();
	private final Rect cellRect = new Rect();
	private int selectedScreen = -1;
	/** 0 while hidden, 1 once shown: CellLayoutScene flattens its depth by it. */
	private float transitionProgress;
	private boolean hiding;
	private boolean dockDragging;
	private int enterMode;

	public PreviewScene(Context context) {
		this(context, null);
	}

	public PreviewScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GLView.GONE);
	}

	public void setLauncher(LauncherScreen launcher) {
		this.launcher = launcher;
	}

	public void setScreenManager(ScreenManager manager) {
		this.screenManager = manager;
	}

	public void setSmartIndicator(SmartIndicator indicator) {
		this.smartIndicator = indicator;
	}

	private WorkspaceScene getWorkspace() {
		return launcher == null ? null : (WorkspaceScene) launcher.getLayer(1);
	}

	private int getScreenCount() {
		WorkspaceScene workspace = getWorkspace();
		return workspace == null ? 0 : workspace.getChildCount();
	}

	// ---------------------------------------------------------------------------------------------
	// showing and hiding

	/**
	 * Shows the preview with the current screen selected; mode is the first parameter of layer
	 * switch 3 (1 from the options menu and intent action 3).
	 */
	public void enter(int mode) {
		enterMode = mode;
		hiding = false;
		WorkspaceScene workspace = getWorkspace();
		selectedScreen = workspace == null ? 0 : workspace.getCurrentScreen();
		setVisibility(GLView.VISIBLE);
		transitionProgress = 1f;
		runPendingTasks();
		invalidate();
	}

	/**
	 * The preview was opened by a pinch: the touch point selects the thumbnail under it.
	 */
	public void enterFromTouch(float x, float y, MotionEvent event) {
		int screen = screenAt(x, y);
		if (screen >= 0) {
			selectedScreen = screen;
		}
		invalidate();
	}

	/**
	 * Leaves the preview for the workspace on the selected screen.
	 */
	public void exit(boolean animate) {
		if (getVisibility() != GLView.VISIBLE) {
			return;
		}
		hiding = true;
		WorkspaceScene workspace = getWorkspace();
		if (workspace != null && selectedScreen >= 0 && selectedScreen < workspace.getChildCount()) {
			workspace.setCurrentScreen(selectedScreen);
		}
		transitionProgress = 0f;
		setVisibility(GLView.GONE);
		hiding = false;
		if (launcher != null) {
			launcher.showLayer(1, animate);
		}
	}

	/**
	 * A folder opened from the dock while the preview shows: the preview hides without moving
	 * the workspace.
	 */
	public void startHiding() {
		hiding = true;
		transitionProgress = 0f;
		setVisibility(GLView.GONE);
		hiding = false;
	}

	/**
	 * false hides the preview without moving the workspace (a folder above it goes on to the app
	 * selector); true shows it again as it was entered.
	 */
	public void setActive(boolean active) {
		if (active) {
			enter(enterMode);
		} else {
			startHiding();
		}
	}

	public boolean isHiding() {
		return hiding;
	}

	public float getTransitionProgress() {
		return transitionProgress;
	}

	/**
	 * A dock icon is dragged over the preview: thumbnails stop reacting to taps meanwhile.
	 */
	public void onDockDragChanged(boolean dragging) {
		dockDragging = dragging;
	}

	/**
	 * The preview's own screen choice is pending (a widget waits for the user to pick a screen).
	 */
	public boolean isChoosingScreen() {
		return enterMode == 2;
	}

	public int getSelectedScreen() {
		return selectedScreen;
	}

	/**
	 * Runs the task once the preview is shown and laid out (placing a widget on the selected
	 * screen).
	 */
	public void runWhenShown(final PreviewCallback task) {
		if (getVisibility() == GLView.VISIBLE && getWidth() > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					task.onFinished();
				}
			});
		} else {
			pendingTasks.add(task);
		}
	}

	private void runPendingTasks() {
		while (!pendingTasks.isEmpty()) {
			runWhenShown((PreviewCallback) pendingTasks.remove(0));
		}
	}

	/**
	 * The screens' content changed (wallpaper cut, widget placed): thumbnails are drawn again.
	 */
	public void refresh(boolean all) {
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// screen edits

	public boolean addScreen() {
		int count = getScreenCount();
		if (count >= MAX_SCREENS || screenManager == null) {
			return false;
		}
		boolean added = screenManager.addScreen(count, false);
		invalidate();
		return added;
	}

	/**
	 * Deletes the screen and its items; the last screen is kept.
	 */
	public void deleteScreen(int screen) {
		if (screenManager == null || getScreenCount() <= 1 || screen < 0 || screen >= getScreenCount()) {
			return;
		}
		screenManager.removeScreen(screen);
		if (selectedScreen >= getScreenCount()) {
			selectedScreen = getScreenCount() - 1;
		}
		invalidate();
	}

	public void deleteCurrentScreen() {
		deleteScreen(selectedScreen);
	}

	public void setHomeScreen(int screen) {
		if (screenManager != null && screen >= 0 && screen < getScreenCount()) {
			screenManager.setDefaultScreen(screen);
			LauncherApplication.getSettingsManager().getEffectPrefs().setMainScreen(screen, true);
			invalidate();
		}
	}

	public void moveScreen(int from, int to) {
		if (screenManager != null && from != to) {
			screenManager.moveScreen(from, to);
			selectedScreen = to;
			invalidate();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// layout, drawing and touch

	/**
	 * The rectangle of grid cell index (thumbnails first, then the add cell).
	 */
	private Rect cellBounds(int index, Rect out) {
		int rows = (MAX_SCREENS + COLUMNS - 1) / COLUMNS;
		int cellWidth = getWidth() / COLUMNS;
		int cellHeight = getHeight() / rows;
		int column = index % COLUMNS;
		int row = index / COLUMNS;
		int padding = Math.min(cellWidth, cellHeight) / 12;
		out.set(column * cellWidth + padding, row * cellHeight + padding, (column + 1) * cellWidth - padding,
				(row + 1) * cellHeight - padding);
		return out;
	}

	/**
	 * @return the screen under the point, getScreenCount() for the add cell, -1 for none
	 */
	int screenAt(float x, float y) {
		int count = getScreenCount();
		int cells = count < MAX_SCREENS ? count + 1 : count;
		for (int i = 0; i < cells; i++) {
			if (cellBounds(i, cellRect).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		WorkspaceScene workspace = getWorkspace();
		if (workspace == null || workspace.getWidth() == 0) {
			return;
		}
		int count = workspace.getChildCount();
		for (int i = 0; i < count; i++) {
			GLView page = workspace.getChildAt(i);
			cellBounds(i, cellRect);
			float scale = Math.min(cellRect.width() / (float) workspace.getWidth(),
					cellRect.height() / (float) workspace.getHeight());
			int saved = canvas.save();
			canvas.translate(cellRect.left, cellRect.top);
			canvas.scale(scale, scale);
			canvas.translate(-page.getLeft(), -page.getTop());
			workspace.drawScreen(canvas, i, i == selectedScreen ? 255 : 200);
			canvas.restoreToCount(saved);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != GLView.VISIBLE) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && !dockDragging) {
			int target = screenAt(event.getX(), event.getY());
			if (target == getScreenCount()) {
				addScreen();
			} else if (target >= 0) {
				selectedScreen = target;
				exit(true);
			}
		}
		return true;
	}

	@Override
	public boolean onBackKeyPressed() {
		if (getVisibility() == GLView.VISIBLE) {
			exit(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onHomeKeyPressed(boolean animate) {
		if (getVisibility() == GLView.VISIBLE) {
			exit(animate);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// drags: an item dragged onto a thumbnail goes to that screen

	private int dragTarget = -1;

	@Override
	public void onDragStart(GLDragView dragView) {
		dragTarget = -1;
	}

	@Override
	public void onDragEnd(GLDragView dragView) {
		dragTarget = -1;
		invalidate();
	}

	@Override
	public int onCheckTouch(GLDragView dragView, float x, float y, Ray ray) {
		return getVisibility() == GLView.VISIBLE ? 1 : 0;
	}

	@Override
	public boolean onDragMove(GLDragView dragView, float x, float y, Ray ray) {
		int screen = screenAt(x, y);
		dragTarget = screen < getScreenCount() ? screen : -1;
		return true;
	}

	@Override
	public void onDragEnter(GLDragView dragView) {
	}

	@Override
	public void onDragExit(GLDragView dragView) {
		dragTarget = -1;
	}

	@Override
	public long onDragHover(GLDragView dragView, float x, float y, Ray ray) {
		return 0;
	}

	@Override
	public boolean onDropFrom(GLDragView dragView, float x, float y, Ray ray, GLDragListener target, boolean accepted) {
		return accepted;
	}

	@Override
	public boolean onDropTo(GLDragView dragView, float x, float y, Ray ray, GLDragListener source) {
		int screen = screenAt(x, y);
		if (screen < 0 || screen >= getScreenCount()) {
			return false;
		}
		selectedScreen = screen;
		invalidate();
		return false;
	}

	@Override
	public boolean onDrawDraggedView(GLDragView dragView, GLCanvas canvas, GLView child, Transformation3D transform) {
		return false;
	}
}
