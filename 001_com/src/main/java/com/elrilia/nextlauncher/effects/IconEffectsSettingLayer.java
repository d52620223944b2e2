/*
 * Settings panel with two pages, icon effects in mode 0 and menu effects in mode 1. On each page,
 * GLEffectItem entries are checked to match a selected index into EFFECT_IDS or MENU_IDS. show
 * slides the switch zone up and fades in the icon view over layer 1 or layer 2; hide saves the
 * selection, restores that layer and plays the reverse. Clicks on the random and switch buttons
 * rewrite selectedIndex, randomState and mode, then recheck every item of the current page. The
 * animating flag, set by listeners during show, hide and page flips, blocks clicks and hide.
 */
package com.elrilia.nextlauncher.effects;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;

/**
 * 图标效果设置
 */
public class IconEffectsSettingLayer extends GLFrameLayout implements GLView.OnClickListener, ManagedLayer{
	private GLView closeButton;
	private GLView randomButton;
	private GLView switchButton;
	private IconView iconView;
	private EffectPrefs settings;

	GLViewGroup effectGroup;
	GLViewGroup menuGroup;
	GLTextViewWrapper titleText;
	private GLView switchZone;
	/**
	 * 0 for the icon effect page, 1 for the menu page; it chooses which id array selectedIndex
	 * indexes.
	 */
	private int mode;
	/**
	 * 1 while random is chosen, which checks every item of the page except exclude.
	 */
	private int randomState;

	private int selectedIndex;

	/**
	 * 最后一项为随机效果
	 */
	private static final int[] EFFECT_IDS = { 0, 7, 8, 1, 2, 3, 4, -1 };
	/**
	 * Same layout as EFFECT_IDS with -100 last. applySelection stores whichever entry
	 * selectedIndex points at, the random one included.
	 */
	private static final int[] MENU_IDS = { 100, 101, 102, 103, 104, -100 };

	/**
	 * Layer the panel was opened over, 1 or 2, so hide restores the same one.
	 */
	private int returnTarget;
	private ArrayList effectItems;
	private ArrayList menuItems;
	private boolean pendingShow;

	boolean animating;

	protected IconEffectsSettingLayer() {
		super(null);
	}

