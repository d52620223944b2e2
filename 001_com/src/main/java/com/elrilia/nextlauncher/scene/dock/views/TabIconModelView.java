/*
 * Draws a four-slot 3D dock tab whose slots show add actions, widget actions or pages of
 * wallpapers, and turns taps on those slots into launcher actions. Two models share one mesh:
 * model is the face on show and iconModel is the back face that receives incoming content, so
 * flips and drag page turns draw both half a turn apart with a crossfaded alpha. drawModel
 * advances the flip, slide and overshoot animations each frame and, when one ends, calls hideTab,
 * finishSlide or finishDrag to commit the new content, mode, page or visibility. Choosing add-app
 * or one of the launcher's own wallpaper entries switches mode to 4, 5 or 6, builds a
 * DockCylinderGridView and slides the tab; the grid's state and index callbacks slide it back and
 * pick the next tab. Models load lazily through ensureModelsLoaded, and resetModels empties them
 * again when a flip hides the tab.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.BaseModelView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.dock.animation.DockFadeAnimation;
import com.elrilia.nextlauncher.scene.dock.animation.DockTwoPhaseAnimation;
import com.elrilia.nextlauncher.scene.dock.folderanim.DockFolderAnimator;
import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.ScreenIndicator;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.DockStyle;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.wallpaper.ThemeItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabIconModelView extends AbsMs3dView implements GLView.OnClickListener,
		OnStateChangedListener, OnIndexChangedListener
{
	/**
	 * Maps a page position to a model frame index; its length of 4 also sets how many wallpapers
	 * one page holds, and with these values position i is frame i.
	 */
	private static final int[]	slotIndices		= new int[] {0, 1, 2, 3 };
	private static final int[]	dockAddIcons	= new int[] { R.drawable.dock_add_app,
			R.drawable.dock_add_folder, R.drawable.dock_add_next_shortcut,
			R.drawable.dock_add_shortcut					};

	/**
	 * Supplies both the picking geometry and the model-view matrix through startInit(), so it must
	 * be set before the first touch or draw.
	 */
	private BaseModelView		parentModel;
	private ScreenIndicator		screenIndicator;

	/**
	 * Back face built from the same mesh as model; it holds the incoming tab or page while model
	 * still shows the current one.
	 */
	private Ms3dModel			iconModel;
	private DockCylinderGridView		gridView;
	/**
	 * ThemeItem list fetched once, on the first wallpaper page setup, then reused for paging and
	 * for looking up tapped wallpapers.
	 */
	private ArrayList			wallpapers;
	// image fade-in/out (flip)
	private DockFadeAnimation		flipAnimation;
	/**
	 * True from startFlip until hideTab runs after the fade animation has ended.
	 */
	private boolean				flipping		= false;
	// Y-axis rotation (page drag)
	private float				rotationAngle;
	// translation (fold/unfold)
	private DockTwoPhaseAnimation	slideAnimation;
	/**
	 * While true, touches are swallowed and isReady reports false.
	 */
	private boolean				translating		= false;
	/**
	 * Direction of the running slide; finishSlide reads it to decide between hiding the tab and
	 * restoring the mode.
	 */
	private boolean				expanding		= false;
	/**
	 * Frame under the last ACTION_DOWN, or -1 when nothing was hit; onClick acts on it.
	 */
	private int					pressedIndex	= -1;
	// tab state
	private int					mode			= 0;
	/**
	 * True only in wallpaper mode when there are more wallpapers than slots; onDrag and settleDrag
	 * do nothing while it is false.
	 */
	private boolean				hasPages		= false;
	/**
	 * Page shown on model; it changes only in finishDrag.
	 */
	private int					currentPage		= 0;
	/**
	 * Page being loaded on iconModel during a drag; it differs from currentPage until finishDrag
	 * commits it.
	 */
	private int					targetPage		= 0;
	/**
	 * Ceiling of wallpaper count over slot count, e.g. 9 wallpapers give 3 pages.
	 */
	private int					pageCount;
	/**
	 * When false, hideTab hides the tab and clears both models once the flip ends.
	 */
	private boolean				keepVisible;
	private boolean				dragging		= false;
	/**
	 * Accumulated horizontal drag in pixels, clamped to plus or minus the view width, and reset to
	 * 0 by finishDrag.
	 */
	private float				dragOffset;
	private boolean				attached		= false;
	/**
	 * When set, an expanding slide in modes 4 to 6 attaches the grid view as it finishes.
	 */
	private boolean				pendingRemove	= false;
	/**
	 * Set by onIndexChanged; it makes the flip rotation apply only to iconModel and makes hideTab
	 * refill model with the new tab's content.
	 */
	private boolean				needsRefresh	= false;
	/**
	 * Set by fillWidgetItems; widget slot 3 acts only while it is true.
	 */
	private boolean				fullScreenAvailable	= false;
	
	// angle change animation
	private boolean				animating;
	/**
	 * Settle time in ms, proportional to the angle still to travel and never under 200.
	 */
	private float				animDuration;
	/**
	 * Animates rotationAngle from where a drag stopped to its resting angle.
	 */
	private InterpolatorValueAnimation	overshootAnimation;
	
	private boolean				modelLoaded		= false; 

	/**
	 * tab icon model view
	 * 
	 * @param context
	 *            the context
	 */
	public TabIconModelView(Context context)
	{
		super(context, true);
		// Registers itself so onClick runs after a tap, reading the pressedIndex recorded in
		// onTouchEvent.
		setOnClickListener(this);

		overshootAnimation = new InterpolatorValueAnimation(0);
		// With tension 0 the Android overshoot curve reduces to a cubic ease-out that does not
		// pass its end value.
		overshootAnimation.setInterpolation(new OvershootInterpolator(0));
	}
	
	public void setParentModel(BaseModelView parentModel)
	{
		this.parentModel = parentModel;
	}

	public void setScreenIndicator(ScreenIndicator screen)
	{
		this.screenIndicator = screen;
	}

	/**
	 * Left empty so the models are built on first use through ensureModelsLoaded rather than at
	 * construction.
	 */
	@Override
	protected void loadModel(){
		//delay
	}
	
	/**
	 * Builds both models only when model is still null; after resetModels it just clears frame 0
	 * of iconModel again and marks the models loaded. Only model receives the theme's pressed mix
	 * color, blended with SRC_ATOP so it tints existing pixels only.
	 */
	private void ensureModelsLoaded(){
		if(!modelLoaded){
			if(model == null){
				model = new Ms3dModel(this, "tab_icon.ms3d", false);
				int mixcolor = (Integer) SceneThemeManager.getInstance().sceneController.shareSource.dockStyle
						.getShader("tab_icon_pressed_mix_color").value;
				model.setTransferMode(mixcolor, PorterDuff.Mode.SRC_ATOP);
				iconModel = new Ms3dModel(this, "tab_icon.ms3d", false);
			}
			iconModel.setBitmapAt(0, null, false);
			modelLoaded = true;
		}
	}

	public DockCylinderGridView startInit()
	{
		return gridView;
	}
	
	public boolean isAttached(){
		return attached;
	}
	
	public void setPendingRemove(boolean pendingRemove){
		this.pendingRemove = pendingRemove;
	}

	public boolean isReady()
	{
		return !translating;
	}

	/**
	 * Set mode of tab
	 * <ul>
	 * <li> 0---Mode_ICON_ADD
	 * <li> 1---Mode_ICON_Widget
	 * <li> 2---Mode_Grid_Wallpaper
	 * </ul>
	 * @param mode the tab mode
	 */
	public void setMode(int mode)
	{
		// Models may not exist yet, or may have been reset by hideTab, so they are loaded before
		// being filled; a mode other than 0, 1 or 2 leaves mode and content unchanged.
		ensureModelsLoaded();
		
		if (mode == 0)
		{
			this.mode = mode;
			fillAddItems(model);
		}
		else if (mode == 1)
		{
			this.mode = mode;
			fillWidgetItems(model);
		}
		else if (mode == 2)
		{
			this.mode = mode;
			setupWallpaperPage(model);
		}
	}

	/**
	 * Reapplies the pressed mix color of the current theme.
	 */
	public void refreshTheme()
	{	
		// Does nothing before the models are built; when visible it refills the front face for the
		// current mode.
		if(model != null){
			int mixcolor = (Integer) SceneThemeManager.getInstance().sceneController.shareSource.dockStyle
					.getShader("tab_icon_pressed_mix_color").value;
			model.setTransferMode(mixcolor, PorterDuff.Mode.SRC_ATOP);
			if(isVisible())
				setMode(mode);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (translating)
		{
			// while sliding, consume the event so nothing gets launched
			return true;
		}
		// Picks the slot under the finger with the parent's geometry and turns on its pressed
		// frame.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// pick 3D item
			pressedIndex = DockItemPicker.pickItem(this, event.getX(), event.getY(),
					model, parentModel.startInit(),
					slotIndices);
			if (pressedIndex != -1)
				model.setFrameEnabled(pressedIndex, true);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP)
		{
			// Clears the highlight but keeps pressedIndex so the click handler can still read it.
			if (pressedIndex != -1)
				model.setFrameEnabled(pressedIndex, false);
		}
		// The base class does click detection, which leads to onClick.
		return super.onTouchEvent(event);
	}

	@Override
	protected void drawModel(GLCanvas canvas)
	{
		// Nothing is drawn until models are loaded and the base view is ready.
		if(!modelLoaded || !ready) return;

		canvas.setDepthEnable(true);
		canvas.setCullFaceEnabled(false);
		int alpha = canvas.getAlpha();

		// set modelview matrix from parent model
		canvas.concat(parentModel.startInit().getMatrix(), 0);

		if (flipping)
		{

			// With needsRefresh the rotation and alpha are saved and restored, so they reach only
			// iconModel; without it they stay on the canvas and apply to model drawn below.
			boolean save = needsRefresh;
			if (save)
				canvas.save();

			
			// A finished flip hides the tab only when no slide is running; otherwise frames keep
			// coming and hideTab runs on a later frame after the slide ends.
			if (!flipAnimation.update() && !translating)
			{
				hideTab();
			}
			else
			{
				invalidate();
			}

			int ialpha_ = flipAnimation.getAlpha();
			float ang_ = flipAnimation.getValue();
	

			// Rotates about the Y axis by the flip angle, 180 to 0 when the tab stays visible.
			canvas.rotateAxisAngle(ang_, 0, 1, 0);
			canvas.multiplyAlpha(ialpha_);

			if (save)
			{
				if (translating)
					iconModel.draw(canvas);
				canvas.restore();
				canvas.setAlpha(alpha);
			}
		}

		// slide animation
		if (translating)
		{
			// Keeps redrawing while the slide runs and commits its end state once; the offsets
			// move the tab along Y and Z.
			if (slideAnimation.update())
			{
				invalidate();
			}
			else
			{
				finishSlide();
			}
			canvas.translate(0, slideAnimation.getSecondary(), slideAnimation.getPrimary());
		}

		// draw content
		if (!dragging)
			model.draw(canvas);
		else
		{
			// After settleDrag the overshoot animation drives rotationAngle; when it ends
			// finishDrag commits the page.
			if(animating){
				if (overshootAnimation.animate())
				{
					rotationAngle = overshootAnimation.getValue();
					invalidate();
				}
				else{
					finishDrag();
					invalidate();
				}
			}
			
			// Front alpha falls with the angle, e.g. 45 degrees gives (1 - 0.25) * 255 = 191 for
			// the front and 64 for the back; at 90 degrees they are nearly equal.
			int alpha_ = (int) ((1 - Math.abs(rotationAngle) / 180f) * 255f);
			canvas.save();

			// The back face is turned a further half turn so it faces the viewer as the front
			// turns away.
			canvas.rotateAxisAngle(rotationAngle + 180f, 0, 1, 0);
			canvas.multiplyAlpha(255 - alpha_);
			iconModel.draw(canvas);
			canvas.restore();
			// Restores alpha so the back face's alpha does not multiply into the front face's.
			canvas.setAlpha(alpha);

			canvas.rotateAxisAngle(rotationAngle, 0, 1, 0);
			canvas.multiplyAlpha(alpha_);

			model.draw(canvas);
		}

		// cleanup
		if (flipping || dragging)
		{
			// Flip or drag left a multiplied alpha on the canvas, so it is put back before state
			// is reset.
			canvas.setAlpha(alpha);
		}
		canvas.setCullFaceEnabled(true);
		canvas.setDepthEnable(false);
	}

	
	/**
	 * start flip animation
	 * 
	 * @param keep
	 *            if this tab stays visible after the flip
	 * @param duration
	 *            the flip duration
	 */
	public void startFlip(boolean keep, long duration)
	{
		// A hidden tab is shown first so the flip can be drawn.
		if (!isVisible())
			setVisibility(View.VISIBLE);
				
		flipping = true;
		keepVisible = keep;
		if (flipAnimation == null)
		{
			flipAnimation = new DockFadeAnimation(0);
			// Keeps the end value so the last frame holds the final angle.
			flipAnimation.setKeepEnd(true);
		}

		// Keeping tabs turn in from 180 to 0; others turn out from 0 to 180 and hideTab then hides
		// them.
		if (keep)
			flipAnimation.start(keep, 180, 0, duration);
		else
			flipAnimation.start(keep, 0, 180, duration);

		invalidate();
	}

	/**
	 * start slide animation
	 * 
	 * @param expand
	 *            if this tab is expanding
	 */
	private void slideIn(boolean expand)
	{
		// Created on first use and reused; the animation always lasts 400 ms.
		if (slideAnimation == null)
			slideAnimation = new DockTwoPhaseAnimation();

		translating = true;
		expanding = expand;
		if (expand)
			slideAnimation.start(expand, 0, -25, 0, -30, 400);
		else
			slideAnimation.start(expand, -25, 0, -30, 0, 400);
		invalidate();
	}
	
	/**
	 * Committing the page refills model with targetPage, matching what the back face showed, so
	 * the front face carries on seamlessly after the turn.
	 */
	private void finishDrag(){
		animating = false;
		dragging = false;
		dragOffset = 0;
		if (targetPage != currentPage)
		{
			currentPage = targetPage;
			fillPage(model, currentPage);
		}
	}
	
	/**
	 * An expanding slide in a grid mode hides the tab behind the grid; a collapsing one maps mode
	 * 4 back to 0 and modes 5 and 6 back to 2, the tab that opened the grid.
	 */
	private void finishSlide(){
		translating = false;
		if (expanding)
		{
			switch (mode)
			{
				case 4:
				case 5:
				case 6:
					setVisibility(View.GONE);
					if(pendingRemove)
						attachGridView();
					
					break;

				default:
					break;
			}
		}
		// collapsing back
		else
		{
			if (mode == 4)
			{
				mode = 0;
			}
			else if (mode == 6 || mode == 5){
				mode = 2;
			}
		}
	}
	
	/**
	 * Runs once when a flip ends; with needsRefresh the front face gets the current mode's content
	 * so it matches what the back face showed.
	 */
	private void hideTab(){
		flipping = false;
		if (needsRefresh)
		{
			if (mode == 0)
				fillAddItems(model);
			else if (mode == 1)
				fillWidgetItems(model);
			else if (mode == 2)
				setupWallpaperPage(model);
		}
		if (!keepVisible){
			setVisibility(View.GONE);
			resetModels();
		}
		needsRefresh = false;
	}
	
	/**
	 * Clears every frame of both models, assuming they share a frame count since both load the
	 * same file; modelLoaded false stops drawing until setMode loads again.
	 */
	private void resetModels(){
		if(model != null){
			int count = model.getFrameCount();
			for(int i = 0; i < count; i++){
				model.setBitmapAt(i, null, false);
				iconModel.setBitmapAt(i, null, false);
			}
		}
		modelLoaded = false;
	}

	/**
	 * @param item the tapped add item
	 */
	private void addFolder(int item)
	{
		String title = getResources().getString(R.string.folder_name);
		// Without a launcher host nothing is shown or sent.
		if(LauncherApplication.getLauncherHost() == null)
			return;
		
		DockFolderAnimator animator = DockFolderAnimator.getInstance();
		animator.setFolderName(title);
		animator.setMode(item);
		// The folder animation uses the screen centre as its slot position.
		animator.checkSlotBounds(new int[] { ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2 });
		
		// Item 2 passes a different source screen code to the app selector than item 1.
		int fromScreen = item == 2 ? 1004 : 6006;
		
		LauncherApplication.getLauncherHost().showAppSelector(null, 5,
				fromScreen, animator);

		LauncherApplication.sendMessage(308,
							  this,
							  4013,
							  0, null);
	}
	
	/**
	 * creates the grid view for the current mode
	 */
	private void createGridView()
	{
		// Maps tab mode to grid mode: 6 gives 4, 5 gives 3, anything else 0.
		int gridMode = 0;
		if (mode == 6)
			gridMode = 4;
		else if (mode == 5)
			gridMode = 3;
		

		gridView = new DockCylinderGridView(mContext, gridMode);
		// Registering this view routes the grid's state and index changes back to onStateChanged
		// and onIndexChanged.
		gridView.setListener(this);
		gridView.setScreenIndicator(screenIndicator);
		gridView.loadInBackground();
	}

	/**
	 * attach the grid view to dock scene
	 */
	private void attachGridView()
	{
		int iconCount = CylinderParams.getRowCount();
		int rows = 2;
		if (mode == 6)
			rows = 1;
		else if (mode == 5)
			rows = 1;
		
		Resources res = getResources();
		
		int iconHeight = 0;
		if(ScreenUtil.isLargeScreen){
			iconHeight = res.getDimensionPixelSize(R.dimen.dock_gridview_icon_height_pad_with_no_text);
		}else{
			iconHeight = res.getDimensionPixelSize(R.dimen.dock_gridview_icon_height_with_no_text);
		}
		int decorHeight = res.getDimensionPixelSize(R.dimen.dock_gridview_icon_gap_height);
		// Height is rows of icons plus gaps, e.g. 2 rows of 100 px with 20 px gaps give 200 + 1.5
		// * 20 = 230; one row gives 110.
		final int height = (int) (rows * iconHeight + (rows - 0.5f) * decorHeight);
		
		// The bottom margin is CylinderParams' row count less the gap height.
		iconCount -= decorHeight;
		LauncherScreen launcher = LauncherApplication.getLauncherHost();
		
		// Without a launcher host the grid is not added and attached stays false.
		if(launcher != null){
			gridView.setParentRef(new WeakReference(launcher));
			gridView.setColumnsByWidth(iconHeight + decorHeight);
		}else{
			return;
		}
				
		DockScene dockScene = (DockScene) launcher.getLayer(5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.height = height;
		params.bottomMargin = iconCount;
		
		dockScene.addView(gridView, params);
		attached = true;
	}
	
	/**
	 * Removes the grid from the dock scene when a host exists, then always cleans it up and nulls
	 * it, which lets onDrag and settleDrag act again.
	 */
	final void detachGridView(){
		LauncherScreen launcher = LauncherApplication.getLauncherHost();
		if(gridView != null && launcher != null){
			DockScene dockScene = (DockScene) launcher.getLayer(5);
			dockScene.removeView(gridView);
		}
		if(gridView != null){
			gridView.cleanup();
			gridView = null;
		}
	}
	
	public void hideGrid(){
		attached = false;
		detachGridView();
	}

	
	public void hide()
	{
		if (attached)
		{
			hideGrid();
		}
		setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(GLView view)
	{
		// A tap with no picked slot does nothing.
		if (pressedIndex != -1)
		{
			// While the current workspace screen is in reorder mode only widget slot 3 may
			// proceed.
			if(isFullScreenBlocked(mode) && (mode != 1 || pressedIndex != 3)){
				ToastHelper.show(R.string.full_screen_not_support);
				return;
			}
						
			if (mode == 0) {
				// A locked screen gives a long-press haptic and a toast instead of the add action.
				boolean locked = LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked();
				if(locked){
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					ToastHelper.show(R.string.screen_locked);
				}else
					handleAddClick(pressedIndex);
			}
			else if (mode == 1){
				boolean locked = LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked();
				if(locked){
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					ToastHelper.show(R.string.screen_locked);
				}else
				handleWidgetClick(pressedIndex);
			}
			else if (mode == 2){
				handleWallpaperClick(pressedIndex);
			}
		}
	}

	/**
	 * Checks reorder mode only for modes 0 and 1; a missing current screen counts as not blocked.
	 */
	private boolean isFullScreenBlocked(int mode){
		if(mode == 0 || mode == 1){
			WorkspaceScene workspace = (WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(307);
			CellLayoutScene screen = (CellLayoutScene) workspace.getChildAt(workspace.getCurrentScreen());
			if(screen != null)
				return screen.isReorderMode();
		}
		return false;
	}
	
	/**
	 * @param index the picked slot
	 */
	private void handleAddClick(int index)
	{
		// Slot 0 opens the app grid in mode 4, slots 1 and 2 start folder creation, slot 3 posts a
		// task to run after the next rendered frame; each tap reports a stats type.
		String type = null;
		if (index == 0)
		{
			type = "scr_076";
			mode = 4;
			createGridView();
			slideIn(true);

		}
		else if (index == 1)
		{
			type = "scr_077";
			addFolder(1);
		}
		else if (index == 2)
		{
			type = "scr_078";
			addFolder(2);
		}
		else if (index == 3)
		{
			type = "scr_079";
			postOnFrameRendered(new ShowLoadingTipTask(this));
		}

		if (type != null)
			StatsReporter.report(getApplicationContext(), type,
					null);

	}

	/**
	 * @param index the picked slot
	 */
	private void handleWidgetClick(int index)
	{
		if(index != 3 && isFullScreenBlocked(mode)){
			ToastHelper.show(R.string.full_screen_not_support);
			return;
		}
		String type = null;
		if (index == 0)
		{
			type = "scr_085";
			// The device flag decides between opening the widget picker directly and posting a
			// request task.
			if(DeviceInfo.supportsDirectWidgetPick) 
				LayerManager.getInstance().showWidgetPick(1);
			else
				postOnFrameRendered(new RequestWidgetTask(this));
		}
		else if (index == 1)
		{
			type = "scr_080";
			LayerManager.getInstance().showWidgetPick(0);
		}
		else if (index == 2)
		{
			LayerManager.getInstance().showWidgetPick(2);
			type = null;
		}
		else if (index == 3){
			// Slot 3 sends a message and opens picker 3 only when full screen widgets exist.
			if(fullScreenAvailable){
				type = "scr_080";
				LauncherApplication.sendMessage(308,
						  this,
						  4018,
						  0, null);
				LayerManager.getInstance().showWidgetPick(3);
			}
			else type = null;
		}

		if (type != null)
			StatsReporter.report(getApplicationContext(), type,
					null);

	}

	/**
	 * @param index the picked slot
	 */
	private void handleWallpaperClick(int index)
	{
		// count is the number of wallpapers from the current page onward; e.g. 6 wallpapers on
		// page 1 give 2, so slot 3 maps to -1 and is ignored while slot 1 maps to wallpaper 1 + 4
		// = 5.
		int count = (wallpapers.size() - slotIndices.length * currentPage);
		int ind = indexOfSlot(index, count);
		if (ind != -1)
		{
			ind += slotIndices.length * currentPage;
		}
		else
			return;

		if (ind < wallpapers.size())
		{
			String type = null;
			ThemeItem info = (ThemeItem) wallpapers.get(ind);
			String packageName = info.packageName;
			// The launcher's own entries open a grid: mode 6 when the activity name matches the
			// wallpaper package, mode 5 otherwise.
			if ("com.elrilia.nextlauncher".equals(packageName))
			{
				String clsName = info.activityName;
				if ("com.elrilia.nextlauncher.wallpaper".equals(clsName))
				{
					type = "scr_090";
					mode = 6;
					createGridView();
					slideIn(true);
				}
				else
				{
					type = "scr_089";
					mode = 5;
					createGridView();
					slideIn(true);
				}

			}
			else
			{
				type = "scr_091";
				// Image pickers receive an image GET_CONTENT request and return their result to
				// the launcher.
				if (info.isImagePicker)
				{
					LauncherScreen launcher = LauncherApplication.getLauncherHost();
					if (launcher != null)
					{
						Intent intent = new Intent();
						intent.setPackage(packageName);
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						launcher.startActivityForResultSafely(intent,
								1204);
					}
				}
				else
				{
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, info.activityName));
					intent.setAction(Intent.ACTION_SET_WALLPAPER);

					// A missing or failing target activity is reported with a toast.
					try
					{
						mContext.startActivity(intent);
					}
					catch (Exception e)
					{
						Toast.makeText(mContext, R.string.activity_not_found,
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			if (type != null)
				StatsReporter.report(getApplicationContext(), type,
						null);
		}

	}

	@Override
	public void onStateChanged(boolean state)
	{
		// The grid has closed, so attached is cleared and, while a grid exists, a refresh task is
		// posted; a true state shows the tab and slides it back.
		attached = false;
		if(gridView != null)
		post(new ModelRefreshTask(this));
		
		if (state)
		{
			setVisibility(View.VISIBLE);
			slideIn(false);
		}
	}

	@Override
	public void onIndexChanged(int index)
	{
		// The grid picked another tab: the back face is filled with that tab's content and flipped
		// in, and needsRefresh makes hideTab copy it to the front afterwards.
		slideIn(true);
		if (index == 0)
			mode = 0;
		else if (index == 1)
			mode = 1;
		else if (index == 2)
			mode = 2;

		needsRefresh = true;
		if (mode == 1)
		{
			fillWidgetItems(iconModel);
			startFlip(true, 400);
		}
		else if (mode == 2)
		{
			setupWallpaperPage(iconModel);
			startFlip(true, 400);
		}
		else if (mode == 0)
		{
			fillAddItems(iconModel);
			startFlip(true, 400);
		}
	}

	/**
	 * Set mode 0
	 */
	private void fillAddItems(Ms3dModel model)
	{
		// Fills the four slots from the current dock theme.
		DockStyle style = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
		model.setBitmapAt(0, style.getImage("dock_add_app").getBitmap(), false);
		model.setBitmapAt(1, style.getImage("dock_add_folder").getBitmap(), false);
		model.setBitmapAt(2, style.getImage("dock_add_next_shortcut").getBitmap(), false);
		model.setBitmapAt(3, style.getImage("dock_add_shortcut").getBitmap(), false);
		hasPages = false;

	}

	/**
	 * Set mode 1
	 */
	private void fillWidgetItems(Ms3dModel model)
	{
		DockStyle style = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
		model.setBitmapAt(0, style.getImage("dock_add_sys_widget").getBitmap(), false);
		model.setBitmapAt(1, style.getImage("dock_add_next_widget").getBitmap(), false);
		model.setBitmapAt(2, style.getImage("dock_add_go_widget").getBitmap(), false);
		// Slot 3 shows the full screen panel image only when such widgets exist; otherwise it is
		// left empty.
		if (LauncherApplication.getWidgetListManager().getFullscreenWidgets().size() > 0){
			model.setBitmapAt(3, style.getImage("dock_add_full_screen_panel").getBitmap(), false);
			fullScreenAvailable = true;
		}else{
			fullScreenAvailable = false;
			model.setBitmapAt(3, null, false);
		}
		
		hasPages = false;

	}

	/**
	 * Set mode 2
	 */
	private void setupWallpaperPage(Ms3dModel model)
	{
		if (wallpapers == null)
			wallpapers = LauncherApplication.getWallpaperRepository()
					.getWallpapers();
		fillPage(model, currentPage);

		int size = wallpapers.size();
		int items = slotIndices.length;
		hasPages = size > items;
		// E.g. 6 wallpapers and 4 slots give hasPages true and pageCount 2.
		pageCount = (size % items == 0) ? size / items : size / items + 1;
	}

	/**
	 * Prepares the back model for a page turn.
	 * 
	 * @param forward
	 *            true when turning to the previous page
	 */
	private void turnPage(boolean forward)
	{
		// Turning past the last or first page pins targetPage and blanks the back face, so the
		// drag shows an empty page; otherwise iconModel gets targetPage.
		if (!forward){
			if (currentPage == pageCount - 1)
			{
				targetPage = currentPage;
				clearModelItems();
			}
			else fillPage(iconModel, targetPage);
		}else{
			if (currentPage == 0)
			{
				targetPage = currentPage;
				clearModelItems();
			}
			else fillPage(iconModel, targetPage);
		}
	}

	/**
	 * @param model the model to fill
	 * @param pageIndex the wallpaper page to show
	 */
	private void fillPage(Ms3dModel model, int pageIndex)
	{
		// E.g. page 1 with 6 wallpapers spans indices 4 to 7: positions 0 and 1 get wallpapers 4
		// and 5, positions 2 and 3 are cleared.
		int items = model.getFrameCount();
		int start = items * pageIndex;
		int end = items * (pageIndex + 1);
		int total = wallpapers.size();
		int remain = total - start;
		for (int i = 0; start < end; start++, i++)
		{
			if (start < wallpapers.size())
			{
				ThemeItem info = (ThemeItem) wallpapers.get(start);
				Bitmap bitmap = BitmapUtils.drawableToBitmap(info.icon, getContext());
				model.setBitmapAt(resolveSlot(i, remain), bitmap, false);
			}
			else
				model.setBitmapAt(resolveSlot(i, remain), null, false);
		}
	}

	/**
	 * Result depends only on slot, through slotIndices.
	 */
	private int resolveSlot(int slot, int remain)
	{
		int target = slotIndices[slot];
		return target;
	}

	/**
	 * Searches only the first remain entries, so slots past the wallpapers left on the page give
	 * -1.
	 */
	private int indexOfSlot(int slot, int remain)
	{
		for (int i = 0; i < remain; i++)
		{
			if (slotIndices[i] == slot)
				return i;
		}
		return -1;
	}

	private void clearModelItems()
	{
		int items = iconModel.getFrameCount();
		for (int i = 0; i < items; i++)
		{
			iconModel.setBitmapAt(i, null, false);
		}
	}

	public void onDrag(float deltaX)
	{
		if (!hasPages || gridView != null)
			return;

		// Accumulates and clamps the drag, then maps it to an angle, e.g. 100 px on a 400 px view
		// gives 45 degrees; a positive angle aims at the previous page.
		dragOffset += deltaX;
		if (dragOffset >= getWidth())
			dragOffset = getWidth();
		else if (dragOffset <= -getWidth())
			dragOffset = -getWidth();

		rotationAngle = dragOffset / getWidth() * 180;
		if(rotationAngle != 0)
			changePage(rotationAngle > 0);
		
		// Past the first or last page the angle is scaled by 0.25, so 45 degrees shows as 11.25
		// for a rubber-band feel.
		if ((currentPage == 0 && rotationAngle > 0)
				|| (currentPage == pageCount - 1 && rotationAngle < 0))
		{
			rotationAngle *= 0.25f;
		}
		dragging = true;
		invalidate();
	}

	private void changePage(boolean forward){
		// Reloads the back face only when the target page changes, so repeated drag events do not
		// refill it each time.
		int nextPage = this.currentPage + (forward ? -1 : 1);
		if(nextPage != this.targetPage){
			this.targetPage = nextPage;
			turnPage(forward);
		}
	}
	
	/**
	 * Animates the page turn to its end after a drag.
	 * 
	 * @param forward whether to complete the page turn
	 * @param grip the turn direction, true towards the previous page
	 */
	public void settleDrag(boolean forward, boolean grip)
	{
		if (!hasPages || gridView != null)
			return;

		// At the first or last page the turn cannot complete, so it settles back.
		if ((currentPage == 0 && grip)
				|| (currentPage == pageCount - 1 && !grip))
			forward = false;
		float end = 0;
		float abs = Math.abs(rotationAngle);
		if (forward)
		{
			if (grip)
				end = 180 - abs;
			else
				end = -180 + abs;

		}
		else
		{
			// An unfinished turn past 90 degrees completes anyway, e.g. 120 degrees travels a
			// further 60 to 180 towards the previous page; under 90 it returns to 0.
			if (abs >= 90){
				if(rotationAngle > 0){
					end = (180 - rotationAngle);
					grip = true;
				}else {
					end = (-180 - rotationAngle);
					grip = false;
				}
				
				forward = true;
			}
			else
				end = -rotationAngle;
		}
		
		if (forward)
		{
			changePage(grip);
		}
		else
			targetPage = currentPage;

		animating = true;
		
		// E.g. 60 degrees to travel gives 400 * 60 / 180 = 133 ms, raised to the 200 ms minimum.
		animDuration = 400 * Math.abs(end) / 180f;
		animDuration = Math.max(animDuration, 200.0f);
		overshootAnimation.start(rotationAngle, rotationAngle + end, (long) animDuration);

		invalidate();
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
		// Recycles the back face here after the base cleanup runs.
		if(iconModel != null)
			iconModel.recycle();
	}
	
}
