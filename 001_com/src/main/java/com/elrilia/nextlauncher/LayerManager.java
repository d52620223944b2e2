/*
 * Keeps the launcher's top overlay layers in one shared map keyed by integer id. Each layer is
 * created on first request, attached full-size to either the GL content group or the launcher's
 * plain view container, and then given the data to show. Removal hides a layer at once but posts
 * its detachment through GLContentView.postStatic to LayerCleanupTask or ViewRemoveTask, then
 * drops the id so onLayerRemoved can undo side effects such as the EffectSettings.suspend done for
 * ids 15 and 31. Back presses and visibility queries walk checkLayerIds in order; pause, resume
 * and key events go to every stored layer.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.GLActivity;
import com.go.gl.ICleanup;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.gl.widget.ext.clearmemory.MemoryClearEffectLayer;
import com.elrilia.gl.widget.ext.IconOverlay;
import com.go.gl.view.GLViewParent;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;
import com.elrilia.nextlauncher.classic.dock.views.DockAddIconLayer;
import com.elrilia.nextlauncher.dock.views.DockGestureSettingLayer;
import com.elrilia.nextlauncher.effects.EffectMixLayer;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;
import com.elrilia.nextlauncher.graphics.effect.EffectSettings;
import com.elrilia.nextlauncher.folder.UserFolderDialog;
import com.elrilia.nextlauncher.gowidget.WidgetPickLayer;
import com.elrilia.nextlauncher.gowidget.WidgetThemeSettingLayer;
import com.elrilia.nextlauncher.iconedit.IconEditLayer;
import com.elrilia.nextlauncher.iconedit.IconEditLayerScene;
import com.elrilia.nextlauncher.indicator.SmartMenu;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteDialogHelper;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.prefs.GuideView;
import com.elrilia.nextlauncher.rocker.Rocker;
import com.elrilia.nextlauncher.rocker.RockerContainer;
import com.elrilia.nextlauncher.theme.mix.ThemeMixTipsLayer;
import com.elrilia.nextlauncher.update.instructions.UpdateInstructionsLayer;
import com.elrilia.nextlauncher.workspace.AutoLayoutLayer;
import com.elrilia.nextlauncher.workspace.GestureArrangeLayer;
import com.elrilia.nextlauncher.workspace.WidgetZoomLayer;
import com.elrilia.framework.ModelFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理屏幕最上层功能层的类
 */
public class LayerManager implements ICleanup {

	/**
	 * 当有Layer 显示且需要消息分发时，启动的顺序
	 */
	private final static int[] checkLayerIds = new int[] {
		28,
		18,
		45,
		21,
		16,
		22,
		44,
		15,
		32,
		31,
		33,
		39,
		27,
		34,
		36,
		35,
		40,
		46 };

	/**
	 * Reset to null by cleanup, so the next getInstance call builds a fresh manager with an empty
	 * map.
	 */
	private static LayerManager instance = null;

	/**
	 * Raw map from layer id to layer object; values are GLView or View subclasses. Each caller
	 * casts a value to ManagedLayer or to its concrete type, so an id must hold the type its
	 * readers expect. SmartMenuEditTask reads and writes this map directly.
	 */
	Map layers = new HashMap();

	private LayerManager() {
	}

	/**
	 * Lazily builds the single instance; the method is synchronized so concurrent first calls get
	 * the same manager.
	 */
	public static synchronized LayerManager getInstance() {
		if (instance == null) {
			instance = new LayerManager();
		}
		return instance;
	}

	/**
	 * clean up
	 */
	@Override
	public void cleanup() {
		LayerManager manager = LayerManager.getInstance();
		// A scene-mode layer stored under 27 gets its own cleanup before the map is emptied. The
		// other layers are only dropped from the map, not detached.
		ManagedLayer layer = manager.getLayer(27);
		if (layer instanceof IconEditLayerScene) {
			((IconEditLayerScene) layer).cleanup();
		}
		layers.clear();
		// Clearing the static reference makes the next getInstance build a new manager; anything
		// still holding this one sees the emptied map.
		instance = null;
	}

