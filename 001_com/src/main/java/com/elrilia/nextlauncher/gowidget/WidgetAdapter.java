/*
 * Adapter that binds widget items to grid cells and starts preview loads only on demand. Cached
 * drawables are used at once; otherwise the item is put in gridView.items, which marks it as
 * already queued, and a loader is started whose callback updates the cell later. GO widgets, item
 * types 1 to 4, load by preview name or layout id, while system widgets, type 0, load by provider
 * preview image. Every bound view is also recorded in gridView.viewCache by position.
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
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class WidgetAdapter extends GLBaseAdapter {

	List items = new ArrayList();

	final WidgetGridView gridView;

	private GLLayoutInflater inflater;
	private Context context;

	/**
	 * The given list is copied into this adapter's own list; null leaves it empty.
	 */
	public WidgetAdapter(WidgetGridView g, Context context, List itemList) {
		gridView = g;
		this.context = context;

		if (itemList != null) {
			items.clear();
			items.addAll(itemList);
		}
		inflater = GLLayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids can't tell items apart.
		return 0;
	}

	public List getItems() {
		return items;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		// True when a recycled view is passed in; only a null convertView makes a new view get
		// inflated.
		boolean newCreate = convertView != null;
		if (!newCreate) {
			convertView = inflater.inflate(
					R.layout.dock_add_widget_item_layout, null);
		}
		WidgetGridItemView iconView = (WidgetGridItemView) convertView
				.findViewById(R.id.widget_icon);
		GLTextViewWrapper name = (GLTextViewWrapper) convertView
				.findViewById(R.id.widget_name);
		GLTextViewWrapper style = (GLTextViewWrapper) convertView
				.findViewById(R.id.widget_style);
		// Only freshly inflated views get their name shadow turned on; a recycled view already has
		// it.
		if (!newCreate) {
			name.showTextShadow();
		}
		// Records the view by position so loaded bitmaps can later find the view that is on
		// screen.
		gridView.viewCache.put(position, convertView);
		// With 4 columns and 3 rows, positions 0 to 11 always bind; position 12 binds only when
		// loadingEnabled is set, otherwise the view is returned with no data bound.
		if (position < gridView.getColumnCount() * gridView.getRowCount() || gridView.loadingEnabled) {
			// only load visible grid's icons

			WidgetItem item = (WidgetItem) items.get(position);
			if (item.itemType == 1
					|| item.itemType == 2
					|| item.itemType == 4
					|| item.itemType == 3) {
				// gowidget
				if (item.layoutInfo != null && item.pluginInfo != null) {
					// load icons asynchronously
					if (item.pluginInfo.previewLoadable) {

						iconView.setDrawablePadding(WidgetGridView.ICON_PADDING);
						if (gridView.iconCache.get(item.toString()) != null) {
							iconView.setDrawable((GLDrawable) gridView.iconCache.get(item
									.toString()));
						} else {
							// Skipping items already in gridView.items keeps one load per item
							// even when getView runs many times for it.
							if (!gridView.items.contains(item)) {
								gridView.items.add(item);
								if (item.itemType == 1
										|| item.itemType == 4) {
									// Types 1 and 4 load a named preview image;
									// FallbackPreviewCallback decodes layoutInfo.previewResId if that
									// comes back null.
									gridView.loadIconAsync(
											item.pluginInfo.packageName,
											"next_widget_preview_type_"
													+ item.layoutInfo.previewType,
											WidgetGridView.CELL_WIDTH,
											gridView.itemHeight,
											new FallbackPreviewCallback(this, item));
								} else if(item.itemType == 2 || item.itemType == 3) {
									String packageName = null;
									int layoutId = -1;
									if(item.sourceInfo != null) {
										packageName = item.sourceInfo.packageName;
										layoutId = ResourceIdResolver.getInstance(GLView.getApplicationContext()).getResourceId(item.sourceInfo.layoutName, item.sourceInfo.packageName);
									}
									// Falls back to the provider's package and layoutInfo.layoutId
									// when the source package is absent or its layout name
									// resolves to an id of 0 or less.
									if (packageName == null || layoutId <= 0) {
										packageName = item.pluginInfo.providerInfo.provider
												.getPackageName();
										layoutId = item.layoutInfo.layoutId;
									}
									gridView.loadPreviewAsync(
											packageName,
											layoutId,
											WidgetGridView.CELL_WIDTH,
											gridView.itemHeight,
											new IconUpdateCallback(this, item));
								}
							}
						}
					} else {
						// Without a loadable preview the plugin icon is loaded directly and set at
						// once if it isn't null.
						Bitmap bitmap = gridView
								.loadIconBitmap(item);
						if (bitmap != null) {
							iconView.setDrawable(GLDrawable.getDrawable(new BitmapDrawable(
									context.getResources(), bitmap)));
						}
						iconView.setDrawablePadding(WidgetGridView.ICON_PADDING);
					}
					name.setText(item.pluginInfo.providerInfo.label);

					if (item.pluginInfo.previewLoadable
							&& item.itemType != 3) {
						// Rows come first: spanX 4 with spanY 2 shows "2 x 4".
						style.setText(item.layoutInfo.spanY + " x "
								+ item.layoutInfo.spanX);
					}else{
						style.setText("");
					}

				}
			}

			if (item.itemType == 0) {
				if (item.providerInfo != null) {
					
					bindPreview(item, iconView);
					name.setText(item.providerInfo.label);
					// computeSpan writes into the shared static LOCATION_BUFFER, so both entries
					// must be read before any other computeSpan call.
					WorkspaceUtils.computeSpan(item.providerInfo.minWidth,
							item.providerInfo.minHeight, WidgetGridView.LOCATION_BUFFER);
					style.setText(WidgetGridView.LOCATION_BUFFER[0] + " x "
							+ WidgetGridView.LOCATION_BUFFER[1]);
				}
			}
		}
		return convertView;
	}

	/**
	 * Below API level 16 the grid's loadPreviewBitmap handles the preview. From 16 up, the key is
	 * the provider component string plus the preview image id. The icon cache is checked first,
	 * then the raw preview bitmap cache; on a miss the drawable is cleared and one async load is
	 * queued, with PreviewCacheCallback filling the icon cache under the same key.
	 */
	private void bindPreview(WidgetItem item,
			WidgetGridItemView iconView) {
		if (DeviceInfo.getSdkVersionInt() < 16) {
			gridView.loadPreviewBitmap(item);
		} else {
			String key = item.providerInfo.provider.toString()
					+ item.providerInfo.previewImage;
			if (gridView.iconCache.get(key) != null) {
				iconView.setDrawablePadding(2);
				iconView.setDrawable((GLDrawable) gridView.iconCache.get(key));
			} else if (gridView.previewCache.get(key) != null) {
				iconView.setDrawable(GLDrawable.getDrawable(new BitmapDrawable(
						context.getResources(), (Bitmap) gridView.previewCache.get(key))));
				iconView.setDrawablePadding(WidgetGridView.PREVIEW_PADDING);
			} else {
				iconView.setDrawable(null);
				if (!gridView.items.contains(item)) {
					gridView.items.add(item);
					gridView.loadPreviewAsync(
							item.providerInfo.provider
									.getPackageName(),
							item.providerInfo.previewImage,
							WidgetGridView.CELL_WIDTH,
							gridView.itemHeight,
							new PreviewCacheCallback(this, item,
									key));
				}

			}
		}
	}

}
