/*
 * Lists the style variants of one GoWidget plugin as dock icons and lets the user add a variant by
 * tapping it or by long-pressing and dragging it. addWidgetIcons reads the plugin package's
 * resource arrays into GoWidgetLayoutInfo objects, one for each preview drawable, and builds an
 * icon for each. A tap plays the icon's model animation; onModelAnimationEnd then records the
 * plugin as pending and posts the tagged layout info. A long press scales the icon and, when the
 * dock is idle, starts a drag that carries that info; pressedView, widgetInfo and the static
 * DockConstants.enabled flag link these steps.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.BounceInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.gowidget.GoWidgetLayoutInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.util.ResourceNameUtils;

import java.util.ArrayList;

public class WidgetDetailLayout extends DockLinearLayout implements Animation.AnimationListener, GLView.OnClickListener,
		GLView.OnLongClickListener, FolderGatherCallback {
	/**
	 * The icon most recently tapped or long-pressed; both animation end callbacks read its tag.
	 */
	private GLView pressedView;
	private String configName = "";
	/**
	 * True when the plugin declares a per-style configlist or a non-empty configname string.
	 */
	private boolean hasConfig;
	/**
	 * Reused buffer for pressedView's window position when a drag starts.
	 */
	private int[] location = new int[2];
	/**
	 * Only indices 2 and 4 are written here; the rest stay zero.
	 */
	private float[] dragParams = new float[5];
	/**
	 * The plugin whose icons are shown; it is handed to the activity as the pending GoWidget.
	 */
	private GoWidgetPluginInfo widgetInfo;
	/**
	 * Created on the first long press and reused afterwards.
	 */
	private Animation longPressAnimation;
	/**
	 * True between an animation's start and end callbacks; taps are ignored meanwhile.
	 */
	private boolean animationRunning = false;

	public WidgetDetailLayout(Context context) {
		super(context);
	}

	@Override
	public void onClick(GLView v) {
		// Taps are also ignored while another model animation holds the shared
		// DockConstants.enabled flag.
		if (animationRunning || DockConstants.enabled) {
			return;
		}
		GLModel3DView model = (GLModel3DView) v.findViewById(R.id.model);
		if (model != null) {
			pressedView = v;
			DockConstants.enabled = true;
			model.startAnimation(this);
		}
	}

	public void addWidgetIcons(GoWidgetPluginInfo info) {
		GLView iconView;
		widgetInfo = info;
		ArrayList<GoWidgetLayoutInfo> widgets = new ArrayList<GoWidgetLayoutInfo>();
		// Entries whose preview cannot be loaded produce a null icon and are skipped below.
		parseWidgetStyles(info, widgets);

		for (GoWidgetLayoutInfo widget : widgets) {
			iconView = createWidgetIcon(widget);
			if (iconView != null) {
				addView(iconView);
			}
		}
		widgets.clear();
	}

	private IconView createWidgetIcon(GoWidgetLayoutInfo info) {
		IconView iconView = (IconView) inflater.inflate(R.layout.model_icon,
				null);
		iconView.setEffectEnabled(false);
		GLModel3DView model = (GLModel3DView) iconView.getChildAt(0);
		model.setAlphaValue(1);
		model.setRotationEnabled(false);
		// The key joins package and style type name with no separator, so "a.b" and "3" give
		// "a.b3".
		String key = info.pkgName + info.styleTypeName;
		IconCache iconCache = LauncherApplication.getIconCache();
		Bitmap bitmap = iconCache.getBitmap(key);
		if (bitmap == null) {
			Drawable sourceDrawable = loadWidgetDrawable(info);
			// If the preview cannot be resolved, the whole icon is dropped and nothing is cached.
			if (sourceDrawable == null) {
				return null;
			}

			bitmap = BitmapUtils.drawableToBitmap(sourceDrawable, mContext);
			iconCache.putBitmap(key, bitmap);
		}
		model.setIconBitmap(key, bitmap);
		GLTextViewWrapper title = (GLTextViewWrapper) iconView.getChildAt(1);
		title.setSingleLine();
		title.setTextSize(11.0f);
		title.setMaxWidth(ScreenUtil.dpToPx(78.0f));
		title.setText(info.label);
		title.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.shareSource.dock
				.getColor("appicon_text_color").value).intValue());
		iconView.setTag(info);
		iconView.setOnClickListener(this);
		iconView.setOnLongClickListener(this);
		return iconView;
	}

	private Drawable loadWidgetDrawable(GoWidgetLayoutInfo info) {
		ResourceIdResolver resolver = ResourceIdResolver.getInstance(mContext.getApplicationContext());
		return resolver.getDrawable(info.resources, info.previewResId);
	}

	/**
	 * Fills gwList from arrays named subPrefix plus a suffix in the plugin package. Only
	 * stylepreviewlist creates entries, one for each drawable that resolves; every later array
	 * writes into entries by position, starting at the list's size on entry.
	 */
	private void parseWidgetStyles(GoWidgetPluginInfo info, ArrayList<GoWidgetLayoutInfo> gwList) {
		int gwListCount;
		if (info == null || gwList == null) {
			return;
		}
		gwListCount = gwList.size();
		String pkgName = info.providerInfo.provider.getPackageName();
		// An empty package name leaves the list unchanged.
		if (!"".equals(pkgName)) {
			try {
				Resources res = getContext().getPackageManager().getResourcesForApplication(pkgName);
				String subPrefix = ResourceNameUtils.getStylePrefix(pkgName);
				int layoutListId = res.getIdentifier(subPrefix + "stylepreviewlist", "array", pkgName);
				if (layoutListId > 0) {
					String[] layouts = res.getStringArray(layoutListId);
					int drawableId;
					for (String layoutName : layouts) {
						drawableId = res.getIdentifier(layoutName, "drawable", pkgName);
						// Preview names with no matching drawable are skipped, so fewer entries
						// than names can be created.
						if (drawableId != 0) {
							GoWidgetLayoutInfo gwLayout = new GoWidgetLayoutInfo();
							gwLayout.previewResId = drawableId;
							gwLayout.resources = res;
							gwLayout.pkgName = pkgName;
							gwList.add(gwLayout);
						}
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "stylenamelist", "array", pkgName);
				if (layoutListId > 0) {
					String[] layouts = res.getStringArray(layoutListId);
					int id;
					// The position advances only for names that resolve to a string, so names A,
					// missing, C give entry 0 the label A and entry 1 the label C.
					int idx = gwListCount;
					for (String nameIdStr : layouts) {
						id = res.getIdentifier(nameIdStr, "string", pkgName);
						if (id != 0) {
							gwList.get(idx).label = res.getString(id);
							idx++;
						}
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "styletypelist", "array",
						pkgName);
				if (layoutListId > 0) {
					int[] styleTypes = res.getIntArray(layoutListId);
					// Each style type is stored both as an int and as its string form, which
					// createWidgetIcon uses in the cache key.
					int idx = gwListCount;
					for (int styleType : styleTypes) {
						GoWidgetLayoutInfo gwLayout = gwList.get(idx);
						gwLayout.styleType = styleType;
						gwLayout.styleTypeName = String.valueOf(styleType);
						idx++;
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "rowlist", "array", pkgName);
				if (layoutListId > 0) {
					int[] styleRows = res.getIntArray(layoutListId);
					int idx = gwListCount;
					for (int styleRow : styleRows) {
						gwList.get(idx).spanY = styleRow;
						idx++;
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "columnlist", "array", pkgName);
				if (layoutListId > 0) {
					int[] styleColumns = res.getIntArray(layoutListId);
					int idx = gwListCount;
					for (int styleColumn : styleColumns) {
						gwList.get(idx).spanX = styleColumn;
						idx++;
					}
				}
				
				layoutListId = res.getIdentifier(subPrefix + "layoutidlist", "array", pkgName);
				if (layoutListId > 0) {
					String[] layoutIds = res.getStringArray(layoutListId);
					int idx = gwListCount;
					for (String layoutId : layoutIds) {
						// getIdentifier returns 0 for a layout name the package does not contain.
						gwList.get(idx).layoutId = res.getIdentifier(layoutId, "layout", pkgName);
						idx++;
					}
				}
				
				layoutListId = res.getIdentifier(subPrefix + "minWidth", "array", pkgName);
				if (layoutListId > 0) {
					int[] minWidths = res.getIntArray(layoutListId);
					int idx = gwListCount;
					for (int minWidth : minWidths) {
						gwList.get(idx).widthDp = minWidth;
						idx++;
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "minHeight", "array", pkgName);
				if (layoutListId > 0) {
					int[] minHeights = res.getIntArray(layoutListId);
					int idx = gwListCount;
					for (int minHeight : minHeights) {
						gwList.get(idx).heightDp = minHeight;
						idx++;
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "configlist", "array", pkgName);
				if (layoutListId > 0) {
					String[] configs;
					int idx = gwListCount;
					hasConfig = true;
					configs = res.getStringArray(layoutListId);
					for (String config : configs) {
						gwList.get(idx).configActivity = config;
						idx++;
					}
				} else {
					// A single config activity name applies to every style of the widget
					layoutListId = res.getIdentifier("configname", "string", pkgName);
					// Unlike the arrays, configname is looked up without the style prefix.
					if (layoutListId > 0) {
						configName = res.getString(layoutListId);
						// An empty name means no config activity, and the entries keep their
						// existing configActivity.
						if (configName.equals("")) {
							hasConfig = false;
						} else {
							hasConfig = true;
							int count = gwList.size();
							for (int i = gwListCount; i < count; i++) {
								gwList.get(i).configActivity = configName;
							}
						}
					}
				}
				layoutListId = res.getIdentifier(subPrefix + "settinglist", "array", pkgName);
				if (layoutListId > 0) {
					String[] configs = res.getStringArray(layoutListId);
					int idx = gwListCount;
					for (String config : configs) {
						gwList.get(idx).settingActivity = config;
						idx++;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("parseWidget", "Parse default style data error.");
			}
		}
	}

	@Override
	public boolean onLongClick(GLView v) {
		// Scales the icon to 1.21x around its centre over 200 ms; its end callback is what starts
		// the drag.
		if (longPressAnimation == null) {
			longPressAnimation = new ScaleAnimation(1f, 1.21f, 1f, 1.21f, 1, 0.5f,
					1, 0.5f);
			longPressAnimation.setAnimationListener(this);
			longPressAnimation.setDuration(200);
		}
		v.startAnimation(longPressAnimation);
		pressedView = v;
		// Returning true marks the long press as handled.
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animationRunning = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherScreen theScreen = LauncherApplication.getLauncherScreen();
		if (theScreen != null) {
			// Only the long-press animation leads to a drag; the bounce-back animation ends here
			// with nothing further.
			if (animation == longPressAnimation) {
				Dock dock = (Dock) theScreen.getLayer(5);
				// When the dock is animating, the icon bounces back to normal size instead of
				// being dragged.
				if (!dock.isAnimationRunning()) {
					DragController dragHandler = theScreen.getDragController();
					pressedView.getLocationInWindow(location);
					// The depth is taken for the same 1.21 scale the long press animated to.
					dragParams[2] = dock.getDepthForScale(1.21f);
					dragParams[4] = 128f;
					int pos[] = new int[2];
					// The window position is converted to dock layout coordinates, which
					// startDragFromView takes as the drag origin.
					dock.toLayoutLocation(location[0], location[1], pos);
					GoWidgetLayoutInfo info = (GoWidgetLayoutInfo) pressedView.getTag();
					dragHandler.startDragFromView(pressedView, pos[0], pos[1], dock, info,
							1, dragParams, 0f);
					((LauncherActivity) theScreen.getActivity()).setPendingGoWidget(widgetInfo);
				} else {
					Animation scaleAnimation = new ScaleAnimation(1.21f, 1.0f, 1.21f, 1.0f,
							1, 0.5f, 1, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setInterpolator(new BounceInterpolator());
					scaleAnimation.setAnimationListener(this);
					pressedView.startAnimation(scaleAnimation);
				}
			}
		}
		// Cleared after either animation so that taps are accepted again.
		animationRunning = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onModelAnimationEnd() {
		LauncherApplication.postMessage(3, null, 4009, 0, new Object[]{null});
		Object tag = pressedView.getTag();
		// Only a GoWidgetLayoutInfo tag leads to the message that carries that tag as its
		// argument.
		if (tag instanceof GoWidgetLayoutInfo) {
			LauncherScreen theScreen = LauncherApplication.getLauncherScreen();
			if (theScreen != null) {
				((LauncherActivity) theScreen.getActivity()).setPendingGoWidget(widgetInfo);
				LauncherApplication.postMessage(-1, this, 2007, 0, new Object[]{tag});
			}
		}
		// Cleared whether or not anything was posted, so later taps are accepted again.
		DockConstants.enabled = false;
	}
}