	/**
	 * Builds the layer for id, inflating only for id 35 (dock_add_widget_layout). Any other id
	 * leaves layer null, so nothing is added. Returns null without touching the map when there is
	 * no activity context.
	 */
	private ManagedLayer insertLayer(int id, int index) {
		Context context = getContext();
		if (context == null) {
			return null;
		}

		ManagedLayer layer = null;
		// An earlier layer under the same id is hidden and queued for detachment first, so it is
		// not left attached beside the new instance.
		removeLayer(id);// 确保之前插入的layer已经被移除

		switch (id) {

			case 35: {
				layer = (ManagedLayer) GLLayoutInflater.from(context).inflate(R.layout.dock_add_widget_layout, null);
				break;
			}
			default:
				break;
		}

		// GL layers go into the GL content group, others into the launcher view container, at the
		// index given (addLayer passes -1). The id is stored only when a parent exists.
		if (layer != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			if (layer instanceof GLView) {
				GLViewGroup parentGroup = getGLContentGroup();
				if (parentGroup != null) {
					parentGroup.addView((GLView) layer, index, params);
					layers.put(id, layer);
				}

			} else {
				ViewGroup parentGroup = getLauncherViewGroup();
				if (parentGroup != null) {
					parentGroup.addView((View) layer, index, params);
					layers.put(id, layer);
				}
			}

		}
		// The layer is returned even when no parent was found and it was neither attached nor
		// stored.
		return layer;
	}

