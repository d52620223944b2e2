/*
 * Full-screen settings panel for the screen-transition effect. It offers a list of single effects,
 * a random mode (currentEffect -1) and a custom random set (-2), plus border and shake toggles.
 * initData builds parallel icon and type lists from feature flags and loads preferences. The first
 * onLayout slides the panel in, while touches above the button zone go to the host's scroller so
 * the user can preview. Clicks call the host directly, or queue an EffectAction while it animates.
 * hidePanel saves preferences and slides out, and the helper listeners flip the shared animating
 * flag that gates all input.
 */
package com.elrilia.nextlauncher.effects;

import com.elrilia.framework.ModelFlags;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.go.gl.animation.InterpolatorFactory;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.HorizontalListView;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.effector.KeyCodes;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class EffectSettingView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		ManagedLayer {
	private EffectPrefs settings;

	public static final Integer[] DEFAULT_EFFECT_ICONS = { R.drawable.effect_default, R.drawable.effect_flip_simple,
			R.drawable.effect_windmill };
	/**
	 * Each *_TYPES array pairs index for index with its *_ICONS array, and the lengths match: 3,
	 * 6, 5 and 13.
	 */
	public static final Integer[] DEFAULT_EFFECT_TYPES = { 0, 26, 22 };

	public static final Integer[] BORDER_EFFECT_ICONS = { R.drawable.effect_crystal, R.drawable.effect_cloth,
			R.drawable.effect_origami, R.drawable.effect_sphere, R.drawable.effect_fold, R.drawable.effect_tornado };
	public static final Integer[] BORDER_EFFECT_TYPES = { 36, 37, 40, 42, 43, 46 };

	public static final Integer[] PRO_EFFECT_TYPES = { 1000, 1001, 1002, 1003, 1004 };
	public static final Integer[] PRO_EFFECT_ICONS = { R.drawable.effect_column, R.drawable.effect_card,
			R.drawable.effect_rotate, R.drawable.effect_4, R.drawable.effect_5 };

	public static final Integer[] FLOATING_EFFECT_ICONS = { R.drawable.effect_flip_cross, R.drawable.effect_flip_z,
			R.drawable.effect_flip_3d, R.drawable.effect_fly, R.drawable.effect_bounce, R.drawable.effect_bulldoze,
			R.drawable.effect_cube_inside, R.drawable.effect_cube_outside, R.drawable.effect_wave,
			R.drawable.effect_stack, R.drawable.effect_glass, R.drawable.effect_gradual,
			R.drawable.effect_appdraw_cylinder };
	public static final Integer[] FLOATING_EFFECT_TYPES = { 44, 45, 35, 28, 23, 24, 25, 34, 27, 33, 38, 39, 41 };

	/**
	 * Appends in array order, so the order of the addItems calls decides the order shown in the
	 * list.
	 */
	private void addItems(List list, Object[] items) {
		for (Object item : items) {
			list.add(item);
		}
	}

	public static final Integer[] getEffectTypes() {
		// Based on the feature flag
		return ModelFlags.getModel() ? PRO_EFFECT_TYPES : BORDER_EFFECT_TYPES;
	}

	/**
	 * Custom random set, stored as decimal strings of effect types. Lookups and removals must
	 * therefore use String.valueOf, and remove(Object) drops the matching string rather than an
	 * index.
	 */
	ArrayList customEffects = new ArrayList();
	/**
	 * effectIcons and effectTypes are parallel: one adapter position indexes both.
	 */
	List effectIcons = new ArrayList();
	List effectTypes = new ArrayList();

	private ImageButton borderButton;
	private ImageButton shakeButton;
	/**
	 * Package-private so EffectAdapter can read their selected state when deciding checked items.
	 */
	ImageButton randomButton;
	ImageButton randomCustomButton;
	private HorizontalListView effectListView;

	private EffectAdapter adapter;

	Context context;

	EffectHost host;

	/**
	 * -1 means random, -2 means custom random, and any other value is a concrete effect type.
	 */
	int currentEffect;

	/**
	 * True while a show or hide slide runs; set by ShowAnimationListener and
	 * HideAnimationListener, and it blocks clicks, touches and hidePanel.
	 */
	boolean animating = false;
	private boolean firstLayout = true;

	/**
	 * Y of the button zone: both the slide distance and the boundary below which touches are not
	 * forwarded to the scroller.
	 */
	private int buttonZoneTop;
	private float touchDownY;

	/**
	 * Must run before initViews, which reads settings, currentEffect and adapter. On the non-pro
	 * model the order is border (if allowed), then default, then floating: with both flags on that
	 * is 6 + 3 + 13 = 22 items, with neither only the 3 defaults.
	 */
	private void initData() {
		if (ModelFlags.getModel()) {
			addItems(effectIcons, EffectSettingView.PRO_EFFECT_ICONS);
			addItems(effectTypes, EffectSettingView.PRO_EFFECT_TYPES);
		} else {
			if (LauncherHelper.isValidKey("effect_border") || LauncherHelper.isEnabled()) {
				addItems(effectIcons, EffectSettingView.BORDER_EFFECT_ICONS);
				addItems(effectTypes, EffectSettingView.BORDER_EFFECT_TYPES);
			}

			addItems(effectIcons, EffectSettingView.DEFAULT_EFFECT_ICONS);
			addItems(effectTypes, EffectSettingView.DEFAULT_EFFECT_TYPES);

			if (LauncherHelper.isValidKey("floating") || LauncherHelper.isEnabled()) {
				addItems(effectIcons, EffectSettingView.FLOATING_EFFECT_ICONS);
				addItems(effectTypes, EffectSettingView.FLOATING_EFFECT_TYPES);
			}
		}

		adapter = new EffectAdapter(this);

		// The host layer id depends on the model flag, and the layer is cast straight to
		// EffectHost.
		int type = ModelFlags.getModel() ? 307 : 1;
		host = (EffectHost) LauncherApplication.getLauncherHost().getLayer(type);
		settings = LauncherApplication.getSettingsManager().getEffectPrefs();
		currentEffect = settings.getScreenEffect();
		int[] ec = settings.getCustomEffects();
		// A null stored list leaves customEffects empty.
		if (ec != null) {
			for (int i = 0; i < ec.length; i++) {
				customEffects.add(String.valueOf(ec[i]));
			}
		}
	}

	private void initViews() {
		View content = LayoutInflater.from(context).inflate(R.layout.screen_effect_setting, null);
		addView(content);

		borderButton = (ImageButton) findViewById(R.id.screen_effect_boder);
		borderButton.setOnClickListener(this);
		borderButton.setSelected(settings.isBorderEnabled());

		shakeButton = (ImageButton) findViewById(R.id.screen_effect_shake);
		shakeButton.setOnClickListener(this);
		shakeButton.setSelected(settings.isShakeEnabled());
		// refreshSelection below recomputes the enabled state of both option buttons from the
		// current effect.
		if (currentEffect == -1 || currentEffect == -2) {
			shakeButton.setEnabled(false);
		}

		randomButton = (ImageButton) findViewById(R.id.screen_effect_random);
		randomButton.setOnClickListener(this);
		randomButton.setSelected(currentEffect == -1);
		randomCustomButton = (ImageButton) findViewById(R.id.screen_effect_random_custom);
		randomCustomButton.setOnClickListener(this);
		randomCustomButton.setSelected(currentEffect == -2);
		refreshSelection();

		// The list is looked up in the inflated content view and receives the adapter built in
		// initData.
		effectListView = (HorizontalListView) content.findViewById(R.id.screen_effect_list);
		effectListView.setOnItemClickListener(this);
		effectListView.setDataAdapter(adapter);

		// The pro model has no border or shake options.
		if (ModelFlags.getModel()) {
			hideOptionButtons();
		}
	}

	private void hideOptionButtons() {
		borderButton.setVisibility(View.GONE);
		shakeButton.setVisibility(View.GONE);
	}

	public EffectSettingView(Context context) {
		super(context);
		this.context = context;
		initData();
		initViews();
	}

	/**
	 * Hides the dock and blocks workspace interaction, then slides anim_layout up into place over
	 * 600 ms.
	 */
	public void showPanel() {
		LauncherScreen launcher = LauncherApplication.getLauncherHost();
		if (launcher == null) {
			return;
		}
		setDockVisible(false);
		setWorkspaceEnabled(false);

		View target = findViewById(R.id.anim_layout);
		View buttonZone = findViewById(R.id.button_zone);
		buttonZoneTop = buttonZone.getTop();
		// Starts offset by the gap between the panel height and the button zone top: for example,
		// height 1280 and buttonZoneTop 1000 start it 280 px lower.
		TranslateAnimation ta = new TranslateAnimation(0, 0, getHeight() - buttonZoneTop, 0);
		ta.setDuration(600);
		ta.setInterpolator(InterpolatorFactory.getInterpolator(1));
		target.startAnimation(ta);
		ta.setAnimationListener(new ShowAnimationListener(this));
	}

	/**
	 * Ignored while the panel or the host is animating, so a back press mid-slide does nothing.
	 */
	public void hidePanel() {
		if (animating || host.isAnimating()) {
			return;
		}

		LauncherScreen launcher = LauncherApplication.getLauncherHost();
		if (launcher == null) {
			return;
		}

		if (FeatureFlags.debug && promoView != null && promoView.getVisibility() == VISIBLE) {
			promoView.setVisibility(View.GONE);
		}

		// Settings are saved and the host told to exit before the slide-out, which runs the
		// reverse of showPanel's distance. HideAnimationListener removes layer 36 when it ends.
		saveSettings();
		host.prepareEffectExit();
		setDockVisible(true);
		setWorkspaceMode(true);

		View target = findViewById(R.id.anim_layout);
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, getHeight() - buttonZoneTop);
		ta.setDuration(600);
		ta.setInterpolator(InterpolatorFactory.getInterpolator(1));
		target.startAnimation(ta);
		ta.setAnimationListener(new HideAnimationListener(this));
	}

	/**
	 * In custom-random mode with an empty set, it returns early and saves nothing at all,
	 * including the screen effect and both toggles.
	 */
	private void saveSettings() {
		if (currentEffect == -2) {
			int size = customEffects.size();
			if (size <= 0) {
				return;
			}

			int[] ec = new int[size];
			for (int i = 0; i < size; i++) {
				// The strings always come from String.valueOf(int), so parsing them back yields
				// the original types.
				ec[i] = Integer.valueOf((String) customEffects.get(i));
			}
			settings.setCustomEffects(ec, false);
		}

		settings.setScreenEffect(currentEffect, true);
		settings.setBorderEnabled(borderButton.isSelected());
		settings.setShakeEnabled(shakeButton.isSelected());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The panel is shown only after the first layout, because its height and the button zone
		// position are not known earlier.
		if (firstLayout) {
			showPanel();
			firstLayout = false;
		}
		// Refreshed on every layout so hidePanel and touch routing use the current position.
		View buttonZone = findViewById(R.id.button_zone);
		buttonZoneTop = buttonZone.getTop();
	}

	/**
	 * Every back route goes through hidePanel and reports the event as consumed.
	 */
	public boolean onBackPressed() {
		hidePanel();
		return true;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hidePanel();
		}
		// Consumes every key, not only back.
		return true;
	}

	@Override
	public boolean handleBack(boolean active) {
		hidePanel();
		return true;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isShowing() {
		// Reports true only during a show or hide slide.
		return animating;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the host's scroller only when no slide is running and a previewable mode
		// is active: random, custom random with a non-empty set, or a concrete effect.
		if (!animating && !host.isAnimating()) {
			boolean allowDispatch = false;
			if (randomButton.isSelected() || randomCustomButton.isSelected() || currentEffect != -1
					&& currentEffect != -2) {
				allowDispatch = true;
				if (randomCustomButton.isSelected() && customEffects.size() <= 0) {
					allowDispatch = false;
				}
			}

			if (allowDispatch) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// The down position decides the whole gesture: later moves and the up are
					// forwarded only if the finger went down above the button zone.
					touchDownY = event.getY();
				}
				if (touchDownY < buttonZoneTop) {
					dispatchScrollerTouch(event, action);
				}
			}
		}
		// Always consumes touches so nothing beneath the panel receives them.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (host.isAnimating() || animating) {
			return;
		}

		// Each button toggles: the new state is the inverse of its current selected state.
		boolean selected = !v.isSelected();
		if (v == borderButton) {
			borderButton.setSelected(selected);
			settings.setBorderEnabled(selected);
			if (selected) {
				ToastHelper.show(R.string.strength_effect);
				// In a random mode the host first switches to effect 0 so there is a concrete
				// effect to preview.
				if (currentEffect == -2 || currentEffect == -1) {
					host.selectEffect(0);
					setWorkspaceEnabled(false);
				}

				int[] ce = settings.getCustomEffects();
				// Custom mode is applied only when -2 is active and a stored custom list exists.
				boolean customMode = currentEffect == -2 && ce != null;
				host.applyEffect(customMode, ce, currentEffect == -1);
			}
		} else if (v == shakeButton) {
			shakeButton.setSelected(selected);
			settings.setShakeEnabled(selected);
			if (selected) {
				ToastHelper.show(R.string.icon_follow_shake_title);
				// Shake is previewed only for a concrete effect.
				if (currentEffect != -2 && currentEffect != -1) {
					host.applyEffect(false, null, false);
				}
			}
		} else if (v == randomButton) {
			randomButton.setSelected(selected);
			// Random and custom random are mutually exclusive.
			randomCustomButton.setSelected(false);

			if (selected) {
				currentEffect = -1;
				ToastHelper.show(R.string.effect_random);
			} else {
				// refresh to the original status
				if (lastSelectedEffect == -1) {
					// Deselecting restores the last list pick, or the saved effect if none was
					// made. If that is still -1, it falls back to 0: saved -1 and no pick gives
					// effect 0.
					currentEffect = settings.getScreenEffect();
				} else {
					currentEffect = lastSelectedEffect;
				}

				if (currentEffect == -1) {
					currentEffect = 0;
				}
			}
			host.selectEffect(currentEffect);
			refreshSelection();
			adapter.notifyDataSetChanged();
		} else if (v == randomCustomButton) {
			randomCustomButton.setSelected(selected);
			randomButton.setSelected(false);

			if (selected) {
				currentEffect = -2;
				ToastHelper.show(R.string.effect_random_custom);

				// An empty set is neither sent to the host nor saved.
				int size = customEffects.size();
				if (size > 0) {
					int[] ec = new int[size];
					for (int i = 0; i < size; i++) {
						ec[i] = Integer.valueOf((String) customEffects.get(i));
					}
					host.setEffect(currentEffect, ec);

					settings.setCustomEffects(ec, false);
				}
			} else {
				if (lastSelectedEffect == -1) {
					currentEffect = settings.getScreenEffect();
				} else {
					currentEffect = lastSelectedEffect;
				}

				// Same restore as for random, with -2 falling back to 0.
				if (currentEffect == -2) {
					currentEffect = 0;
				}
				host.selectEffect(currentEffect);
			}

			refreshSelection();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Last concrete effect picked from the list outside custom mode; -1 means none picked yet.
	 */
	private int lastSelectedEffect = -1;

	/**
	 * Only the panel's own slide blocks this; if the host is busy, the selection is queued
	 * instead.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (animating) {
			return;
		}

		// The tag set in EffectAdapter.getView holds the effect type, not the list position.
		int destEffect = (Integer) view.getTag();
		EffectItem item = (EffectItem) view;
		if (FeatureFlags.debug && promoView != null && LauncherHelper.isInstalled(context)
				&& !LauncherHelper.isSupported(context)) {
			promoView.setVisibility(View.VISIBLE);
			if (!LauncherHelper.isPremium(context)) {
				promoIcon.setVisibility(View.VISIBLE);
			}
			hideViewDelayed(promoView);
		}

		// In custom mode a tap toggles membership. The last remaining member cannot be removed:
		// with the set {"26"}, tapping 26 shows a toast and returns.
		if (randomCustomButton.isSelected()) {
			int[] customEffect = null;
			if (item.isChecked()) {
				if (customEffects.size() == 1 && customEffects.contains(String.valueOf(destEffect))) {
					ToastHelper.show(R.string.toast_msg_invalid_operation);
					return;
				}
				customEffects.remove(String.valueOf(destEffect));
			} else {
				customEffects.add(String.valueOf(destEffect));
			}

			// customEffect stays null only when the set is empty, and the stored list is then left
			// as it was.
			int size = customEffects.size();
			if (size > 0) {
				customEffect = new int[size];
			}
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					customEffect[i] = Integer.valueOf((String) customEffects.get(i));
				}
				settings.setCustomEffects(customEffect, false);
			}

			// Nothing in this method changes the item before this check, so it still reads the
			// pre-tap state: unchecked means the effect was just added and is previewed. While the
			// host animates, the preview is queued unless the host already has it.
			if (!item.isChecked()) {
				if (!host.isAnimating()) {
					host.selectEffect(destEffect);

					setWorkspaceEnabled(false);
					host.applyEffect(true, customEffect, false);
				} else if (host.getSelectedEffect() != destEffect) {
					host.queueAction(new SelectCustomEffectAction(this, destEffect, customEffect));
				}
			} else if (customEffect != null && !host.isAnimating()) {
				host.setEffect(-2, customEffect);
			}
		} else {
			// In normal mode the effect is applied at once, or queued if the host is busy and the
			// pick differs. currentEffect and lastSelectedEffect update either way.
			if (!host.isAnimating()) {
				host.selectEffect(destEffect);
				host.applyEffect(false, null, false);
			} else if (currentEffect != destEffect) {
				host.queueAction(new SelectEffectAction(this, destEffect));
			}

			currentEffect = destEffect;
			lastSelectedEffect = currentEffect;
		}

		// Resyncs the mode buttons and redraws the checked marks.
		refreshSelection();
		adapter.notifyDataSetChanged();
	}

	public void setWorkspaceEnabled(boolean e) {
		// Has an effect only for a Workspace host.
		if (host instanceof Workspace) {
			((Workspace) host).setInteractive(e);
		}
	}

	/**
	 * Assumes the host is either a Workspace or a WorkspaceScene.
	 */
	public void setWorkspaceMode(boolean m) {
		if (host instanceof Workspace) {
			((Workspace) host).setNormalMode(m);
		} else {
			((WorkspaceScene) host).setNormalMode(m);
		}
	}

	public void dispatchScrollerTouch(MotionEvent event, int action) {
		if (host instanceof Workspace) {
			((Workspace) host).getScreenScroller().onTouchEvent(event, action);
		} else {
			// Touches are dropped for any other host type.
			if (host instanceof WorkspaceScene) {
				((WorkspaceScene) host).getScreenScroller().onTouchEvent(event, action);
			}
		}
	}

	public void setDockVisible(boolean v) {
		// The pro model never touches the dock.
		if (ModelFlags.getModel()) {
			return;
		}

		LauncherScreen launcher = LauncherApplication.getLauncherHost();
		// Skipped when the preference keeps the dock hidden, so the dock and layer 5 stay as the
		// user set them.
		if (!LauncherApplication.getSettingsManager().getEffectPrefs().isDockHidden()) {
			((LauncherActivity) launcher).setDockHidden(!v);
			launcher.getLayer(5).setVisibility(v ? View.VISIBLE : View.GONE);
		}
	}

	private ImageView promoIcon;

	private View promoView;

	/**
	 * After 10 * 1000 = 10000 ms, a HideViewRunnable sends message 1 to a HideViewHandler, which
	 * hides the view if it is still visible.
	 */
	private void hideViewDelayed(final View view) {
		final Handler handler = new HideViewHandler(this, view);

		LauncherApplication.postDelayed(new HideViewRunnable(this, handler), 10 * 1000);
	}

	/**
	 * Syncs the random buttons with currentEffect, then decides whether the border and shake
	 * options apply to every effect in play. That is the single current effect, or the stored
	 * custom list in -2 mode, with a null list treated as empty so both stay enabled.
	 */
	private void refreshSelection() {
		randomButton.setSelected(currentEffect == -1);
		randomCustomButton.setSelected(currentEffect == -2);

		int[] effects = new int[] { currentEffect };
		if (currentEffect == -2) {
			effects = settings.getCustomEffects();
			if (effects == null) {
				effects = new int[0];
			}
		}
		boolean borderOn = true;
		boolean shakeOn = true;

		for (int i = 0; i < effects.length; i++) {
			int effect = effects[i];
			// One matching effect is enough to disable the option: a custom list {26, 28} disables
			// shake because it contains 28.
			if (borderOn && KeyCodes.isNavigationKey(effect)) {
				borderOn = false;
			}

			if (shakeOn
					&& (KeyCodes.isSelectionKey(effect) || effect == 28 || effect == 33)) {
				shakeOn = false;
			}
		}

		borderButton.setEnabled(borderOn);
		shakeButton.setEnabled(shakeOn);
	}
}
