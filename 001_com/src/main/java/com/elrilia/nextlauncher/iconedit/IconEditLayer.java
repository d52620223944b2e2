/*
 * Hosts the icon edit screen as a GL layer with three children: an edit view, a preview view above
 * the edit view's center, and an effect switch panel at the bottom in portrait or on the right in
 * landscape. Each frame, dispatchDraw copies the panel's scroll positions and the edit view's
 * rotation, scale and text choice into the preview. show() disables input and moves or masks the
 * launcher layers before the enter animations play; exiting goes through confirmExit (compare with
 * saved prefs, maybe ask) or onStart (save and record pendingAction), then exitEdit plays the
 * dismiss animations. onShown applies the recorded change and restores the workspace, and the busy
 * flag blocks touches and a second exit while a transition runs.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectAction;
import com.elrilia.nextlauncher.effects.EffectHost;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;
import com.elrilia.nextlauncher.effects.PreviewListener;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.ThemeApplyTask;
import com.elrilia.nextlauncher.workspace.Workspace;

/**
 * Icon Edit Layer
 */
public class IconEditLayer extends GLRelativeLayout implements EffectHost, ManagedLayer, EffectPanelEventListener {

	/**
	 * Width reserved for the effect panel in landscape; layout and measure use 0 instead in
	 * portrait.
	 */
	private static final int sidePanelWidth = ScreenUtil.dpToPx(200.0f);
	/**
	 * Height reserved for the effect panel in portrait; it is 0 in landscape, where the panel sits
	 * at the side.
	 */
	private static final int bottomPanelHeight = ScreenUtil.dpToPx(210.0f);
	/**
	 * Cap on the edit view's width; wider space is split evenly on both sides of the edit view.
	 */
	private static final int maxEditWidth = ScreenUtil.dpToPx(600.0f);
	/**
	 * Extra top shift for the preview in mode 1; the two offsets are equal, so onLayout's
	 * launcher-landscape correction nets to -5dp.
	 */
	private static final int portraitTopOffset = ScreenUtil.dpToPx(40.0f);
	private static final int landscapeTopOffset = ScreenUtil.dpToPx(40.0f);

	/**
	 * Saved settings that confirmExit and onStart compare against, written by onStart and set to
	 * null by cleanup.
	 */
	private CleanConfig prefs;
	// Change to apply on exit: 1 and 3 re-apply the theme, 2 posts message 220, 4 nothing to apply
	private int pendingAction = 0;

	/**
	 * Created in initViews and set to null only in cleanup; isPreviewMissing tests previewView as
	 * the sign that cleanup has run.
	 */
	private IconEditView editView = null;
	private EffectSwitchPanel effectPanel = null;
	private IconPreviewView previewView = null;
	/**
	 * Set by show() and exitEdit, cleared by onHidden and onShown; while set, touches are
	 * swallowed and exitEdit does nothing.
	 */
	private boolean busy = false;

	/**
	 * Chosen by setEffect; applyEffect reacts only to 3 and 4.
	 */
	private int effectMode = 3;
	PreviewListener callback = null;
	/**
	 * When true, show and exit skip the workspace and dock handling, the black mask and the save
	 * dialog.
	 */
	private boolean fromLauncher = false;

	public IconEditLayer(Context context, boolean onLauncher) {
		super(context);
		this.fromLauncher = onLauncher;
		initViews();
		loadPrefs();
	}