	/**
	 * Creates the auto-layout layer under 16 on first call and appends it to the GL content group.
	 * Later calls reuse it and only pass in the new items, grid size and alignment.
	 */
	public void showAutoLayout(ArrayList appItems, int rowCount, int columnCount, int aligning) {
		Context context = getContext();
		GLViewGroup glParent = getGLContentGroup();

		if (context != null && glParent != null) {
			AutoLayoutLayer autoLayoutLayer = (AutoLayoutLayer) layers.get(16);
			if (autoLayoutLayer == null) {
				autoLayoutLayer = new AutoLayoutLayer(context);
				layers.put(16, autoLayoutLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				glParent.addView(autoLayoutLayer, param);
			}

			autoLayoutLayer.attachItems(appItems, rowCount, columnCount, aligning);
		}
	}

	/**
	 * Shows the memory clear layer (kept under 47) and starts its animation at status; see
	 * MemoryClearEffectLayer.startAnimation.
	 */
	public void startMemoryClear(int status) {
		Context context = getContext();
		GLViewGroup glParent = getGLContentGroup();

		if (context != null && glParent != null) {
			MemoryClearEffectLayer memoryClearLayer = (MemoryClearEffectLayer) layers.get(47);
			if (memoryClearLayer == null) {
				memoryClearLayer = new MemoryClearEffectLayer(context);
				layers.put(47, memoryClearLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				glParent.addView(memoryClearLayer, param);
			}
			memoryClearLayer.startAnimation(status);
		}
	}

	/**
	 * The memory clear layer draws the memory state over the clean master shortcut; null until
	 * startMemoryClear has created it, which clears the overlay.
	 */
	public IconOverlay getCleanMasterOverlay() {
		return (MemoryClearEffectLayer) layers.get(47);
	}

	/**
	 * ModelFlags.getModel() picks the scene-mode IconEditLayerScene or the plain IconEditLayer;
	 * both are stored under 27 and inserted before launcher layer 24 through addViewAt. A layer
	 * already under 27 is left as is, so defaultGroupId only takes effect when the layer is
	 * created.
	 */
	public void showIconEdit(int defaultGroupId) {
		Context context = getContext();
		if (context == null) {
			return;
		}
		IconEditLayer iconEditLayer = null;
		IconEditLayerScene iconEditLayerScene = null;
		if (ModelFlags.getModel()) {
			iconEditLayerScene = (IconEditLayerScene) layers.get(27);
		} else {
			iconEditLayer = (IconEditLayer) layers.get(27);
		}
		if (ModelFlags.getModel()) {
			if (iconEditLayerScene == null) {
				iconEditLayerScene = new IconEditLayerScene(context, false);
				iconEditLayerScene.setEditMode(defaultGroupId);
				layers.put(27, iconEditLayerScene);

				addViewAt(iconEditLayerScene, 24);
				iconEditLayerScene.enterEditor();
			}
		} else {
			if (iconEditLayer == null) {
				iconEditLayer = new IconEditLayer(context, false);
				iconEditLayer.setEditMode(defaultGroupId);
				layers.put(27, iconEditLayer);

				addViewAt(iconEditLayer, 24);
				iconEditLayer.show();
			}
		}
	}

	/**
	 * Reuses the dialog layer under 21, creating and appending it once. Each call passes the three
	 * resource ids to showDialog.
	 */
	public void showPopupDialog(int resId, int messageId, int messageId2) {
		Context context = getContext();
		GLViewGroup glParent = getGLContentGroup();

		if (context != null && glParent != null) {
			PopupDialogLayer dialogLayer = (PopupDialogLayer) layers.get(21);
			if (dialogLayer == null) {
				dialogLayer = new PopupDialogLayer(context);
				layers.put(21, dialogLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				glParent.addView(dialogLayer, param);
			}

			dialogLayer.showDialog(resId, messageId, messageId2);
		}
	}

	/**
	 * Unlike the GL layers, the guide panel under 18 is a plain View added to the launcher's layer
	 * container. arg is forwarded as the varargs array to showGuide.
	 */
	public void showPanel(int messageType, int resId, Object... arg) {
		Context context = getContext();
		ViewGroup parent = getLauncherViewGroup();

		if (context != null && parent != null) {
			GuideView messageLayer = (GuideView) layers.get(18);
			if (messageLayer == null) {
				messageLayer = new GuideView(context);
				layers.put(18, messageLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(messageLayer, param);
			}

			messageLayer.showGuide(messageType, resId, arg);
		}
	}

	/**
	 * EffectMixSettingLayer.enabled decides which of two implementations fills id 36: the inflated
	 * effect_mix_layout or a directly built EffectMixLayer. Only creation and attachment happen
	 * here; nothing is called on a layer already under 36.
	 */
	public void showEffectMix() {
		Context context = getContext();
		ViewGroup parent = getLauncherViewGroup();
		if (context != null && parent != null) {
			if (EffectMixSettingLayer.enabled) {
				EffectMixSettingLayer effectMixLayer = (EffectMixSettingLayer) layers
						.get(36);
				if (effectMixLayer == null) {
					effectMixLayer = (EffectMixSettingLayer) LayoutInflater.from(context).inflate(
							R.layout.effect_mix_layout, null);
					layers.put(36, effectMixLayer);

					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					parent.addView(effectMixLayer, param);
				}
			} else {
				EffectMixLayer effectMixLayer = (EffectMixLayer) layers.get(36);
				if (effectMixLayer == null) {
					effectMixLayer = new EffectMixLayer(context);
					layers.put(36, effectMixLayer);

					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					parent.addView(effectMixLayer, param);
				}
			}
		}
	}

	/**
	 * Creates the dock add-icon layer under 33 if needed and calls show on every call.
	 */
	public void showDockAddIcon() {
		Context context = getContext();
		GLViewGroup parent = getGLContentGroup();
		if (context != null && parent != null) {
			DockAddIconLayer dockAddIconLayer = (DockAddIconLayer) layers.get(33);
			if (dockAddIconLayer == null) {
				dockAddIconLayer = new DockAddIconLayer(context);
				layers.put(33, dockAddIconLayer);

				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(dockAddIconLayer, param);
			}

			dockAddIconLayer.show();
		}
	}

	/**
	 * Reuses the arrange layer under 32 and passes it the current multi-select data on each call.
	 */
	public void showGestureArrange(MultiSelectManager data) {
		Context context = getContext();
		GLViewGroup parent = getGLContentGroup();
		if (context != null && parent != null) {
			GestureArrangeLayer arrangeLayer = (GestureArrangeLayer) layers.get(32);
			if (arrangeLayer == null) {
				arrangeLayer = new GestureArrangeLayer(context);
				layers.put(32, arrangeLayer);

				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(arrangeLayer, param);
			}

			arrangeLayer.setSelection(data);
		}
	}

	/**
	 * Goes through addLayer, so any earlier layer under 35 is queued for removal and a fresh one
	 * is inflated on each call; the instanceof test also rejects a null result. Before the mode is
	 * set, it sends one of two messages chosen by ModelFlags.getModel() and suspends a visible
	 * UserFolderDialog held as launcher layer 6.
	 */
	public void showWidgetPick(int appWidgetId) {
		ManagedLayer widgetPickLayer = addLayer(35);
		if (widgetPickLayer instanceof WidgetPickLayer) {
			if (ModelFlags.getModel()) {
				LauncherApplication.sendMessage(308, this, 4013, 0, null);
			} else {
				LauncherApplication.sendMessage(3, this, 4014, 0, null);

			}
			LauncherScreen mLauncherScreen = LauncherApplication.getLauncherHost();

			if (null != mLauncherScreen) {
				GLView folder = mLauncherScreen.getLayer(6);

				if (folder instanceof UserFolderDialog && folder.isVisible()) {
					((UserFolderDialog) folder).setSuspended(true);
				}
			}

			((WidgetPickLayer) widgetPickLayer).setMode(appWidgetId);
		}
	}

	/**
	 * Returns the host activity, or null when no launcher host is registered; most show methods
	 * bail out on null.
	 */
	final Context getContext() {
		if (LauncherApplication.getLauncherHost() != null) {
			return LauncherApplication.getLauncherHost().getActivity();
		}
		return null;
	}

	/**
	 * Container for layers that are plain Android Views rather than GL views; null while the
	 * application or the host is absent.
	 */
	private ViewGroup getLauncherViewGroup() {

		if (LauncherApplication.getInstance() != null && LauncherApplication.getLauncherHost() != null) {
			return LauncherApplication.getLauncherHost().getLayerContainer();
		}

		return null;
	}

	/**
	 * Casts the host activity to GLActivity and its content GL view to GLViewGroup, only after the
	 * null checks above have passed.
	 */
	final GLViewGroup getGLContentGroup() {
		if (LauncherApplication.getInstance() == null || LauncherApplication.getLauncherHost() == null
				|| LauncherApplication.getLauncherHost().getActivity() == null) {
			return null;
		}

		return (GLViewGroup) ((GLActivity) LauncherApplication.getLauncherHost().getActivity()).getContentGlView();
	}

	/**
	 * EffectSettings.suspend runs on every call, even when the layer already exists.
	 * onLayerRemoved calls EffectSettings.restore when id 15 is removed.
	 */
	public void showWidgetZoom(GLView view) {
		Context context = getContext();
		GLViewGroup glParent = getGLContentGroup();

		if (context != null && glParent != null) {
			EffectSettings.suspend();

			WidgetZoomLayer widgetZoomLayer = (WidgetZoomLayer) layers.get(15);
			if (widgetZoomLayer == null) {
				widgetZoomLayer = new WidgetZoomLayer(context);
				layers.put(15, widgetZoomLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				glParent.addView(widgetZoomLayer, param);
			}
			widgetZoomLayer.show(view);
		}
	}

	/**
	 * 显示WidgetThemeSettingLayer
	 */
	public void showWidgetThemeSettings(GLView glView) {
		Context context = getContext();
		ViewGroup parent = getLauncherViewGroup();

		if (context != null && parent != null) {
			WidgetThemeSettingLayer widgetThemeSettingLayer = (WidgetThemeSettingLayer) layers.get(44);
			if (widgetThemeSettingLayer == null) {
				// Inflated with the system LayoutInflater and no root, then added to the plain
				// View container with the FILL_PARENT params built below.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				widgetThemeSettingLayer = (WidgetThemeSettingLayer) inflater.inflate(R.layout.widget_theme_layer,
						null);
				layers.put(44, widgetThemeSettingLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(widgetThemeSettingLayer, param);
			}
			widgetThemeSettingLayer.show(glView);
		}
	}

	/**
	 * The container under 31 is created once, but each call builds a new Rocker. The Rocker is
	 * added by a RockerAddTask posted to the container, so it joins the container after this
	 * method returns.
	 */
	public void showRocker(GLView glView, int[] category) {
		Context context = getContext();
		GLViewGroup glParent = getGLContentGroup();

		if (context != null && glParent != null) {
			EffectSettings.suspend();

			RockerContainer rockerContainer = (RockerContainer) layers.get(31);
			if (rockerContainer == null) {
				rockerContainer = new RockerContainer(context);
				layers.put(31, rockerContainer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				glParent.addView(rockerContainer, param);
			}

			Rocker rocker = new Rocker(context, glView, category, rockerContainer);
			rockerContainer.post(new RockerAddTask(this, rockerContainer, rocker));
		}
	}

	/**
	 * A RenameFolderDialog under 22 serves as the notice layer. isClick 0 becomes true for show's
	 * first argument; any other value becomes false.
	 */
	public void showInfoLayer(String txt, int id, int packgeId, long resId, int isClick) {
		Context context = getContext();
		ViewGroup parent = getLauncherViewGroup();
		if (context != null && parent != null) {
			RenameFolderDialog noticeLayer = (RenameFolderDialog) layers.get(22);
			if (noticeLayer == null) {
				noticeLayer = new RenameFolderDialog(context);
				layers.put(22, noticeLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(noticeLayer, param);
			}

			noticeLayer.show(isClick == 0, txt, id, packgeId, resId);
		}
	}

	/**
	 * Hides the layer at once but defers detaching. GL layers go to a LayerCleanupTask (cleanup,
	 * then removeView) and plain Views to a ViewRemoveTask; both tasks are posted via
	 * GLContentView.postStatic and broadcast the id when run. A layer with no parent is only
	 * hidden.
	 */
	public void removeLayer(int id) {
		Object layer = layers.get(id);
		if (layer == null) {
			return;
		}

		if (layer instanceof GLView) {
			GLView l = (GLView) layer;
			l.setVisibility(View.GONE);
			if (l.getGLParent() != null) {
				GLViewGroup parentGroup = (GLViewGroup) l.getGLParent();
				GLContentView.postStatic(new LayerCleanupTask(this, l, parentGroup, id));
			}

		} else if (layer instanceof View) {
			View l = (View) layer;
			l.setVisibility(View.GONE);
			if (l.getParent() != null) {
				ViewGroup parentGroup = (ViewGroup) l.getParent();
				GLContentView.postStatic(new ViewRemoveTask(this, parentGroup, l, id));
			}
		}

		// The entry is dropped before the posted task runs. A show call for the same id in that
		// gap therefore creates and attaches a new instance while the old one is still queued.
		layers.remove(id);
		onLayerRemoved(id);
	}

	private ManagedLayer addLayer(int id) {
		return insertLayer(id, -1);
	}

	/**
	 * Pairs with the EffectSettings.suspend calls in showWidgetZoom (15) and showRocker (31);
	 * other ids have no follow-up.
	 */
	private void onLayerRemoved(int id) {
		switch (id) {
			case 15 :
			case 31 :
				EffectSettings.restore();
				break;
			default :
				break;
		}
	}

	/**
	 * Offers the back press to layers in checkLayerIds order and stops at the first whose
	 * handleBack returns true. Ids missing from that array, such as 29, 43 or 47, never see it.
	 * Example: with layers under 18 and 21 both present, 18 is asked first because it comes
	 * earlier in the array.
	 */
	@SuppressWarnings("unchecked")
	public boolean dispatchBackPressed(boolean shortcut) {
		if (null != layers && 0 != layers.size()) {
			for (int i = 0, count = checkLayerIds.length; i < count; i++) {
				ManagedLayer layer = (ManagedLayer) layers.get(checkLayerIds[i]);
				if (layer != null && layer.handleBack(shortcut)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * pause all layer
	 */
	@SuppressWarnings("unchecked")
	public void pauseLayers() {

		if (0 == layers.size()) {
			return;
		}
		// Copying the values first means a layer that changes the map inside onPause does not
		// break the iteration.
		ArrayList<ManagedLayer> cls = new ArrayList<ManagedLayer>(layers.values());
		int size = cls.size();
		for (int i = 0; i < size; i++) {
			ManagedLayer layer = cls.get(i);
			if (layer != null) {
				layer.onPause();
			}
		}
		cls.clear();
	}

	/**
	 * Same copy-then-call pattern as pauseLayers, calling onResume on each stored layer in HashMap
	 * iteration order, not checkLayerIds order.
	 */
	@SuppressWarnings("unchecked")
	public void resumeLayers() {

		if (0 == layers.size()) {
			return;
		}
		ArrayList<ManagedLayer> cls = new ArrayList<ManagedLayer>(layers.values());
		int size = cls.size();
		for (int i = 0; i < size; i++) {
			ManagedLayer layer = cls.get(i);
			if (layer != null) {
				layer.onResume();
			}
		}
		cls.clear();
	}

	/**
	 * Only creates and attaches the layer under 40; nothing is called on an existing one.
	 */
	public void showDockGestureSetting() {
		Context context = getContext();
		GLViewGroup parent = getGLContentGroup();
		if (context != null && parent != null) {
			DockGestureSettingLayer dockGestureLayer = (DockGestureSettingLayer) layers.get(40);
			if (dockGestureLayer == null) {
				dockGestureLayer = new DockGestureSettingLayer(context);
				layers.put(40, dockGestureLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(dockGestureLayer, param);
			}
		}
	}

	/**
	 * Does nothing when no mask is stored under 43.
	 */
	public void hideBlackMask(long millis) {
		BlackMaskLayer blackMaskLayer = (BlackMaskLayer) layers.get(43);
		if (blackMaskLayer != null) {
			blackMaskLayer.hideMask(millis);
		}
	}

	/**
	 * Each call with a context builds a new mask. A previous mask under 43 is detached through a
	 * posted LayerRemoveTask, without cleanup or broadcast, and the new mask replaces it in the
	 * map.
	 */
	public void showBlackMask(GLView glView, long millis) {
		Context context = getContext();
		if (context != null) {
			BlackMaskLayer blackMaskLayer = (BlackMaskLayer) layers.get(43);
			if (blackMaskLayer != null) {
				GLViewParent parent = blackMaskLayer.getGLParent();
				if (parent != null) {
					GLContentView.postStatic(new LayerRemoveTask(this, parent, blackMaskLayer));
				}
			}

			blackMaskLayer = new BlackMaskLayer(context);
			layers.put(43, blackMaskLayer);

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			GLViewGroup parentView;
			// The mask goes into glView's own parent at glView's index, placing it just before
			// glView in child order. Example: glView at index 3 gives the mask index 3 and moves
			// glView to 4. Without glView, the mask is passed -1 in the GL content group.
			if (glView != null && glView.getGLParent() != null) {
				parentView = (GLViewGroup) glView.getGLParent();
			} else {
				parentView = getGLContentGroup();
			}

			parentView.addView(blackMaskLayer, glView == null ? -1 : parentView.indexOfChild(glView), param);

			blackMaskLayer.showMask(millis);
		}
	}

	/**
	 * Tips layer under 29 lives in the plain View container, and animateTips(true) runs on every
	 * call. Id 29 is not in checkLayerIds, so this layer gets no back press and does not count for
	 * hasVisibleLayer.
	 */
	public void showThemeMixTips() {
		Context context = getContext();
		ViewGroup parent = getLauncherViewGroup();
		if (context != null && parent != null) {
			ThemeMixTipsLayer mixTipsLayer = (ThemeMixTipsLayer) layers.get(29);
			if (mixTipsLayer == null) {
				mixTipsLayer = new ThemeMixTipsLayer(context);
				layers.put(29, mixTipsLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(mixTipsLayer, param);
			}

			mixTipsLayer.animateTips(true);
		}
	}

	/**
	 * Null for an id with no entry; otherwise the stored object cast to ManagedLayer.
	 */
	public ManagedLayer getLayer(int id) {
		return (ManagedLayer) layers.get(id);
	}

	public boolean hasLayer(int id) {
		return getLayer(id) != null;
	}

	/**
	 * False when nothing is stored under id; otherwise the layer's own isShowing result.
	 */
	public boolean isLayerShowing(int id) {
		ManagedLayer managedLayer = getLayer(id);
		return managedLayer != null ? managedLayer.isShowing() : false;
	}

	/**
	 * Checks only the ids in checkLayerIds, so a showing layer under 29, 43 or 47 leaves this
	 * false.
	 */
	public boolean hasVisibleLayer() {
		if (null != layers && 0 != layers.size()) {
			for (int i = 0, count = checkLayerIds.length; i < count; i++) {
				ManagedLayer layer = (ManagedLayer) layers.get(checkLayerIds[i]);
				if (layer != null && layer.isShowing()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inserts glView into the GL content group at the current position of launcher layer index,
	 * just before that layer in child order. Example: if layer 24 sits at child 7, glView becomes
	 * child 7 and layer 24 moves to 8. Without a launcher host, -1 is passed.
	 */
	public void addViewAt(final GLView glView, final int index) {
		final GLViewGroup parent = getGLContentGroup();
		if (parent != null) {
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			LauncherScreen launcher = LauncherApplication.getLauncherHost();
			parent.addView(glView, launcher != null ? parent.indexOfChild(launcher
					.getLayer(index)) : -1, param);
		}

	}

	/**
	 * Creates the hidden-apps layer under 45, marks it as editing and fills it, all only on the
	 * first call. While the layer stays in the map, later calls change nothing, even with a
	 * different list.
	 */
	public void showHiddenApps(List hiddenAppInfos) {
		Context context = getContext();
		GLViewGroup parent = getGLContentGroup();
		if (context != null && parent != null) {
			HiddedAppLayer hiddedAppLayer = (HiddedAppLayer) layers.get(45);
			if (hiddedAppLayer == null) {
				hiddedAppLayer = (HiddedAppLayer) GLLayoutInflater.from(context).inflate(
						R.layout.appdrawer_hidded_app, null);
				layers.put(45, hiddedAppLayer);
				hiddedAppLayer.setEditing(true);

				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				LauncherScreen launcher = LauncherApplication.getLauncherHost();
				// The anchor is the app drawer layer (2). With the anchor at 5, the layer becomes
				// child 4, the former child 4 moves to 5, and the anchor moves to 6.
				int index = parent.indexOfChild(launcher.getLayer(2));
				parent.addView(hiddedAppLayer, index - 1, param);

				hiddedAppLayer.updateApps(hiddenAppInfos);
			}
		}
	}

	/**
	 * Unlike dispatchBackPressed, offers the key to every stored layer in map iteration order and
	 * stops at the first that consumes it. ManagedLayer's default handleKeyEvent returns false.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (0 == layers.size()) {
			return false;
		}

		ArrayList<ManagedLayer> cls = new ArrayList<ManagedLayer>(layers.values());
		for (ManagedLayer layer : cls) {
			if (layer != null && layer.handleKeyEvent(event)) {
				return true;
			}
		}

		cls.clear();
		return false;
	}

	/**
	 * Creation is wrapped in a SmartMenuEditTask. In the lite build the task is handed to
	 * LiteDialogHelper with 2 and "dock_rows" instead of being run here, using the scene or
	 * classic helper per ModelFlags.getModel(). Otherwise it runs at once.
	 */
	public void showSmartMenuEdit(SmartMenu recommImageMenu) {
		Runnable mAction = new SmartMenuEditTask(this, recommImageMenu);
		if (LiteConfig.isLite) {
			if (ModelFlags.getModel()) {
				LiteDialogHelper.showForScene((LauncherSceneActivity) LauncherApplication.getLauncherHost(), mAction,
						2, "dock_rows");
			} else {
				LiteDialogHelper.show((LauncherActivity) LauncherApplication.getLauncherHost(), mAction,
						2, "dock_rows");
			}

		} else {
			mAction.run();
		}

	}

	/**
	 * Plain View layer under 28. Id 28 is first in checkLayerIds, so this layer is offered back
	 * presses before any other; show(true) runs on every call.
	 */
	public void showUpdateInstructions() {
		Context context = getContext();
		ViewGroup parent = getLauncherViewGroup();
		if (context != null && parent != null) {
			UpdateInstructionsLayer instructionsLayer = (UpdateInstructionsLayer) layers
					.get(28);
			if (instructionsLayer == null) {
				instructionsLayer = new UpdateInstructionsLayer(context);
				layers.put(28, instructionsLayer);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				parent.addView(instructionsLayer, param);
			}

			instructionsLayer.show(true);
		}
	}
}
