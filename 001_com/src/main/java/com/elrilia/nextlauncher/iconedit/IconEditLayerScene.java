/*
 * Runs the full-screen icon editing layer, which stacks an editor view, an icon preview, an effect
 * switch panel and a style overlay, and lays them out by hand for portrait or landscape. At
 * construction it reads the saved base mode, base style and theme index from the launcher config
 * and the "custom_setting" preference file and pushes them into the panel and preview. Entering
 * slides the workspace and dock layers away. Back, confirm and effect exit go through an
 * unsaved-change check that either opens a save dialog or exits. Saving writes preferences, config
 * and static 3D model values, then reapplies icon base and folder themes before exiting. The
 * exiting flag gates touches, repeat exits and the showing and animating queries until reset or
 * hideLayer clears it.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectAction;
import com.elrilia.nextlauncher.effects.EffectHost;
import com.elrilia.nextlauncher.effects.PreviewListener;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
import com.elrilia.nextlauncher.theme.resources.StateHolder;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.util.PreferenceUtil;

/**
 * Passes itself into the preview, switch panel and style layer it builds, so those child scenes
 * call back through the SwitchPanelCallback and EffectHost methods below.
 */
public class IconEditLayerScene extends GLRelativeLayout implements EffectHost, ManagedLayer, SwitchPanelCallback {
	/**
	 * These sizes are converted from dp once, when the class loads. onMeasure and onLayout must
	 * use the same pair: a 200dp column on the right in landscape, or a 180dp strip at the bottom
	 * in portrait.
	 */
	private static final int LANDSCAPE_PANEL_WIDTH = ScreenUtil.dpToPx(200f);
	private static final int PORTRAIT_PANEL_HEIGHT = ScreenUtil.dpToPx(180f);
	/**
	 * Caps the editor's width on wide screens; onLayout centres the editor in any space beyond
	 * this.
	 */
	private static final int MAX_PREVIEW_WIDTH = ScreenUtil.dpToPx(600f);
	private static final int PREVIEW_SHIFT = ScreenUtil.dpToPx(5f);
	private IconEditView iconEditView;
	private EffectSwitchPanelScene effectSwitchPanel;
	private IconPreviewViewScene iconPreview;
	private CleanConfig launcherConfig;
	private IconEditStyleLayerScene styleLayer;
	/**
	 * Effect type stored by setEffect and read later by applyEffect; only 3 and 4 lead to a
	 * preview change.
	 */
	private int pendingEffect;
	PreviewListener effectListener;
	private boolean useLargeIcons;
	private SettingScreenInfo preferences;
	/**
	 * Set by enterEditor and exitEditor, cleared by reset and hideLayer. While it is true, touches
	 * are not forwarded, exitEditor returns at once, and isShowing and isAnimating report true.
	 */
	private boolean exiting;
	private PrefManager prefManager;
	/**
	 * Set through setPanelEnabled. In applyChanges it decides between saving the current theme's
	 * settings and applying the selected icon base and folder themes; it also gates preview
	 * updates in selectBaseStyle and applyItemState.
	 */
	private boolean inThemeMode;
	private int layoutMode;
	private boolean savedHideFlag;
	/**
	 * Base style read from screen settings at load. applyChanges writes a new style only when the
	 * mapped style differs from this value.
	 */
	private int savedBaseStyle;
	private static final int PREVIEW_MARGIN = ScreenUtil.dpToPx(15f);
	/**
	 * Comes from the constructor's isFolder flag. It is handed to the switch panel and, when true,
	 * makes the unsaved-change check exit without the save dialog.
	 */
	private boolean previewOnly;

	/**
	 * initViews must run before loadPreferences, because loading pushes saved state into the
	 * switch panel and preview that initViews creates.
	 */
	public IconEditLayerScene(Context context, boolean isFolder) {
		super(context);

		this.exiting = false;
		this.iconEditView = null;
		this.effectSwitchPanel = null;
		this.iconPreview = null;
		this.inThemeMode = false;
		this.savedHideFlag = false;
		this.previewOnly = isFolder;
		initViews();
		loadPreferences();

	}

	/**
	 * Children are added in drawing order, so the style layer added last draws over the others.
	 * The relative layout rules set here are not what places the children; onLayout computes every
	 * child's bounds itself and never calls the superclass layout.
	 */
	private void initViews() {
		this.iconEditView = new IconEditView(this.getApplicationContext());
		com.go.gl.view.GLRelativeLayout.LayoutParams editParams = new com.go.gl.view.GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.MATCH_PARENT, GLRelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(this.iconEditView, editParams);

		this.iconPreview = new IconPreviewViewScene(this.getApplicationContext(), this);
		com.go.gl.view.GLRelativeLayout.LayoutParams previewParams = new com.go.gl.view.GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.WRAP_CONTENT, GLRelativeLayout.LayoutParams.WRAP_CONTENT);
		previewParams.topMargin = ScreenUtil.dpToPx(90f);
		previewParams.addRule(GLRelativeLayout.CENTER_HORIZONTAL);
		this.addView(this.iconPreview, previewParams);