	public void show() {
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			Workspace ws = (Workspace) host.getLayer(1);
			// Workspace touch stays off while the panel is up; hide turns it back on.
			ws.setTouchEnabled(false);
			// Layer 1 takes precedence: the panel becomes its overlay. Otherwise layer 2 is marked
			// covered.
			if (host.isLayerShowing(1)) {
				returnTarget = 1;
				ws.getOverlayHost().addOverlay(this);
			} else if (host.isLayerShowing(2)) {
				returnTarget = 2;
				((Appdrawer2D) host.getLayer(2)).setCovered(true, false);
			}

			TranslateAnimation ta = new TranslateAnimation(0, 0, switchZone.getHeight(), 0);
			ta.setDuration(400);
			switchZone.startAnimation(ta);
			ta.setAnimationListener(new ShowLayerListener(this));

			iconView.setVisibility(View.VISIBLE);
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(400);
			iconView.startAnimation(alpha);
		}
	}

	public void hide() {
		// Ignored during a show, hide or switch animation or a running host transition, so hide
		// cannot overlap another animation.
		if (animating) {
			return;
		}
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null && host.getTransitionController().isRunning()) {
			return;
		}
		if (host != null) {
			// Selection is saved first, so leaving by back, menu key or pause also stores it.
			applySelection();
			Workspace ws = (Workspace) host.getLayer(1);
			ws.setTouchEnabled(true);
			if(returnTarget == 1){
				ws.getOverlayHost().removeOverlay(this);
			} else if (returnTarget == 2) {
				Appdrawer2D appdrawer = (Appdrawer2D)host.getLayer(2);
				appdrawer.setVisible(true);
				appdrawer.setCovered(false, true);
			}

			// Mirror of show: slides down by the zone's own height, and HideLayerListener removes
			// the layer at the end.
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, switchZone.getHeight());
			ta.setDuration(400);
			switchZone.startAnimation(ta);
			ta.setAnimationListener(new HideLayerListener(this));
			
			iconView.setVisibility(View.INVISIBLE);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(400);
			iconView.startAnimation(alpha);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		hide();
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if(effectItems != null){
			effectItems.clear();
			effectItems = null;
		}
		if(menuItems != null){
			menuItems.clear();
			menuItems = null;
		}
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Every key event is consumed; only back closes the panel.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hide();
		}
		return true;
	}

	@Override
	public boolean handleBack() {
		hide();
		return true;
	}

	@Override
	public boolean handleMenuKey(boolean shown) {
		hide();
		return true;
	}

	private void applySelection() {
		// Maps selectedIndex through the current mode's array: mode 0 with index 3 stores icon
		// effect 1, and index 7 stores -1, the random entry.
		if (mode == 0) {
			int id = EFFECT_IDS[selectedIndex];
			settings.setIconEffect(id, true);
		} else if (mode == 1) {
			int id = MENU_IDS[selectedIndex];
			settings.setMenuEffect(id, true);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Returning true claims every touch the panel receives.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(pendingShow){
			show();
			pendingShow = false;
		}
	}

	@Override
	public void onClick(GLView v) {
		if (animating) {
			return;
		}
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host.getTransitionController().isRunning()) {
			return;
		}
		if (v == closeButton) {
			hide();
		} else {
			// 随机模式下 id 为 4 的图标效果项不勾选
			int exclude = -1;
			if (v == randomButton) {
				boolean select = !v.isSelected();
				// Turning random on saves the current pick first, then points selectedIndex at the
				// last entry. In mode 0 the id 4 item sits at index 6.
				if (select) {
					applySelection();
					selectedIndex = (mode == 0) ? EFFECT_IDS.length - 1
							: MENU_IDS.length - 1;
					randomState = 1;
					if (mode == 0) {
						for (int i = 0; i < EFFECT_IDS.length; i++) {
							if (EFFECT_IDS[i] == 4) {
								exclude = i;
								break;
							}
						}
					}
					ToastHelper.show(R.string.effect_random);
				} else {
					// Turning random off restores the stored effect. The loop stops before the
					// random entry and keeps the last match, falling back to index 0 when the
					// stored id is not found.
					selectedIndex = 0;
					if (mode == 0) {
						int id = settings.getIconEffect();
						for (int i = 0; i < EFFECT_IDS.length - 1; i++) {
							if (EFFECT_IDS[i] == id) {
								selectedIndex = i;
							}
						}
					} else {
						int id = settings.getMenuEffect();
						for (int i = 0; i < MENU_IDS.length - 1; i++) {
							if (MENU_IDS[i] == id) {
								selectedIndex = i;
							}
						}
					}
					randomState = 0;
				}
				v.setSelected(select);
			} else if (v == switchButton) {
				randomButton.setSelected(false);
				randomState = 0;
				boolean toEffectZone;
				int[] array;
				int effect;
				// Leaving the menu page saves its pick and loads the icon page; leaving the icon
				// page does the reverse. Either way the new page's stored effect picks
				// selectedIndex.
				if (mode != 0) {
					settings.setMenuEffect(MENU_IDS[selectedIndex], true);
					mode = 0;
					toEffectZone = true;
					array = EFFECT_IDS;
					effect = settings.getIconEffect();
					for (int i = 0; i < EFFECT_IDS.length; i++) {
						if (EFFECT_IDS[i] == 4) {
							exclude = i;
							break;
						}
					}
				} else {
					settings.setIconEffect(EFFECT_IDS[selectedIndex], true);
					mode = 1;
					toEffectZone = false;
					array = MENU_IDS;
					effect = settings.getMenuEffect();
				}
				animateSwitch(!toEffectZone);
				// A stored random id turns the random button back on.
				if (effect == array[array.length - 1]) {
					randomButton.setSelected(true);
					randomState = 1;
				}
				int i;
				for (i = 0; i < array.length; i++) {
					if (array[i] == effect) {
						selectedIndex = i;
						break;
					}
				}
				// No match leaves i at array.length, so index 0 is used; a stored menu id of 105
				// would select 100.
				if (i == array.length) {
					selectedIndex = 0;
				}
			}
			ArrayList items = (mode == 0 ? effectItems : menuItems);
			// With randomState 1 every item is checked except exclude; otherwise only
			// selectedIndex is. Random on in mode 0 therefore leaves just item 6 unchecked.
			boolean setAsSelected = (randomState == 1);
			if (items != null) {
				int len = items.size();
				for (int i = 0; i < len; i++) {
					if (i == exclude || (!setAsSelected && i != selectedIndex)) {
						((GLEffectItem) items.get(i)).setChecked(false);
					} else {
						((GLEffectItem) items.get(i)).setChecked(true);
					}
				}
			}
		}
	}

	private void animateSwitch(boolean effectToMenu) {
		final GLView zone = findViewById(R.id.switch_zone);
		// SwitchRotateAnimation swaps the visible group halfway. Meanwhile the title fades out and
		// drops 40 px in 150 ms, and SwitchTextListener then changes its text and brings it back.
		int halfH = zone.getHeight() / 2;
		Animation rotate = new SwitchRotateAnimation(this, -halfH, effectToMenu);
		rotate.setAnimationListener(new SwitchZoneListener(this));
		zone.startAnimation(rotate);

		AlphaAnimation hideTitle = new AlphaAnimation(1.0f, 0.0f);
		hideTitle.setDuration(150);
		TranslateAnimation moveDown = new TranslateAnimation(0, 0, 0, 40);
		moveDown.setDuration(150);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(hideTitle);
		set.addAnimation(moveDown);
		set.setFillBefore(true);
		set.setAnimationListener(new SwitchTextListener(this, effectToMenu));
		titleText.setHasPixelOverlayed(false);
		titleText.startAnimation(set);
	}

}
