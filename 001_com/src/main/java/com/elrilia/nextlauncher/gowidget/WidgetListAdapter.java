/*
 * Feeds the widget picker grid by binding each WidgetItem into a reused or newly inflated cell,
 * with a name, a span text and a preview. Previews are read from the grid's shared
 * previewDrawables map. On a miss, the item is added to grid.loadingItems and a load is started
 * whose callback later fills the map or sets the icon. Checking loadingItems first keeps a second
 * load from starting while the item is still listed. Every bound cell is also recorded in
 * grid.itemViews by position.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.image.ImageLoader;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the widget picker grid. Each item is a WidgetItem, bound into a recycled or newly
 * inflated item layout.
 */
public class WidgetListAdapter extends GLBaseAdapter {
	private Context context;
	/**
	 * A separate list filled from the constructor argument, so adding or removing here leaves the
	 * caller's list as it was.
	 */
	List items = new ArrayList();
	private GLLayoutInflater inflater;
	final WidgetGridView grid;

	public WidgetListAdapter(WidgetGridView gridView, Context context, List objects) {
		grid = gridView;
		this.context = context;
		if (objects != null) {
			items.clear();
			items.addAll(objects);
		}
		inflater = GLLayoutInflater.from(this.context);
	}

	/**
	 * Returns the live internal list, so edits through it change what getCount and getItem report.
	 */
	public List getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * Every item reports id 0, so ids cannot tell items apart.
	 */
	public long getItemId(int id) {
		return 0;
	}

	public GLView getView(int position, GLView view, GLViewGroup viewgroup) {
		// A non-null view is a recycled cell that already has this layout and its text shadow, so
		// only fresh inflations get showTextShadow.
		boolean flag;
		if (view != null)
			flag = true;
		else
			flag = false;
		if (!flag)
			view = inflater.inflate(R.layout.dock_add_widget_item_layout, null);
		WidgetGridItemView widgetgriditemview = (WidgetGridItemView) view.findViewById(R.id.widget_icon);
		GLTextViewWrapper gltextviewwrapper = (GLTextViewWrapper) view.findViewById(R.id.widget_name);
		GLTextViewWrapper styleView = (GLTextViewWrapper) view.findViewById(R.id.widget_style);
		if (!flag)
			gltextviewwrapper.showTextShadow();
		// The cell is recorded by position even when it is returned unfilled just below.
		grid.itemViews.put(position, view);
		// Only items on the first page are filled unless all items are to be loaded
		if (position >= grid.getColumnCount() * grid.getRowCount() && !grid.loadAll) {
			// With 4 columns and 3 rows, positions 0 to 11 are bound and position 12 onward return
			// the bare cell until loadAll is set.
			return view;
		} else {
			final WidgetItem item = (WidgetItem) items.get(position);
			// Types 1 to 4 need both layoutInfo and pluginInfo, otherwise this branch is skipped;
			// type 0 is handled further down.
			if ((item.itemType == 1 || item.itemType == 2 || item.itemType == 4 || item.itemType == 3) && item.layoutInfo != null
					&& item.pluginInfo != null) {
				// Uninstalled plugins show the grid's icon bitmap, if there is one, and never
				// start a preview load.
				if (!item.pluginInfo.installed) {
					Bitmap bitmap = grid.getIconBitmap(item);
					if (bitmap != null) {
						widgetgriditemview.setPreviewDrawable(GLDrawable.getDrawable(new BitmapDrawable(context.getResources(), bitmap)));
					}
					widgetgriditemview.setPreviewMode(WidgetGridView.PREVIEW_MODE_ICON);
				} else {
					widgetgriditemview.setPreviewMode(WidgetGridView.PREVIEW_MODE_ICON);
					// The drawable map is keyed by item.toString(), and a hit is reused without
					// loading.
					if (grid.previewDrawables.get(item.toString()) != null) {
						widgetgriditemview.setPreviewDrawable((GLDrawable) grid.previewDrawables.get(item.toString()));
					} else if (!grid.loadingItems.contains(item)) {
						grid.loadingItems.add(item);
						// Types 1 and 4 ask for a preview named from previewType, e.g. previewType
						// 3 gives next_widget_preview_type_3; FallbackPreviewCallback decodes the
						// layout's preview resource if that yields null.
						if (item.itemType == 1 || item.itemType == 4) {
							grid.loadPreviewByName(item.pluginInfo.packageName, (new StringBuilder())
									.append("next_widget_preview_type_").append(item.layoutInfo.previewType).toString(),
									WidgetGridView.sPreviewWidth, grid.previewHeight,
									new FallbackPreviewCallback(this, item));
						} else if (item.itemType == 2 || item.itemType == 3) {
							// Types 2 and 3 prefer the resource named by sourceInfo.layoutName in
							// the source package. With no sourceInfo, or a looked-up id of 0 or
							// less, they use the provider's package and layoutId instead.
							String previewPackage = null;
							int previewId = -1;
							if (item.sourceInfo != null) {
								previewPackage = item.sourceInfo.packageName;
								previewId = ImageLoader.getInstance(GLView.getApplicationContext())
										.getResourceId(item.sourceInfo.layoutName, previewPackage);
							}
							if (previewPackage == null || previewId <= 0) {
								previewPackage = item.pluginInfo.providerInfo.provider.getPackageName();
								previewId = item.layoutInfo.layoutId;
							}
							grid.loadPreviewById(previewPackage, previewId, WidgetGridView.sPreviewWidth, grid.previewHeight,
									new DirectImageCallback(this, item));
						}
					}
				}
				gltextviewwrapper.setText(item.pluginInfo.providerInfo.label);
				// Span text such as 4 x 2 appears only for installed items other than type 3; the
				// others get an empty string, so a recycled cell keeps no old text.
				if (item.pluginInfo.installed && item.itemType != 3) {
					styleView.setText((new StringBuilder()).append(item.layoutInfo.spanX).append(" x ")
							.append(item.layoutInfo.spanY).toString());
				} else {
					styleView.setText("");
				}
			}
			if (item.itemType == 0 && item.providerInfo != null) {
				loadPreview(item, widgetgriditemview);
				gltextviewwrapper.setText(item.providerInfo.label);
				// The span is computed into the shared static sSpans array and read back at once,
				// e.g. results 2 and 1 display as 2 x 1.
				WorkspaceUtils.computeSpan(item.providerInfo.minWidth, item.providerInfo.minHeight, WidgetGridView.sSpans);
				styleView.setText((new StringBuilder()).append(WidgetGridView.sSpans[0]).append(" x ")
						.append(WidgetGridView.sSpans[1]).toString());
			}

			return view;
		}
	}

