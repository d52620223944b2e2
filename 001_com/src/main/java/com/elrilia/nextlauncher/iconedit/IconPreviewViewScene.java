/*
 * Previews an icon base layer in a square view, with the preview icon drawn over it and an
 * optional fading content view below, or, in mode 1, only its child 3D model view. The base layer
 * is either a plain drawable or an IconBaseView, chosen by displayType and by baseScene.
 * setSceneActive reads the current theme and picks the icon: a fixed-style base icon for the
 * launcher's own package, or a scene icon built from the theme's scene_workspace.xml for any other
 * package. applyIcon selects a base icon by style index. Built icon views are cached in two maps
 * and reused. cleanup uses stored settings to decide which caches to release.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnticipateInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.scene.workspace.IconBaseView;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IconPreviewViewScene extends GLFrameLayout {

	private int mode = 0;
	/**
	 * 2 draws baseDrawable, and 3 draws sceneIcon or baseIcon depending on baseScene. Any other
	 * value draws no base layer.
	 */
	private int displayType = 3;
		/**
	 * 模式显示用的实体icon
	 */
	private GLModel3DView modelView;

	private List leftItems = new ArrayList();
	private List rightItems = new ArrayList();
	private float scale;
	private int rotation;

	private InterpolatorValueAnimation scaleAnimation = new InterpolatorValueAnimation(
			1);
	private boolean enlarged = true;

	private GLView contentView;
	private InterpolatorValueAnimation alphaAnimation = new InterpolatorValueAnimation(
			1);
	public int bottomOffset = ScreenUtil.dpToPx(ScreenUtil.isLargeScreen ? 36.0F : 26.0F);

	private GLDrawable iconDrawable;
	private GLDrawable leftDrawable;
	private GLDrawable rightDrawable;
	private boolean showing = false;
	private static boolean initialized = false;
	/**
	 * Static, so they are shared by every instance. The drawable is created only by the first
	 * constructor that finds it null, but setSceneActive, applyIcon and cleanup replace or clear
	 * it. Each constructor recomputes maxIconSize.
	 */
	private static GLDrawable baseDrawable;
	private static int maxIconSize;
	private IconBaseView baseIcon;
	private IconBaseView sceneIcon;
	/**
	 * Caches of IconBaseView. sceneIcons is keyed by theme package name. baseIcons is keyed by
	 * Integer style index, with -100 used for the launcher's own package.
	 */
	private HashMap sceneIcons;
	private HashMap baseIcons;
	private String packageName;
	private int currentIndex;
	/**
	 * True for a theme that is not the launcher package. It makes drawing, layout and edit mode
	 * use sceneIcon instead of baseIcon.
	 */
	private boolean baseScene = false;
	private LayoutMetrics workspaceConfig;
	private IconThemeSet themeConfig;
	private String themeConfigPackage;
	private SwitchPanelCallback listener = null;
	
	private int pendingCode = 101;

	public IconPreviewViewScene(Context context, SwitchPanelCallback listener) {
		super(context);
		this.listener = listener;
		this.iconDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.icon);
		this.modelView = new GLModel3DView(getApplicationContext());
		this.addView(this.modelView);
		scaleAnimation
				.setInterpolation(new DampingInterpolator(
						2, 0.5f));
		this.workspaceConfig = LayoutMetrics.getInstance(context);
		// Icon size times √2, truncated. For example, iconSize 48 gives 67.88, which becomes 67.
		maxIconSize = (int) (workspaceConfig.iconSize * Math.sqrt(2d));
		IconBaseStyle baseStyle = SceneThemeManager.getInstance().sceneController.workspaceSource.iconBase;
		if (baseDrawable == null) {
			baseDrawable = baseStyle.getBasePic().getGLDrawable();
			// The drawable's bounds are a maxIconSize square, and drawBaseDrawable centres it by
			// those bounds.
			baseDrawable.setBounds(0, 0, maxIconSize, maxIconSize);
		}
		if (baseIcon == null) {
			baseIcon = new IconBaseView(context, 0);
		}
		if (baseIcons == null) {
			baseIcons = new HashMap();
		}

		if (sceneIcon == null) {
			sceneIcon = new IconBaseView(context, 0);
		}
		if (sceneIcons == null) {
			sceneIcons = new HashMap();
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public GLModel3DView getModelView() {
		return modelView;
	}

	public boolean isBaseScene() {
		return baseScene;
	}

	public void setBaseScene(boolean isBaseScene) {
		this.baseScene = isBaseScene;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setDisplayType(int type) {
		displayType = type;
		requestLayout();
	}
	
	public void setNormalMode() {
		mode = 0;
		modelView.setUseBitmaps(false);
		requestLayout();
	}

	public void setEditMode() {
		mode = 1;
		modelView.setUseBitmaps(true);
		modelView.setIconBitmap(null, iconDrawable.getBitmap());
		// An active non-default scene puts its scene icon on the model, otherwise the base icon.
		if (isShowing() && isBaseScene()) {
			modelView.setIconView(sceneIcon);
		}
		else {
			modelView.setIconView(baseIcon);
		}
		requestLayout();
	}

	/**
	 * Shrinks the view to zero about its centre in 200 ms. The end state is not kept, and the
	 * listener receives type.
	 */
	public void animateDismiss(int type) {
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
				1, 0.5f,
				1, 0.5f);
		scale.setDuration(200);
		scale.setFillAfter(false);
		scale.setAnimationListener(new ScenePreviewAnimationListener(this, type));
		startAnimation(scale);
	}
	
	private void drawBaseDrawable(GLCanvas canvas) {
		if (baseDrawable != null) {
			canvas.save();
			canvas.translate(
					(getWidth() - baseDrawable.getBounds().width()) / 2,
					(getHeight() - baseDrawable.getBounds().height()) / 2);
			baseDrawable.draw(canvas);
			canvas.restore();
		}
	}

	private void drawBaseIcon(GLCanvas canvas) {
		if (baseIcon != null) {
			canvas.save();
			canvas.translate((getWidth() - baseIcon.getWidth()) / 2,
					(getHeight() - baseIcon.getHeight()) / 2);
			baseIcon.draw(canvas);
			canvas.restore();
		}
	}

	private void drawSceneIcon(GLCanvas canvas) {
		if (sceneIcon != null) {
			canvas.save();
			canvas.translate((getWidth() - sceneIcon.getWidth()) / 2,
					(getHeight() - sceneIcon.getHeight()) / 2);
			sceneIcon.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// In mode 0 the base layer chosen by displayType is drawn first, then the preview icon
		// over it, then the content view below.
		if (mode == 1) {
			super.dispatchDraw(canvas);
		} else {
			switch (displayType) {
			case 2 :
				drawBaseDrawable(canvas);
				break;
			case 3:
				if (isBaseScene()) {
					drawSceneIcon(canvas);
				} else {
					drawBaseIcon(canvas);
				}
				break;
			}
			drawIconBackground(canvas);
			drawContentView(canvas);
		}
	}

	private void drawIconBackground(GLCanvas canvas) {
		// While scaleAnimation runs, each frame requests another.
		if (scaleAnimation.animate()) {
			invalidate();
		}

		scaleAnimation.getValue();
		canvas.save();
		canvas.translate(getWidth() / 2, getHeight() / 2);
		// The icon is scaled by this.scale, which is 0 until setScale is called, and rotated by
		// rotation, both about the view centre.
		canvas.scale(this.scale, this.scale);
		canvas.rotate(rotation);
		canvas.translate(-getWidth() / 2, -getHeight() / 2);
		iconDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawContentView(GLCanvas canvas) {
		if (contentView == null) {
			return;
		}

		// Once a fade has ended at 0, nothing is drawn.
		if (alphaAnimation.animate()) {
			invalidate();
		} else if (alphaAnimation.getValue() == 0) {
			return;
		}

		// Centres the content horizontally and puts its vertical centre bottomOffset below this
		// view's bottom edge.
		int x = getWidth() / 2 - contentView.getWidth() / 2;
		int y = getHeight() + bottomOffset - contentView.getHeight() / 2;
		canvas.translate(x, y);
		final int savedAlpha = canvas.getAlpha();
		canvas.multiplyAlpha((int) (255 * alphaAnimation.getValue()));
		contentView.draw(canvas);
		canvas.setAlpha(savedAlpha);
		canvas.translate(-x, -y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		iconDrawable.setBounds(0, 0, getWidth(), getHeight());
		if (leftDrawable != null)
			leftDrawable.setBounds(0, 0, getWidth(), getHeight());
		if (rightDrawable != null)
			rightDrawable.setBounds(0, 0, getWidth(), getHeight());
		// Only the icon that dispatchDraw will use for the current baseScene is laid out.
		if (isBaseScene()) {
			layoutSceneIcon();
		} else {
			layoutBaseIcon();
		}
	}

	private void layoutBaseIcon() {
		// The depth factor needs the root view's camera Z, so until the view is attached to a root
		// nothing is laid out. Once attached, the icon is laid out as a maxIconSize square at the
		// origin, and drawBaseIcon centres it in the view.
		if (getGLRootView() != null) {
			baseIcon.setDepthFactor(getGLRootView().getCameraZ());
			baseIcon.measure(maxIconSize, maxIconSize);
			baseIcon.layout(0, 0, maxIconSize, maxIconSize);

		}
	}

	private void layoutSceneIcon() {
		if (getGLRootView() != null) {
			sceneIcon.setDepthFactor(getGLRootView().getCameraZ());
			sceneIcon.measure(maxIconSize, maxIconSize);
			sceneIcon.layout(0, 0, maxIconSize, maxIconSize);
		}
	}
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setContentView(GLView content) {
		contentView = content;
	}

	public void animateContent(boolean show) {
		if (show) {
			// Showing waits 80 ms and then fades in over 320 ms; hiding fades out at once. The
			// fade starts moving on the next draw.
			alphaAnimation.setStartOffset(80);
			alphaAnimation.start(0, 1, 320);
		} else {
			alphaAnimation.setStartOffset(0);
			alphaAnimation.start(1, 0, 320);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The view is always measured as an exact square of the app icon size, whatever the parent
		// asks.
		int size = ScreenUtil.isLargeScreen ? getResources().getDimensionPixelOffset(
				R.dimen.app_icon_size_pad) : getResources()
				.getDimensionPixelOffset(R.dimen.app_icon_size);

		int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}

	public void displayEffect(int type, int effectType) {
		// An open menu is made non-interactive first. Type 0 starts the model effect; type 1 opens
		// the menu at the model's window position. Other types do nothing more.
		if (PopupMenuManager.isMenuShowing()) {
			PopupMenuManager.setMenuInteractive(false);
		}
		switch (type) {
		case 0: {
			modelView.startEffect(effectType, null);
		}
			break;
		case 1: {
			int[] loc = new int[2];
			modelView.getLocationInWindow(loc);
			PopupMenuManager.showMenu(getApplicationContext(), modelView, loc,
					effectType);
		}
			break;
		}
	}

	public void setSceneActive(boolean showing) {
		this.showing = showing;
		// Activating reads the current theme's package, and the icon chosen for it replaces the
		// current baseIcon or sceneIcon.
		if (showing) {
			Theme t = LauncherApplication.getInstance().getThemeManager().currentTheme;
			packageName = t.getPackageName();
			// The launcher's own package uses the fixed base-scene drawable and a base icon of
			// style 0, cached under -100.
			if (ThemeManager.isLauncherPackage(this.packageName)) {
				setBaseScene(false);
				baseDrawable = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_base_scene);
				if (baseIcons.containsKey(-100)) {
					baseIcon = (IconBaseView) baseIcons.get(-100);
				} else {
					baseIcon = new IconBaseView(getApplicationContext());
					baseIcon.setKeepModel(false);
					baseIcon.updateTheme(new IconBaseStyle(0));
					baseIcons.put(-100, baseIcon);

				}
			} else {
				setBaseScene(true);
				// The theme set is loaded again only when the package differs from the one it was
				// last loaded for.
				if (themeConfig == null || !this.packageName.equals(themeConfigPackage)) {
					themeConfig = ThemeLoader.loadThemeSet(
							getApplicationContext(), t, "scene_workspace.xml");
					themeConfigPackage = this.packageName;
				}
				baseDrawable = themeConfig.iconBase.getBasePic().getGLDrawable();
				if (sceneIcons.containsKey(this.packageName)) {
					sceneIcon = (IconBaseView) sceneIcons.get(this.packageName);
				} else {
					sceneIcon = new IconBaseView(getApplicationContext());
					sceneIcon.setKeepModel(false);
					sceneIcon.updateTheme(themeConfig.iconBase);
					sceneIcons.put(this.packageName, sceneIcon);
				}
			}
			// The chosen icon is laid out before the listener is reset.
			if (isBaseScene()) {
				layoutSceneIcon();
			} else {
				layoutBaseIcon();
			}
			setShowing(showing);
			listener.reset();
		} else {
			// Deactivating leaves showing false and clears baseScene. The chosen icons and
			// baseDrawable remain.
			setBaseScene(false);
		}
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	@Override
	public void cleanup() {
		super.cleanup();

		if (leftItems != null) {
			leftItems.clear();
			leftItems = null;
		}
		
		if (rightItems != null) {
			rightItems.clear();
			rightItems = null;
		}
		
		this.scaleAnimation = null;
		
		if (iconDrawable != null) {
			iconDrawable.clear();
			iconDrawable = null;
		}
		
		if (leftDrawable != null) {
			leftDrawable.clear();
			leftDrawable = null;
		}
		
		if (rightDrawable != null) {
			rightDrawable.clear();
			rightDrawable = null;
		}
		
		if (contentView != null) {
			contentView.cleanup();
			contentView = null;
		}
		
		// Two stored settings, read from the custom setting store, decide which icon caches are
		// released.
		PreferenceUtil store = PreferenceUtil.getInstance();
		store.init(LauncherApplication
				.getInstance().getApplicationContext(),
				Context.MODE_PRIVATE,
				"com.elrilia.nextlauncher.custom_setting");
		// baseDrawable is static, so clearing it affects every instance. A later constructor that
		// finds it null creates it again.
		if (baseDrawable != null) {
			baseDrawable.clear();
			baseDrawable = null;
		}
		int selectBaseTheme = store.getInt("custom_setting_base_theme_index", -1);
		int curThemeIndex = store.getInt("custom_setting_base_currenttheme_index", -1);
		store.getInt("custom_setting_base_index", -1);
		// A base theme of 0 together with a current theme of 1 releases every cached base icon.
		// Any other combination releases scene icons instead.
		if (selectBaseTheme == 0 && curThemeIndex == 1) {
			if (baseIcons != null) {
				for (Object i : baseIcons.keySet()) {
					int index = ((Integer) i).intValue();
					IconBaseView ibv = (IconBaseView) baseIcons.get(index);
					ibv.cleanup();
				}
				baseIcons.clear();
				baseIcons = null;
			}

			if (baseIcon != null) {
				baseIcon.cleanup();
				baseIcon = null;
			}
		} else {
			if (sceneIcons != null) {
				for (Object s : sceneIcons.keySet()) {
					IconBaseView ibv = (IconBaseView) sceneIcons.get(s);
					// In mode 1 the entry for the active package is kept, and the map and
					// sceneIcon survive. In mode 0 every entry is released and the map is dropped.
					if (mode == 1) {
						if (!packageName.equals((String) s)) {
							ibv.cleanup();
						}
					} else {
						ibv.cleanup();
					}
				}
				if (mode == 0) {
					sceneIcons.clear();
					sceneIcons = null;
				}
			}
			if (sceneIcon != null && mode == 0) {
				sceneIcon.cleanup();
				sceneIcon = null;
			}
		}
		
		// With no base theme stored (-1), both caches and both icons are released, whatever the
		// branch above did. Maps that are already null are skipped.
		if (selectBaseTheme == -1) {
			if (baseIcons != null) {
				for (Object i : baseIcons.keySet()) {
					int index = ((Integer) i).intValue();
					IconBaseView ibv = (IconBaseView) baseIcons.get(index);
					ibv.cleanup();
				}
				baseIcons.clear();
				baseIcons = null;
			}

			if (baseIcon != null) {
				baseIcon.cleanup();
				baseIcon = null;
			}

			if (sceneIcons != null) {
				for (Object s : sceneIcons.keySet()) {
					IconBaseView ibv = (IconBaseView) sceneIcons.get(s);
					ibv.cleanup();
				}
				sceneIcons.clear();
				sceneIcons = null;
			}
			if (sceneIcon != null) {
				sceneIcon.cleanup();
				sceneIcon = null;
			}
		}
		
	}

	public int getMode() {
		return mode;
	}

	public void playEnterAnimation() {
		ScaleAnimation scale = new ScaleAnimation(0 , 1, 0, 1,
				1, 0.5f,
				1, 0.5f);
		// Grows from zero to full size about the centre in 400 ms with damping interpolation.
		scale.setInterpolator(new DampingInterpolator(
				1, 0.2f));
		scale.setDuration(400);
		startAnimation(scale);
	}

	public void playDismissAnimation() {
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
				1, 0.5f,
				1, 0.5f);
		scale.setInterpolator(new AnticipateInterpolator());
		scale.setDuration(400);
		scale.setAnimationListener(new SceneExitListener(this));
		startAnimation(scale);
	}

	public void applyIcon(final int code, final int index, Drawable bgDrawable) {
		// While not showing, code 2 only swaps the static baseDrawable for bgDrawable. Every other
		// case picks the base icon for index, reusing a cached view or building one. A new view
		// uses the listener's theme item when themes exist and the listener has an item for index;
		// otherwise it uses a style made from index. Example: applyIcon(3, 5, d) with index 5
		// uncached builds a view, caches it under 5, lays it out and sets displayType 3.
		// drawBaseIcon then shows it unless baseScene is true.
		if (showing || code != 2) {
			currentIndex = index;
			int count = LauncherApplication.getThemeRepository().getThemeCount();
			if (baseIcons.containsKey(index)) {
				baseIcon = (IconBaseView) baseIcons.get(index);
			} else {
				baseIcon = new IconBaseView(getApplicationContext());
				baseIcon.setKeepModel(false);
				if (count > 0 && listener.hasThemeItem(index)) {
					baseIcon.updateTheme(listener.getThemeItem(index));
				} else {
					baseIcon.updateTheme(new IconBaseStyle(index));
				}
				baseIcons.put(index, baseIcon);
			}
			layoutBaseIcon();
			// The code is stored as displayType, so it also decides what dispatchDraw draws in
			// mode 0.
			setDisplayType(code);
			
		} else {
			baseDrawable = GLDrawable.getDrawable(bgDrawable);
			setDisplayType(code);
		}
	}
	
}