		this.effectSwitchPanel = new EffectSwitchPanelScene(this.getApplicationContext(), this, this.previewOnly);
		com.go.gl.view.GLRelativeLayout.LayoutParams panelParams = new com.go.gl.view.GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.MATCH_PARENT, GLRelativeLayout.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(GLRelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(this.effectSwitchPanel, panelParams);

		// Links the editor to the preview so the editor can drive it directly, on top of the
		// per-frame copy done in dispatchDraw.
		this.iconEditView.setPreviewScene(this.iconPreview);

		// Style picker overlay that spans the whole layer. showThemeSwitch toggles it, and picking
		// a style, switching to mode 1 or exiting hides it.
		this.styleLayer = new IconEditStyleLayerScene(this.getApplicationContext(), this);
		com.go.gl.view.GLRelativeLayout.LayoutParams styleParams = new com.go.gl.view.GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.MATCH_PARENT, GLRelativeLayout.LayoutParams.WRAP_CONTENT);
		this.addView(this.styleLayer, styleParams);
	}

	/**
	 * Base mode 0 in the launcher config means theme mode. That same test sets the panel's theme
	 * mode and picks which branch applyBaseStyle takes.
	 */
	private void loadPreferences() {
		this.prefManager = LauncherApplication.getSettingsManager();
		this.preferences = (SettingScreenInfo) this.prefManager.getScreenSettings();
		this.useLargeIcons = this.preferences.isLargeIcons();
		setLayoutMode(useLargeIcons);

		this.savedBaseStyle = this.preferences.getIconBaseStyle();
		this.savedHideFlag = this.preferences.isHideIconBase();
		this.launcherConfig = LauncherApplication.getSettingsManager().getCleanConfig();

		int configedEffect;
		configedEffect = LauncherApplication.getSettingsManager().getCleanConfig().getBaseMode();
		this.effectSwitchPanel.setThemeMode(configedEffect == 0);
		applyBaseStyle(configedEffect == 0);
	}

	/**
	 * With ifCustomConfig false, it restores the saved theme index, style mode and label from the
	 * "custom_setting" preferences and adjusts the index if the theme count has changed since
	 * saving. With it true, it only reapplies a saved style through setBaseStyle, and only when
	 * one was stored (not -1).
	 */
	public void applyBaseStyle(boolean ifCustomConfig) {
		PreferenceUtil ps = PreferenceUtil.getInstance();
		ps.init(LauncherApplication.getInstance().getApplicationContext(), 0, "com.elrilia.nextlauncher.custom_setting");
		int currentStyle = ps.getInt("custom_setting_base_style", -1);
		if (!ifCustomConfig) {
			int currentSettingBaseIndex = ps.getInt("custom_setting_base_index", -1);
			int styleMode = ps.getInt("custom_setting_base_style", -1);
			int savedCountIndex = ps.getInt("custom_setting_base_count_index", -1);
			// Compared against custom_setting_base_count_index, which applyChanges stores as the
			// theme count at save time.
			int currentCountIndex = LauncherApplication.getThemeRepository().getThemeCount();
			ThemeEffectAdapter sAdapter = this.effectSwitchPanel.getStyleAdapter();
			int shift = currentCountIndex - savedCountIndex;
			// the count changed since the index was saved, so move the index along with it
			if ((savedCountIndex != -1) && (currentCountIndex != savedCountIndex) && (currentSettingBaseIndex != -1)) {
				// The shift is applied only when it is smaller than the index. For example, saved
				// count 5, current 7 and index 4 give shift 2, so the index becomes 6; with index
				// 1 the shift of 2 is not smaller, so the index stays 1. Saved 7, current 5 and
				// index 1 give shift -2, so the index becomes -1, and the clamp below sets it to
				// 0.
				if (shift < currentSettingBaseIndex)
					currentSettingBaseIndex = currentSettingBaseIndex + shift;
				if (currentSettingBaseIndex < 0)
					currentSettingBaseIndex = 0;
			}

			// This runs even when no index was saved, so the panel may receive -1 here.
			this.effectSwitchPanel.setSelectedStyle(currentSettingBaseIndex);

			if ((styleMode != -1) && (sAdapter != null)) {
				sAdapter.setMode(styleMode);
				sAdapter.notifyDataSetChanged();

				// When the panel reports a change, the preview switches to display type 1 instead
				// of showing the adapter's drawable for the restored index.
				if (this.effectSwitchPanel.isChanged()) {
					this.iconPreview.setDisplayType(1);
				} else {
					this.iconPreview.applyIcon(styleMode, currentSettingBaseIndex,
							sAdapter.getSceneDrawable(currentSettingBaseIndex));
				}
			}

			// Style modes map to labels: 2 is 2D base, 3 is 3D base, 1 is no base. Any other
			// value, including -1, leaves the label unchanged.
			GLTextView stv = this.effectSwitchPanel.getStyleTextView();
			if (stv != null) {
				switch (styleMode) {
				case 2:
					stv.setText(getResources().getString(R.string.icon_edit_2dbase));
					break;
				case 3:
					stv.setText(getResources().getString(R.string.icon_edit_3dbase));
					break;
				case 1:
					stv.setText(getResources().getString(R.string.icon_edit_nonebase));
					break;
				}
			}
		} else if (currentStyle != -1) {
			setBaseStyle(currentStyle);
			this.iconPreview.setDisplayType(currentStyle);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas c) {
		// Copies rotation, scale and the text label view from the editor into the preview on every
		// frame before children draw.
		if ((this.iconPreview != null) && (this.effectSwitchPanel != null) && (this.iconEditView != null)) {
			this.iconPreview.setRotation(this.iconEditView.getDegree());
			this.iconPreview.setScale(this.iconEditView.getSizeScale());
			this.iconPreview.setContentView(this.iconEditView.getTextRotateSelected());
		}

		super.dispatchDraw(c);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right and bottom are content-edge coordinates, so the padding on all four sides is
		// honoured in every child rectangle below.
		int paddingLeft = getPaddingLeft();
		int width = getWidth();
		int paddingRight = getPaddingRight();
		int right = width - paddingRight;
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		// Landscape whenever the content is wider than it is tall. For example, 1280 by 720 puts
		// the panel in a right-hand column and leaves panelHeight at 0.
		boolean isPanelVertical = right > bottom;
		int panelWidth = isPanelVertical ? LANDSCAPE_PANEL_WIDTH : 0;
		int panelHeight = isPanelVertical ? 0 : PORTRAIT_PANEL_HEIGHT;
		if (this.iconEditView != null) {
			int iconPanelLeft = paddingLeft;
			int Right = right - panelWidth;
			// If the width left of the panel exceeds the cap, the editor is centred in it. For
			// example, 800dp of space against a 600dp cap moves the left edge in by 100dp and sets
			// the right edge 600dp after it.
			if (Right - paddingLeft > MAX_PREVIEW_WIDTH) {

				iconPanelLeft = iconPanelLeft + (Right - paddingLeft - MAX_PREVIEW_WIDTH) / 2;
				Right = iconPanelLeft + MAX_PREVIEW_WIDTH;
			}

			this.iconEditView.layout(iconPanelLeft, top, Right, bottom - panelHeight);
		}

		if (this.iconPreview != null) {
			int previewWidth = this.iconPreview.getMeasuredWidth();
			int previewHeight = this.iconPreview.getMeasuredHeight();
			int previewCenterX = paddingLeft + (right - paddingLeft - panelWidth) / 2;
			// Places the preview's bottom bottomOffset above the editor's centre line, so this
			// depends on the editor having been laid out just above. The horizontal centre ignores
			// the width cap and uses the full width left of the panel.
			int previewTop = this.iconEditView.getCenterY() + top - previewHeight - this.iconPreview.bottomOffset;
			// Preview mode 1 moves it down by PREVIEW_SHIFT; mode 0 and all other modes keep the
			// computed top.
			if (this.iconPreview.getMode() == 1) {
				previewTop += PREVIEW_SHIFT;
			} else if (this.iconPreview.getMode() == 0) {
			}

			this.iconPreview.layout(previewCenterX - previewWidth / 2, previewTop, previewCenterX + previewWidth / 2,
					previewTop + previewHeight);
		}

		// The panel fills the right column in landscape, or the bottom strip across the full
		// content width in portrait.
		if (this.effectSwitchPanel != null) {
			if (isPanelVertical) {
				this.effectSwitchPanel.layout(right - panelWidth, top, right, bottom);
			} else {
				this.effectSwitchPanel.layout(paddingLeft, bottom - panelHeight, right, bottom);
			}

		}

		if (this.styleLayer != null) {
			// The overlay covers the whole view, including the padding area, unlike the other
			// children.
			this.styleLayer.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size this reports is the spec size minus padding. The landscape or portrait
		// decision uses that same padded-in size, so it matches onLayout.
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		widthSize -= getPaddingLeft();
		widthSize -= getPaddingRight();

		heightSize -= getPaddingTop();
		heightSize -= getPaddingBottom();
		boolean isPanelVertical = widthSize > heightSize;
		int panelWidth = isPanelVertical ? LANDSCAPE_PANEL_WIDTH : 0;
		int panelHeight = isPanelVertical ? 0 : PORTRAIT_PANEL_HEIGHT;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			int childWidthSpec = 0;
			int childHeightSpec = 0;
			if (child == this.iconEditView) {
				// The editor is measured exactly at the capped width and the height left above the
				// panel. For example, 1000dp of width in landscape gives min(600, 800), which is
				// 600dp.
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.min(MAX_PREVIEW_WIDTH, widthSize - panelWidth),
						View.MeasureSpec.EXACTLY);

				childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize - panelHeight, View.MeasureSpec.EXACTLY);
			} else if (child == this.iconPreview) {
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
				childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.AT_MOST);
			} else if (child == this.effectSwitchPanel) {
				if (isPanelVertical) {
					childWidthSpec = View.MeasureSpec.makeMeasureSpec(panelWidth, View.MeasureSpec.EXACTLY);

					childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
				} else {
					childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);

					childHeightSpec = View.MeasureSpec.makeMeasureSpec(panelHeight, View.MeasureSpec.EXACTLY);
				}

			} else if (child == this.styleLayer) {
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
				childHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
		}
		// Any child not matched above is measured with both specs set to 0.
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Axis 0 animates x and any other value animates y. It plays for 500ms after a 300ms delay
	 * with an overshoot, and LayoutAnimationListener receives both end positions to act on when it
	 * finishes.
	 */
	public void slideIn(int sourcePos, int destPos, GLView target, int axis) {
		TranslateAnimation slideAnim = null;

		if (axis == 0) {
			slideAnim = new TranslateAnimation(sourcePos, destPos, 0.0f, 0.0f);
		}
		else {
			slideAnim = new TranslateAnimation(0.0f, 0.0f, sourcePos, destPos);
		}

		slideAnim.setInterpolator(new OvershootInterpolator());
		slideAnim.setDuration(500L);
		slideAnim.setStartOffset(300L);
		slideAnim.setAnimationListener(new LayoutAnimationListener(this, axis, target, destPos, sourcePos));
		target.startAnimation(slideAnim);
	}

	/**
	 * Same as slideIn but with no duration or start offset set here, and ViewSlideEndListener
	 * handles the end.
	 */
	public void slideOut(int sourcePos, int destPos, GLView target, int axis) {
		TranslateAnimation slideAnim = null;

		if (axis == 0) {
			slideAnim = new TranslateAnimation(sourcePos, destPos, 0.0f, 0.0f);
		}
		else {
			slideAnim = new TranslateAnimation(0.0f, 0.0f, sourcePos, destPos);
		}

		slideAnim.setInterpolator(new OvershootInterpolator());
		slideAnim.setAnimationListener(new ViewSlideEndListener(this, axis, target, destPos, sourcePos));
		target.startAnimation(slideAnim);
	}

	/**
	 * Input is disabled and exiting is set at the start, so touches and exitEditor calls are
	 * ignored until reset clears the flag.
	 */
	public void enterEditor() {
		this.exiting = true;
		LauncherApplication.getLauncherScreen().setInputEnabled(false);
		LauncherScreen launcher = LauncherApplication.getLauncherScreen();

		// Layer 1 is cast to WorkspaceScene and layer 5 to DockScene. Slide distances come from
		// each layer's current height, so both must already be laid out.
		WorkspaceScene gScreenFrame = (WorkspaceScene) launcher.getLayer(1);
		DockScene gBaseFrame = (DockScene) launcher.getLayer(5);

		slideOut(0, -gScreenFrame.getHeight(), gScreenFrame, 1);
		slideOut(0, gBaseFrame.getHeight(), gBaseFrame, 1);

		// The black mask fades in over 300ms, the same delay slideIn uses.
		LayerManager.getInstance().showBlackMask(this, 300L);
		this.iconEditView.resetEditors();
		this.iconPreview.playEnterAnimation();
		this.effectSwitchPanel.animateShow();
	}

	/**
	 * Compares the editor's current state with what was saved. Each check has a default value that
	 * never counts as a change: rotation 0, style mode 3, theme index 0 and icon size 72. Without
	 * a switch panel it exits straight away.
	 */
	private void checkUnsavedChanges() {
		if (this.effectSwitchPanel != null) {
			ThemeEffectAdapter sAdapter = this.effectSwitchPanel.getStyleAdapter();
			int styleMode = -1;
			boolean hasUnsavedChanges = false;

			if (sAdapter != null) {
				styleMode = sAdapter.getMode();
			}

			PreferenceUtil ps = PreferenceUtil.getInstance();
			ps.init(LauncherApplication.getInstance().getApplicationContext(), 0, "com.elrilia.nextlauncher.custom_setting");

			// Theme mode is stored as base mode 0 and custom mode as 1, matching the mapping
			// applyChanges writes.
			int mode = this.effectSwitchPanel.isThemeMode() ? 0 : 1;
			int savedStyleMode = ps.getInt("custom_setting_base_style", -1);
			int savedThemeIndex = ps.getInt("custom_setting_base_index", -1);
			int themeIndex = this.effectSwitchPanel.getSelectedStyle();
			int degree = this.iconEditView.getDegree();
			int scale = this.iconEditView.getIconSize();
			this.iconEditView.getSizeStyle();

			int savedDegree = this.launcherConfig.getIconRotation();
			int savedScale = this.launcherConfig.getIconSize();
			// A rotation counts as changed only when it is non-zero and differs from the saved
			// one. Going back to 0 from a saved angle is not reported.
			hasUnsavedChanges |= (degree != 0) && (degree != savedDegree);
			hasUnsavedChanges |= mode != this.launcherConfig.getBaseMode();
			hasUnsavedChanges |= (styleMode != 3) && (styleMode != savedStyleMode);
			// The style mode is also -1 when the adapter is missing; it then counts as changed
			// unless the saved value is also -1.
			hasUnsavedChanges |= (themeIndex != 0) && (themeIndex != savedThemeIndex);

			// a size at most 3 below the saved one is not counted as a change
			if (!((savedScale > scale) && (savedScale - scale <= 3))) {
				if ((scale != 72) && (scale != savedScale)) {
					hasUnsavedChanges = true;
				}
			}

			// Any effect change forces the dialog, whatever the other checks found.
			hasUnsavedChanges |= this.effectSwitchPanel.isEffectChanged();

			// In preview-only mode, pending changes are dropped and the editor exits without
			// asking.
			if (hasUnsavedChanges && !previewOnly)
				showSaveDialog();
			else
				exitEditor();
		} else {
			exitEditor();
		}
	}

	/**
	 * The OK and Cancel actions are built from this layer; exitEditor is package-visible and
	 * applyChanges public, so those listeners can reach either.
	 */
	private void showSaveDialog() {
		AlterDialog dlg = new AlterDialog(LauncherApplication.getLauncherScreen().getActivity());
		dlg.setTitle(R.string.tips);
		dlg.setMessage(R.string.icon_edit_need_save);
		dlg.setOkButton(R.string.ok, new LayerCloseClickListener(this));
		dlg.setCancelButton(R.string.cancel, new LayerPanelClickListener(this));
		dlg.show();
	}

	/**
	 * Runs once per exit: it returns if an exit is already under way or if cleanup has released
	 * the views. It does not hide the layer itself; hideLayer and reset clear the flag.
	 */
	final void exitEditor() {
		if ((this.exiting) || (isViewReleased())) {
			return;
		}

		// The flag is set before any animation starts, so a second back press during the slide
		// does nothing.
		LauncherApplication.getLauncherScreen().setInputEnabled(false);
		this.exiting = true;

		if (PopupMenuManager.isMenuShowing()) {
			PopupMenuManager.setMenuInteractive(false);
		}
		// The overlay is hidden first so it does not draw over the dismiss animations.
		if (this.styleLayer.getVisibility() == GLView.VISIBLE) {
			this.styleLayer.setVisibility(GLView.GONE);
		}
		this.iconEditView.applyMode();
		this.iconPreview.playDismissAnimation();
		this.effectSwitchPanel.animateHide();

		LauncherScreen launcher = LauncherApplication.getLauncherScreen();

		WorkspaceScene gScreenFrame = (WorkspaceScene) launcher.getLayer(1);
		DockScene gBaseFrame = (DockScene) launcher.getLayer(5);

		// Both layers translate from 0 by their height on the y axis, in the opposite direction to
		// the offsets enterEditor used.
		slideIn(0, gScreenFrame.getHeight(), gScreenFrame, 1);
		slideIn(0, -gBaseFrame.getHeight(), gBaseFrame, 1);
		
	}

	/**
	 * Always reports the back press as handled, whether a dialog opens or the editor exits.
	 */
	public boolean onBackPressed() {
		checkUnsavedChanges();
		return true;
	}

	/**
	 * The pivot is the preview's centre as a fraction of this layer's size; for example, a preview
	 * centred at x 540 in a 1080-wide layer gives 0.5. Mode 0 grows the editor, mode 1 shrinks it
	 * and hides the overlay, and other modes only dismiss the preview.
	 */
	@Override
	public void switchMode(int mode) {
		float pivotX = (this.iconPreview.getLeft() + this.iconPreview.getWidth() * 0.5F) / getWidth();
		float pivotY = (this.iconPreview.getTop() + this.iconPreview.getHeight() * 0.5F) / getHeight();
		if (mode == 0) {
			this.iconEditView.playGrowAnimation(pivotX, pivotY, 200);
		}
		else if (mode == 1) {
			this.iconEditView.playShrinkAnimation(pivotX, pivotY);
			this.styleLayer.setVisibility(GLView.GONE);
		}
		this.iconPreview.animateDismiss(mode);
	}

	@Override
	public void showEffect(int mode, int index)
	{
		this.iconPreview.displayEffect(mode, index);
	}

	/**
	 * This flag, not the switch panel's own theme mode, is what applyChanges and the style
	 * callbacks test.
	 */
	@Override
	public void setPanelEnabled(boolean enabled)
	{
		this.iconPreview.setSceneActive(enabled);

		this.inThemeMode = enabled;
	}

	/**
	 * Records the active theme's package in the preferences and stores 0 for the current-theme
	 * index only when it is a launcher package, 1 otherwise. It then applies that theme's
	 * workspace icon base and, when the panel reports no change, its folder theme to folders, the
	 * folder dialog on layer 6, workspace pages and the app drawer.
	 */
	public void saveThemeSettings(PreferenceUtil ps) {
		Theme currentTheme = LauncherApplication.getInstance().getThemeManager().currentTheme;

		SelectorState selectorStateFolder = ThemeLoader.loadFolderTheme(getApplicationContext(), currentTheme,
				"scene_folder.xml");

		StateHolder stateHolderFolder = null;
		ps.putString("custom_setting_base", currentTheme.getPackageName());
		ps.putInt("custom_setting_base_currenttheme_index", 1);
		if (ThemeManager.isLauncherPackage(currentTheme.getPackageName())) {
			ps.putInt("custom_setting_base_currenttheme_index", 0);
		}

		if (selectorStateFolder != null) {
			stateHolderFolder = selectorStateFolder.state;
		}

		IconThemeSet iconThemeSet = ThemeLoader.loadWorkspaceTheme(getApplicationContext(), currentTheme,
				"scene_workspace.xml");
		if (iconThemeSet != null) {
			CellLayoutScene.applyTheme(iconThemeSet.iconBase);
		}

		// Folder theming is skipped when no folder state loaded, or when the panel is in its
		// changed state, which applyChanges also uses to hide the icon base.
		if ((!this.effectSwitchPanel.isChanged()) && (stateHolderFolder != null)) {
			FolderViewScene.applyTheme(stateHolderFolder);

			UserFolderDialogScene dialogScene = (UserFolderDialogScene) LauncherApplication.getLauncherScreen()
					.getLayer(6);
			dialogScene.onThemeBeanSet(stateHolderFolder);
			LauncherApplication.getLauncherScreen().getWorkspace().refreshPages();
			Appdrawer3DGridView.applyFolderTheme(stateHolderFolder);
		}
	}

	/**
	 * The order matters: the effect is saved and the editor values are read first, then
	 * preferences and launcher config are written, the static 3D model rotation and size are set,
	 * icon base and folder themes are reapplied, and only then does exitEditor start the exit
	 * animations.
	 */
	@Override
	public void applyChanges() {
		if (isViewReleased()) {
			return;
		}

		GLModel3DView icv = this.iconPreview.getModelView();
		if (icv != null) {
			icv.setUseIconView(false);
		}
		// GLModel3DView is set to stop using its icon view before saving, and this is never undone
		// here.
		this.effectSwitchPanel.saveEffect();
		int degree = this.iconEditView.getDegree();
		int size = this.iconEditView.getIconSize();
		int mode = this.iconEditView.getTitleColor();
		String drawModetext = this.iconEditView.getTextStyleTag();
		this.iconEditView.getSizeMode();
		this.iconEditView.getSizeOffset();
		boolean inCustomMode = this.effectSwitchPanel.isThemeMode();

		// Theme mode is stored as base mode 0 and a base index of -1. Custom mode stores 1 and the
		// selected style index, which applyBaseStyle later reads back.
		int currentThemeIndex = inCustomMode ? 0 : 1;
		int count = LauncherApplication.getThemeRepository().getThemeCount();
		PreferenceUtil ps = PreferenceUtil.getInstance();
		ps.init(LauncherApplication.getInstance().getApplicationContext(), 0, "com.elrilia.nextlauncher.custom_setting");

		int baseStyle = this.savedBaseStyle;
		ps.putInt("custom_setting_base_index", currentThemeIndex == 0 ? -1 : this.effectSwitchPanel.getSelectedStyle());

		ps.putInt("custom_setting_base_theme_index", currentThemeIndex);
		ps.putString("custom_setting_base", ThemeManager.DEFAULT_THEME_PACKAGE);
		// The theme count is saved with the index so applyBaseStyle can shift the index if themes
		// are added or removed later.
		ps.putInt("custom_setting_base_count_index", count);

		int themeIndex = this.effectSwitchPanel.getSelectedStyle();
		// The default launcher package written above is replaced only when the selected index has
		// a cached theme.
		if (!this.inThemeMode) {
			if (hasThemeItem(themeIndex)) {
				Theme themeCached = (Theme) this.effectSwitchPanel.getItemCache().get(themeIndex);
				String packageName = themeCached.getPackageName();
				ps.putString("custom_setting_base", packageName);
			}

		}

		ThemeEffectAdapter sAdapter = this.effectSwitchPanel.getStyleAdapter();
		if (sAdapter != null) {
			int styleMode = sAdapter.getMode();
			// Style mode 3 maps to base style 0 and mode 2 to base style 1. Mode 1 and any other
			// value keep savedBaseStyle, so no new style is written for them.
			switch (styleMode) {
			case 3:
				baseStyle = 0;
				break;
			case 2:
				baseStyle = 1;
				break;
			case 1:
			}

			ps.putInt("custom_setting_base_style", styleMode);
		}

		if (this.savedBaseStyle != baseStyle) {
			this.preferences.setIconBaseStyle(baseStyle, true);
		}

		// The panel's changed state hides the icon base and records hide index 1; otherwise it
		// shows it and records 0.
		if (this.effectSwitchPanel.isChanged()) {
			this.preferences.setHideIconBase(true, true);
			ps.putInt("custom_setting_base_hide_index", 1);
		} else {
			ps.putInt("custom_setting_base_hide_index", 0);
			this.preferences.setHideIconBase(false, true);
		}
		
		// Static fields, so every GLModel3DView picks up this rotation and size, not only this
		// preview's.
		GLModel3DView.rotation = degree;
		GLModel3DView.scaledSize = size;
		if (currentThemeIndex != this.launcherConfig.getBaseMode()) {
			this.launcherConfig.setBaseMode(currentThemeIndex);
		}
		this.launcherConfig.setIconRotation(degree);
		this.launcherConfig.setIconSize(size);
		this.launcherConfig.setTitleColor(mode, true);
		this.launcherConfig.setTextStyleTag(drawModetext);
		// Outside theme mode, an index without a cached theme applies the scene's own icon base
		// with a fallback for that index. An index with a cached theme loads that theme's
		// workspace icon base.
		if ((!this.inThemeMode) && (!hasThemeItem(this.effectSwitchPanel.getSelectedStyle()))) {
			IconBaseStyle loadItem = SceneThemeManager.getInstance().sceneController.workspaceSource.iconBase;
			loadItem.applyFallback(this.effectSwitchPanel.getSelectedStyle());
			CellLayoutScene.applyTheme(loadItem);
		} else if ((!this.inThemeMode) && (hasThemeItem(this.effectSwitchPanel.getSelectedStyle()))) {
			CellLayoutScene.applyTheme(getThemeItem(this.effectSwitchPanel.getSelectedStyle()));
		}

		// Folder theming follows the same cache test but is skipped whenever the panel reports a
		// change. A cached theme supplies its own folder state; otherwise the scene's folder state
		// is restyled for the index.
		if ((!this.effectSwitchPanel.isChanged()) && (!this.inThemeMode)
				&& (!hasThemeItem(this.effectSwitchPanel.getSelectedStyle()))) {
			StateHolder stateHolder = SceneThemeManager.getInstance().sceneController.folderSource.state;
			stateHolder.applyBaseStyle(this.effectSwitchPanel.getSelectedStyle());
			FolderViewScene.applyTheme(stateHolder);

			UserFolderDialogScene dialogScene = (UserFolderDialogScene) LauncherApplication.getLauncherScreen()
					.getLayer(6);
			dialogScene.onThemeBeanSet(stateHolder);
			LauncherApplication.getLauncherScreen().getWorkspace().refreshPages();
			Appdrawer3DGridView.applyFolderTheme(stateHolder);
		} else if ((!this.effectSwitchPanel.isChanged()) && (!this.inThemeMode)
				&& (hasThemeItem(this.effectSwitchPanel.getSelectedStyle()))) {
			StateHolder stateHolder = getThemeFolderConfig(this.effectSwitchPanel.getSelectedStyle());
			FolderViewScene.applyTheme(stateHolder);

			UserFolderDialogScene dialogScene = (UserFolderDialogScene) LauncherApplication.getLauncherScreen()
					.getLayer(6);
			dialogScene.onThemeBeanSet(stateHolder);
			LauncherApplication.getLauncherScreen().getWorkspace().refreshPages();
			Appdrawer3DGridView.applyFolderTheme(stateHolder);
		}

		// In theme mode the current theme's settings overwrite the base package key written
		// earlier in this method.
		if (this.inThemeMode) {
			saveThemeSettings(ps);
		}
		exitEditor();
	}

	@Override
	public void confirmExit() {
		if (isViewReleased()) {
			return;
		}
		checkUnsavedChanges();
	}

	/**
	 * cleanup nulls iconPreview, so every public entry that checks this becomes a no-op after
	 * release.
	 */
	private boolean isViewReleased() {
		return this.iconPreview == null;
	}

	/**
	 * Toggles the overlay: a visible one is hidden, otherwise it is shown, its selection is
	 * updated for the given height, and it animates in with the given animation id.
	 */
	@Override
	public void showThemeSwitch(int aAnimationId, int height) {
		if ((this.styleLayer != null) && (this.styleLayer.getVisibility() == GLView.VISIBLE))
			this.styleLayer.setVisibility(GLView.GONE);
		else if (this.styleLayer != null) {
			this.styleLayer.setVisibility(GLView.VISIBLE);
			if (this.styleLayer.getVisibility() == GLView.VISIBLE) {
				this.styleLayer.updateSelection(height);
			}
			this.styleLayer.showWithHeight(aAnimationId,height);
		}
	}

	/**
	 * After refreshing, the panel is always forced back into theme mode, whatever mode was saved.
	 */
	@Override
	public void refresh() {
		if (isViewReleased()) {
			return;
		}
		this.effectSwitchPanel.refreshTab();
		this.iconEditView.refreshEditors();
		this.effectSwitchPanel.setThemeMode(true);
	}

	/**
	 * Ends the enter or exit sequence by clearing the flag, turning input back on and telling any
	 * registered listener the preview is attached.
	 */
	@Override
	public void reset() {
		this.exiting = false;
		LauncherApplication.getLauncherScreen().setInputEnabled(true);
		if (this.effectListener != null)
			this.effectListener.onPreviewAttached(this);
	}

	/**
	 * The layer is hidden and input re-enabled before the layer is removed from the manager, and
	 * the black mask fades out over 300ms. The notify task runs 40ms later, after these calls.
	 */
	@Override
	public void hideLayer()
	{
		setVisible(false);

		LauncherApplication.sendMessage(this, 220, 2);
		LauncherApplication.getLauncherScreen().setInputEnabled(true);

		LayerManager.getInstance().removeLayer(27);
		LayerManager.getInstance().hideBlackMask(300L);

		this.exiting = false;

		postDelayed(new LayerSceneNotifyTask(this), 40L);
	}

	/**
	 * Mode 0 shows the editor with the normal preview; any other mode hides the editor and puts
	 * the preview in edit mode. The panel tab switches first in both cases.
	 */
	public void setEditMode(int enterMode)
	{
		this.effectSwitchPanel.switchTab(enterMode);

		if (enterMode == 0) {
			this.iconPreview.setNormalMode();
			this.iconEditView.setVisible(true);
		}
		else {
			this.iconPreview.setEditMode();
			this.iconEditView.setVisible(false);
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event)
	{
		// Every key is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return true;
	}

	/**
	 * Exits directly without the unsaved-change check that back key events go through.
	 */
	@Override
	public boolean handleBack(boolean fromHome) {
		exitEditor();
		return true;
	}

	@Override
	public void onPause() {
	}
	@Override
	public void onResume() {
	}
	/**
	 * Reports the exiting flag, so it is true from enterEditor until reset or hideLayer.
	 */
	@Override
	public boolean isShowing() {
		return this.exiting;
	}

	/**
	 * Always consumes the touch so nothing beneath the layer receives it, even when the flag stops
	 * it reaching this view's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!this.exiting) {
			super.onTouchEvent(event);
		}

		return true;
	}

	/**
	 * The references are released after the superclass cleanup. Methods that check isViewReleased
	 * then return early, but those that do not will fail on the nulled fields.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		this.iconEditView = null;
		this.iconPreview = null;
		this.effectSwitchPanel = null;
		this.launcherConfig = null;
		this.styleLayer = null;
		this.preferences = null;
		this.prefManager = null;
	}

	/**
	 * Before the first layout, a zero-sized layer reports its parent's full bounds, so it can
	 * still take hits while it is being shown.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		if ((getWidth() == 0) || (getHeight() == 0)) {
			GLView p = (GLView) getGLParent();
			if (p != null) {
				outRect.set(0, 0, p.getWidth(), p.getHeight());
				return;
			}
		}
		super.getHitRect(outRect);
	}

	/**
	 * Unlike selectBaseStyle, this does not touch the preview, and unknown modes fall back to the
	 * 3D label.
	 */
	public void setBaseStyle(int styleMode) {
		ThemeEffectAdapter sAdapter = this.effectSwitchPanel.getStyleAdapter();
		if (sAdapter != null) {
			sAdapter.setMode(styleMode);
			sAdapter.notifyDataSetChanged();
		}

		this.styleLayer.setVisibility(GLView.GONE);

		GLTextView stv = this.effectSwitchPanel.getStyleTextView();
		if (stv != null) {
			switch (styleMode) {
			case 2:
				stv.setText(getResources().getString(R.string.icon_edit_2dbase));
				break;
			case 3:
				stv.setText(getResources().getString(R.string.icon_edit_3dbase));
				break;
			case 1:
				stv.setText(getResources().getString(R.string.icon_edit_nonebase));
				break;
			default:
				stv.setText(getResources().getString(R.string.icon_edit_3dbase));
			}
		}
	}

	/**
	 * The preview changes only in theme mode, and modes other than 1, 2 or 3 leave the label as it
	 * is. The overlay is always hidden afterwards.
	 */
	@Override
	public void selectBaseStyle(int styleMode) {
		ThemeEffectAdapter sAdapter = this.effectSwitchPanel.getStyleAdapter();
		if (sAdapter != null) {
			sAdapter.setMode(styleMode);
			sAdapter.notifyDataSetChanged();
		}

		if (this.inThemeMode) {
			this.iconPreview.setDisplayType(styleMode);
		}
		this.styleLayer.setVisibility(GLView.GONE);

		GLTextView stv = this.effectSwitchPanel.getStyleTextView();
		if (stv != null)
			switch (styleMode) {
			case 2:
				stv.setText(getResources().getString(R.string.icon_edit_2dbase));
				break;
			case 3:
				stv.setText(getResources().getString(R.string.icon_edit_3dbase));
				break;
			case 1:
				stv.setText(getResources().getString(R.string.icon_edit_nonebase));
				break;
			}
	}

	@Override
	public void setItemDrawable(int itemIndex, int baseStyle, Drawable d) {
		this.iconPreview.applyIcon(itemIndex, baseStyle, d);
	}

	/**
	 * Outside theme mode, the preview shows the adapter's drawable for the panel's selected index;
	 * this assumes the adapter exists.
	 */
	@Override
	public void applyItemState(int baseStyleItem) {
		if (!this.inThemeMode)
			this.iconPreview.applyIcon(baseStyleItem, this.effectSwitchPanel.getSelectedStyle(), this.effectSwitchPanel
					.getStyleAdapter().getSceneDrawable(this.effectSwitchPanel.getSelectedStyle()));
	}

	/**
	 * Reapplies the current style, reading it from the adapter or, without one, from the saved
	 * preference with -1 read as 3. The no-base mode 1 is replaced by 3D, and the display-type
	 * expression gives the same target mode in every case. For example, mode 1 gives label and
	 * display 3, and mode 2 stays 2.
	 */
	@Override
	public void restoreStyle()
	{
		ThemeEffectAdapter sAdapter = this.effectSwitchPanel.getStyleAdapter();
		if (sAdapter != null) {
			int styleMode = sAdapter.getMode();
			int targetMode = styleMode == 1 ? 3 : styleMode;
			setBaseStyle(targetMode);
			this.iconPreview.setDisplayType(styleMode != 1 ? styleMode : targetMode);
		} else {
			PreferenceUtil ps = PreferenceUtil.getInstance();
			ps.init(LauncherApplication.getInstance().getApplicationContext(), 0, "com.elrilia.nextlauncher.custom_setting");

			int styleMode = ps.getInt("custom_setting_base_style", -1);
			if (styleMode == -1) {
				styleMode = 3;
			}

			int targetMode = styleMode == 1 ? 3 : styleMode;
			setBaseStyle(targetMode);
			this.iconPreview.setDisplayType(styleMode != 1 ? styleMode : targetMode);
		}
	}

	/**
	 * Returns null when the item cache has no theme for the index.
	 */
	public StateHolder getThemeFolderConfig(int index) {
		Theme currentTheme = (Theme) this.effectSwitchPanel.getItemCache().get(index);
		if (currentTheme != null) {
			return ThemeLoader.loadFolderTheme(getApplicationContext(), currentTheme, "scene_folder.xml").state;
		}

		return null;
	}

	/**
	 * Without a cached theme, it builds a default icon base from the index, the same index
	 * applyChanges passes to applyFallback.
	 */
	@Override
	public IconBaseStyle getThemeItem(int index)
	{
		Theme currentTheme = (Theme) this.effectSwitchPanel.getItemCache().get(index);
		IconBaseStyle bi;
		if (currentTheme != null) {
			bi = ThemeLoader.loadWorkspaceTheme(getApplicationContext(), currentTheme, "scene_workspace.xml").iconBase;
		}
		else
			bi = new IconBaseStyle(index);

		return bi;
	}

	/**
	 * Checks the cache by Integer key, the same map getThemeItem and getThemeFolderConfig read
	 * from.
	 */
	@Override
	public boolean hasThemeItem(int index)
	{
		return this.effectSwitchPanel.getItemCache().containsKey(Integer.valueOf(index));
	}
	public void setLayoutMode(boolean isLarge) {
		this.layoutMode = (isLarge ? 101 : 100);
	}
	@Override
	public int getSelectedEffect() {
		return 0;
	}

	@Override
	public void selectEffect(int effect)
	{
	}

	/**
	 * Stores only the type; params are ignored until applyEffect.
	 */
	@Override
	public void setEffect(int effectType, int[] params)
	{
		this.pendingEffect = effectType;
	}

	/**
	 * Type 3 previews effect mode 0 and type 4 mode 1, both with params[0], so params needs at
	 * least one element for those types. Any other type does nothing.
	 */
	@Override
	public void applyEffect(boolean sync, int[] params, boolean firstTime) {
		switch (this.pendingEffect) {
		case 3:
			showEffect(0, params[0]);
			break;
		case 4:
			showEffect(1, params[0]);
		}
	}

	@Override
	public void queueAction(EffectAction action)
	{
	}

	@Override
	public void setEffectCallback(PreviewListener listener) {
		this.effectListener = listener;
	}

	/**
	 * Leaving through the effect host runs the same unsaved-change check as back and confirm.
	 */
	@Override
	public void prepareEffectExit() {
		checkUnsavedChanges();
	}

	/**
	 * Reports the same exiting flag as isShowing, so it stays true until reset or hideLayer clears
	 * it.
	 */
	@Override
	public boolean isAnimating()
	{
		return this.exiting;
	}
}