	/**
	 * Order matters: the panel must exist before the preview takes its base and cover items, and
	 * the edit view needs the preview reference. Children are added as edit, preview, panel, so
	 * the panel draws last.
	 */
	private void initViews() {
		editView = new IconEditView(getApplicationContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(editView, params);

		previewView = new IconPreviewView(getApplicationContext());
		LayoutParams previewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		previewParams.topMargin = ScreenUtil.dpToPx(90.0f);
		previewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(previewView, previewParams);

		effectPanel = new EffectSwitchPanel(getApplicationContext(), this, this.fromLauncher);
		LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(effectPanel, panelParams);

		previewView.setItems(effectPanel.getBaseItems(), effectPanel.getCoverItems());

		editView.setPreviewView(previewView);
	}

	/**
	 * Theme type 0 is treated as theme style on the panel.
	 */
	private void loadPrefs() {
		prefs = LauncherApplication.getSettingsManager().getCleanConfig();
		int themeType = LauncherApplication.getSettingsManager().getCleanConfig().getThemeType();
		effectPanel.setThemeStyle(themeType == 0);
	}

	/**
	 * Syncing happens before super draws the children, so the preview shows the current frame's
	 * edits, not the previous ones.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (previewView != null && effectPanel != null && editView != null) {
			previewView.updateScroll(effectPanel.getBaseIndex(), effectPanel.getBaseOffset(), effectPanel.getCoverIndex(), effectPanel.getCoverOffset());
			previewView.setRotation(editView.getDegree());
			previewView.setScale(editView.getSizeScale());
			previewView.setContentView(editView.getTextRotateSelected());
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * paddingRight and paddingBottom hold the right and bottom edges of the content area. Example:
	 * a 900dp-wide landscape content area leaves 700dp after the 200dp panel, so left = (700 -
	 * 600) / 2 = 50dp past paddingLeft and the edit view is 600dp wide.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getWidth() - getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getHeight() - getPaddingBottom();

		boolean landscape = paddingRight > paddingBottom;
		int sidePanelWidth = landscape ? IconEditLayer.sidePanelWidth : 0;
		int bottomPanelHeight = landscape ? 0 : IconEditLayer.bottomPanelHeight;

		if (editView != null) {
			int right = paddingRight - sidePanelWidth;
			int left;
			if (right - paddingLeft > maxEditWidth) {
				left = (right - paddingLeft - maxEditWidth) / 2 + paddingLeft;
				right = maxEditWidth + left;
			} else {
				left = paddingLeft;
			}

			editView.layout(left, paddingTop, right, paddingBottom - bottomPanelHeight);
		}

		if (previewView != null) {
			int width = previewView.getMeasuredWidth();
			int height = previewView.getMeasuredHeight();
			int centerX = paddingLeft + (paddingRight - paddingLeft - sidePanelWidth) / 2;
			// The preview's bottom edge ends bottomOffset above the edit view's center; this reads
			// editView even when only previewView was null-checked.
			int bottom = editView.getCenterY() + paddingTop - height - previewView.bottomOffset;
			l = centerX - width / 2;
			if (previewView.getMode() == 1) {
				int top;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					top = bottom + landscapeTopOffset;
				} else {
					top = bottom + portraitTopOffset;
				}

				// When opened from the launcher in landscape, the preview moves up 5dp and right
				// 78dp.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && fromLauncher) {
					top = top + (landscapeTopOffset - ScreenUtil.dpToPx(40.0f) - ScreenUtil.dpToPx(5.0f));
					l = l + ScreenUtil.dpToPx(78.0f);
					previewView.layout(l, top, centerX + width / 2 + ScreenUtil.dpToPx(78.0f), top + height);
				} else
					previewView.layout(centerX - width / 2, top, centerX + width / 2, top + height);
			} else {
				previewView.layout(l, bottom, centerX + width / 2, bottom + height);
			}
		}

		// The panel fills the reserved strip: the full-height right column in landscape, the
		// bottom band in portrait.
		if (effectPanel != null) {
			if (landscape) {
				effectPanel.layout(paddingRight - sidePanelWidth, paddingTop, paddingRight, paddingBottom);
			} else {
				effectPanel.layout(paddingLeft, paddingBottom - bottomPanelHeight, paddingRight, paddingBottom);
			}
		}
	}

	/**
	 * Children get exact sizes that match onLayout's slots, except the preview, which may take up
	 * to the whole content area; any other child is measured with zero specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		boolean landscape = widthSize > heightSize;
		int sidePanelWidth = landscape ? IconEditLayer.sidePanelWidth : 0;
		int bottomPanelHeight = landscape ? 0 : IconEditLayer.bottomPanelHeight;

		int childWidthMeasureSpec;
		int childHeightMeasureSpec;
		for (int i = 0, count = getChildCount(); i < count; ++i) {
			GLView child = getChildAt(i);

			if (child == editView) {
				childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(maxEditWidth, widthSize - sidePanelWidth), View.MeasureSpec.EXACTLY);
				childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize - bottomPanelHeight, View.MeasureSpec.EXACTLY);
			} else if (child == previewView) {
				childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
				childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.AT_MOST);
			} else if (child == effectPanel) {
				if (landscape) {
					childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(sidePanelWidth, View.MeasureSpec.EXACTLY);
					childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
				} else {
					childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
					childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bottomPanelHeight, View.MeasureSpec.EXACTLY);
				}
			} else {
				childWidthMeasureSpec = 0;
				childHeightMeasureSpec = 0;
			}
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * orientation 0 slides along x, any other value along y; the animation runs 500ms with an
	 * overshoot at the end.
	 */
	public void animateSlide(int from, int to, GLView view, int orientation) {
		TranslateAnimation ani = null;
		if (orientation == 0) {
			ani = new TranslateAnimation(from, to, 0, 0);
		} else {
			ani = new TranslateAnimation(0, 0, from, to);
		}
		ani.setInterpolator(new OvershootInterpolator());
		ani.setDuration(500);
		ani.setAnimationListener(new ViewMoveAnimationListener(this, orientation, view, to, from));
		view.startAnimation(ani);
	}

	/**
	 * Input is disabled and busy is set before any animation starts, so taps cannot reach the
	 * layer or the launcher mid-transition.
	 */
	public void show() {
		busy = true;
		LauncherApplication.getLauncherHost().setInputEnabled(false);
		updateEffectPanel();

		LauncherHost launcher = LauncherApplication.getLauncherHost();
		// In one model, the workspace scene slides up and the dock down by their own heights; in
		// the other, the preview layer is closed and the workspace is locked with scrolling off
		// and state 1.
		if (ModelFlags.getModel()) {
			if (!fromLauncher) {
				WorkspaceScene wss = (WorkspaceScene) launcher.getLayer(1);
				DockScene ds = (DockScene) launcher.getLayer(5);

				animateSlide(0, -wss.getHeight(), wss, 1);
				animateSlide(0, ds.getHeight(), ds, 1);
			}
		} else {
			Preview preview = (Preview) launcher.getLayer(3);
			if (preview.isVisible())
				preview.showPreview(false);

			if (!fromLauncher) {
				Workspace workspace = (Workspace) launcher.getLayer(1);
				workspace.getLayerRegistry().register(this);
				workspace.setScrollEnabled(false);
				workspace.setWorkspaceState(1);
			}
		}

		if (!fromLauncher) {
			LayerManager.getInstance().showBlackMask(this, 300L);
		}

		// Editors reset each time the layer opens, so the edit view starts from the saved values
		// rather than from the last session.
		editView.resetEditors();
		previewView.playEnterAnimation();
		effectPanel.animateIn();
	}

	/**
	 * Change detection treats a null-to-value effect name as a change and ignores a null text
	 * style. Effect names count only for theme type 1. The non-short-circuit | calls every getter,
	 * including effectPanel.hasChanged().
	 */
	private void confirmExit() {
		boolean effectChanged = false;
		
		if (!fromLauncher) {
			String baseEffect = effectPanel.getBaseSelectedName();
			String coverEffect = effectPanel.getCoverSelectedName();
			String textStyle = editView.getTextStyleTag();
			int iconDegree = editView.getDegree();
			int themeType = effectPanel.isThemeStyle() ? 0 : 1;
			int textColor = editView.getTitleColor();
			int iconSize = editView.getIconSize();
			int textSize = editView.getTitleSize();

			String preveiosBaseEffect = prefs.getBaseEffect();
			String preveiosCoverEffect = prefs.getCoverEffect();
			String previeosTextStyle = prefs.getTextStyle();
			int previeosTextSize = prefs.getTextSize();

			effectChanged = (themeType != prefs.getThemeType());
			if (themeType == 1) {
				effectChanged |= (((preveiosBaseEffect == null && baseEffect != null) || (preveiosBaseEffect != null && !preveiosBaseEffect.equals(baseEffect))));
				effectChanged |= (((preveiosCoverEffect == null && coverEffect != null) || (preveiosCoverEffect != null && !preveiosCoverEffect.equals(coverEffect))));
			}

			effectChanged |= ((textStyle != null && !textStyle.equals(previeosTextStyle))) | (textSize != previeosTextSize) | (textColor != prefs.getTextColor()) | (iconDegree != prefs
					.getIconDegree()) | (iconSize != prefs.getIconSize()) | effectPanel.hasChanged();
		}

		// From the launcher, effectChanged stays false, so the layer exits without asking.
		if (effectChanged && !fromLauncher) {
			showSaveDialog();
		} else {
			exitEdit();
		}
	}

	/**
	 * Both buttons get this layer as their listener target; the OK and Cancel actions live in
	 * those listener classes.
	 */
	private void showSaveDialog() {
		AlterDialog dialog = new AlterDialog(LauncherApplication.getLauncherHost().getActivity());
		dialog.setTitle(R.string.tips);
		dialog.setMessage(R.string.icon_edit_need_save);
		dialog.setOkButton(R.string.ok, new IconEditClickListener(this));
		dialog.setCancelButton(R.string.cancel, new IconEditButtonListener(this));
		dialog.show();
	}

	/**
	 * Does nothing while a transition runs or after cleanup. It sets busy again so a second call
	 * is ignored until onHidden or onShown clears it.
	 */
	final void exitEdit() {
		if (!busy) {
			if (!isPreviewMissing()) {
				LauncherApplication.getLauncherHost().setInputEnabled(false);
				busy = true;
				if(PopupMenuManager.isMenuShowing()){
					PopupMenuManager.setMenuInteractive(false);
				}
				editView.applyMode();
				previewView.playDismissAnimation();
				effectPanel.animateOut();
			}
		}
	}

	/**
	 * Consumes the back press and runs the same save check as onEnd.
	 */
	public boolean onBack() {
		confirmExit();
		return true;
	}

	/**
	 * Ratios place the preview's center within the layer; for example, a 200px preview at left 440
	 * in a 1080px layer gives (440 + 100) / 1080 = 0.5. Types other than 0 and 1 only play the
	 * preview's exit animation.
	 */
	@Override
	public void onSelect(int type) {
		float ratioX = (previewView.getLeft() + previewView.getWidth() * 0.5f) / getWidth();
		float ratioY = (previewView.getTop() + previewView.getHeight() * 0.5f) / getHeight();

		if (type == 0) {
			editView.playGrowAnimation(ratioX, ratioY, 200);
		} else if (type == 1) {
			editView.playShrinkAnimation(ratioX, ratioY);
		}

		previewView.playExitAnimation(type);
	}

	@Override
	public void onOffsetChanged(int which, int offset) {
		previewView.displayEffect(which, offset);
	}

	@Override
	public void onToggle(boolean toggle) {
		previewView.setUseBitmaps(toggle);
	}

	/**
	 * The saved model rotation starts at 0 each time and is set to the chosen degree only when
	 * theme 1 has no effect selected and no effect change.
	 */
	@Override
	public void onStart() {
		if (isPreviewMissing()) {
			return;
		}

		String baseEffect = effectPanel.getBaseSelectedName();
		String coverEffect = effectPanel.getCoverSelectedName();
		String textStyle = editView.getTextStyleTag();
		int iconDegree = editView.getDegree();
		int themeType = effectPanel.isThemeStyle() ? 0 : 1;
		int textColor = editView.getTitleColor();
		int iconSize = editView.getIconSize();
		int textSize = editView.getTitleSize();

		GLModel3DView.rotation = 0;

		// A theme type change forces a full re-apply (3) without looking at the other fields.
		if (themeType != prefs.getThemeType()) {
			pendingAction = 3;
		} else {
			String previeosTextStyle = prefs.getTextStyle();
			boolean needRedraw = false;

			if (textStyle != null && !textStyle.equals(previeosTextStyle)) {
				needRedraw = true;
			}

			if (textSize != prefs.getTextSize()) {
				needRedraw = true;
			}

			if (textColor != prefs.getTextColor()) {
				needRedraw = true;
			}

			// Reload and redraw combine into 3 (both), 1 (reload), 2 (redraw) or 0 (neither).
			// Example: theme 1, both effects null and unchanged, color changed, degree 0 to 15
			// gives needReload false, rotation 15 and pendingAction 2.
			if (themeType == 1) {
				String preveiosBaseEffect = prefs.getBaseEffect();
				String preveiosCoverEffect = prefs.getCoverEffect();
				boolean needReload = false;
				needReload |= ((preveiosBaseEffect == null && baseEffect != null) || (preveiosBaseEffect != null && !preveiosBaseEffect.equals(baseEffect)));
				needReload |= ((preveiosCoverEffect == null && coverEffect != null) || (preveiosCoverEffect != null && !preveiosCoverEffect.equals(coverEffect)));

				// While an effect is active or changing, a degree change also requires a reload.
				if (needReload || baseEffect != null || coverEffect != null) {
					needReload |= iconDegree != prefs.getIconDegree();
				} else {
					GLModel3DView.rotation = iconDegree;
				}

				if (needReload) {
					pendingAction = needRedraw ? 3 : 1;
				} else {
					pendingAction = needRedraw ? 2 : 0;
				}
			} else {
				// Under theme 0, a degree change alone forces a reload.
				if (iconDegree != prefs.getIconDegree()) {
					pendingAction = needRedraw ? 3 : 1;
				} else {
					pendingAction = needRedraw ? 2 : 0;
				}
			}
		}

		GLModel3DView.scaledSize = iconSize;

		// Saving also happens when only icon size, degree or text size changed, even with
		// pendingAction 0.
		if (pendingAction != 0 || iconSize != prefs.getIconSize() || iconDegree != prefs.getIconDegree() || textSize != prefs.getTextSize()) {
			if (themeType != prefs.getThemeType()) {
				prefs.setThemeType(themeType);
			}

			if (themeType == 1) {
				prefs.saveIconSettings(iconDegree, iconSize, textStyle, textColor, coverEffect, baseEffect, textSize);
			} else {
				// Under theme 0 the saved effect names are written back unchanged, so the panel's
				// effect choice is not stored.
				prefs.saveIconSettings(iconDegree, iconSize, textStyle, textColor, prefs.getCoverEffect(), prefs.getBaseEffect(), textSize);
			}
		}

		// 4 keeps pendingAction nonzero so applyPendingAction still saves the panel selection
		// while applying nothing.
		if (pendingAction == 0) {
			pendingAction = 4;
		}

		exitEdit();
	}

	/**
	 * Ending the effect session takes the same save-check path as back.
	 */
	@Override
	public void onEnd() {
		if (isPreviewMissing()) {
			return;
		}

		confirmExit();
	}

	/**
	 * Reloads the panel and editors from the saved state.
	 */
	@Override
	public void onShow() {
		if (isPreviewMissing()) {
			return;
		}

		effectPanel.refreshSelection();
		editView.refreshEditors();
		effectPanel.setThemeStyle(prefs.getThemeType() == 0);
	}

	private boolean isPreviewMissing() {
		return previewView == null;
	}

	/**
	 * Re-enables input, clears busy and lets the registered listener know.
	 */
	@Override
	public void onHidden() {
		LauncherApplication.getLauncherHost().setInputEnabled(true);
		busy = false;
		if (callback != null) {
			callback.onPreviewAttached(this);
		}
	}

	/**
	 * Applies the recorded change first, then hides the layer and undoes show(): it unlocks the
	 * workspace or slides the scenes back.
	 */
	@Override
	public void onShown() {
		busy = false;
		applyPendingAction();
		setVisible(false);
		LauncherApplication.getLauncherHost().setInputEnabled(true);
		if (!ModelFlags.getModel()) {
			Workspace workspace = (Workspace) LauncherApplication.getLauncherHost().getLayer(1);
			if (!fromLauncher) {
				workspace.getLayerRegistry().unregister(this);
				workspace.setScrollEnabled(true);
			}
			// skipWorkspaceReset is a one-shot flag: it suppresses a single workspace state reset
			// and is cleared here.
			if (!EffectMixSettingLayer.skipWorkspaceReset) {
				workspace.setWorkspaceState(0);
			}
			EffectMixSettingLayer.skipWorkspaceReset = false;
		} else {
			LauncherHost launcher = LauncherApplication.getLauncherHost();
			WorkspaceScene wss = (WorkspaceScene) launcher.getLayer(1);
			DockScene ds = (DockScene) launcher.getLayer(5);

			if (!fromLauncher) {
				animateSlide(0, wss.getHeight(), wss, 1);
				animateSlide(0, -ds.getHeight(), ds, 1);
			}
		}
		
		LayerManager.getInstance().removeLayer(27);
		LayerManager.getInstance().hideBlackMask(300L);
		// The 40ms delayed task receives this layer.
		postDelayed(new IconEditDelayedTask(this), 40);
	}

	/**
	 * Theme values 1 and 3 pass pendingAction as the theme task's apply argument; 2 posts message
	 * 220 carrying it. The reset to 0 means a second call applies nothing.
	 */
	private void applyPendingAction() {
		if (pendingAction == 1 || pendingAction == 3) {
			LauncherApplication.getThemeManager().prepareThemeChange();
			ThemeApplyTask tc = new ThemeApplyTask();
			tc.setTargetType(1);
			tc.setApplyArg(pendingAction);
			tc.setFlags(true, false);
			tc.startApply();
		} else if (pendingAction == 2) {
			LauncherApplication.postMessage(this, 220, pendingAction);
		}

		if (pendingAction != 0) {
			effectPanel.saveSelection();
		}
		pendingAction = 0;
	}

	/**
	 * Mode 0 shows the edit view with the preview in its normal mode; any other mode hides the
	 * edit view and switches the preview to bitmaps.
	 */
	public void setEditMode(int mode) {
		effectPanel.setTab(mode);
		if (mode == 0) {
			previewView.resetMode();
			editView.setVisible(true);
		} else {
			previewView.showBitmapMode();
			editView.setVisible(false);
		}
	}

	/**
	 * Every key is consumed; only back acts, through the save check.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		return true;
	}

	/**
	 * Unlike onBack, this goes straight to exitEdit without the save check.
	 */
	@Override
	public boolean handleBack(boolean cancel) {
		exitEdit();
		return true;
	}

	@Override
	public void onPause() {
		updateEffectPanel();
	}

	/**
	 * Reapplied on show and pause so the panel follows the host's current orientation.
	 */
	private void updateEffectPanel() {
		if (effectPanel != null) {
			boolean landscape = isEffectEnabled();
			effectPanel.applyOrientation(landscape);
		}
	}

	/**
	 * True when the host reports orientation 2.
	 */
	private boolean isEffectEnabled() {
		return LauncherApplication.getLauncherHost().getOrientation() == 2;
	}

	@Override
	public void onResume() {

	}

	/**
	 * Reports busy, so it is true only during a transition, not the whole time the layer is
	 * visible.
	 */
	@Override
	public boolean isShowing() {
		return busy;
	}

	/**
	 * Always returns true, so touches never fall through to layers below; children get them only
	 * when no transition is running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!busy) {
			super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * After this, isPreviewMissing makes exitEdit, onStart, onEnd and onShow return at once.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		editView = null;
		previewView = null;
		effectPanel = null;
		prefs = null;
	}

	/**
	 * Before the layer has a size, it reports the parent's full bounds so hit testing still
	 * reaches it.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		if (getWidth() == 0 || getHeight() == 0) {
			GLView parent = (GLView) getGLParent();
			if (parent != null) {
				outRect.set(0, 0, parent.getWidth(), parent.getHeight());
				return;
			}
		}

		super.getHitRect(outRect);
	}

	@Override
	public int getSelectedEffect() {
		return 0;
	}

	@Override
	public void selectEffect(int wichEffect) {

	}

	@Override
	public void queueAction(EffectAction eff) {

	}

	/**
	 * Only the action is kept; args are ignored here.
	 */
	@Override
	public void setEffect(int action, int[] args) {
		effectMode = action;
	}

	@Override
	public void prepareEffectExit() {
		confirmExit();
	}

	/**
	 * Also true while the preview's model is ready or a popup menu is showing.
	 */
	@Override
	public boolean isAnimating() {
		return busy || previewView.isModelReady() || PopupMenuManager.isMenuShowing();
	}

	/**
	 * Modes 3 and 4 send args[0] as the preview offset for channel 0 or 1; args must then have at
	 * least one element, and other modes do nothing.
	 */
	@Override
	public void applyEffect(boolean prepareEffect, int[] args, boolean background) {
		switch (effectMode) {
		case 3:
			onOffsetChanged(0, args[0]);
			break;
		case 4:
			onOffsetChanged(1, args[0]);
			break;
		}
	}

	/**
	 * The callback is called from onHidden.
	 */
	@Override
	public void setEffectCallback(PreviewListener cb) {
		callback = cb;
	}

}