	/**
	 * Finds a type 0 preview in three steps: the drawable map, then the bitmap map wrapped into a
	 * new drawable, and finally a load. The key is the provider string plus the previewImage id,
	 * and CachePreviewCallback stores its result under that same key. On SDK versions below 16 the
	 * grid's default preview is used instead.
	 */
	private void loadPreview(WidgetItem goWidgetItem, WidgetGridItemView view) {
		if (DeviceInfo.getSdkVersionInt() < 16) {
			grid.loadDefaultPreview(goWidgetItem);
		} else {
			String str = goWidgetItem.providerInfo.provider.toString() + goWidgetItem.providerInfo.previewImage;
			if (grid.previewDrawables.get(str) != null) {
				view.setPreviewMode(2);
				view.setPreviewDrawable((GLDrawable) grid.previewDrawables.get(str));
			} else if (grid.previewBitmaps.get(str) != null) {
				view.setPreviewDrawable(GLDrawable.getDrawable(new BitmapDrawable(context.getResources(), (Bitmap) grid.previewBitmaps.get(str))));
				view.setPreviewMode(WidgetGridView.PREVIEW_MODE_IMAGE);
			} else {
				// Clears the preview so a recycled cell does not keep showing another item's image
				// while the load runs.
				view.setPreviewDrawable((GLDrawable) null);
				if (!grid.loadingItems.contains(goWidgetItem)) {
					grid.loadingItems.add(goWidgetItem);
					grid.loadPreviewById(goWidgetItem.providerInfo.provider.getPackageName(), goWidgetItem.providerInfo.previewImage,
							WidgetGridView.sPreviewWidth, grid.previewHeight, new CachePreviewCallback(this, goWidgetItem, str));
				}
			}
		}
	}
}
