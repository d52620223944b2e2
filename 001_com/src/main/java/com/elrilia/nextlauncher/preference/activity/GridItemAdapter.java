/*
 * Adapter that feeds a grid of theme previews. Callers set the item list, the title mode and the
 * selection. getView then builds or reuses a GridItem for each position, sizes its image, picks a
 * preview drawable and marks the selected cell. Selection goes by selectedPosition when it is zero
 * or more, and otherwise compares selectedKey with each item's key. After clear, getCount reports
 * zero.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds a raw list whose elements are cast to ThemeItem when read, so an element of any other
     * type fails with ClassCastException.
     */
    private List items;
    private int iconSize;
    private boolean showTitle = true;
    private String selectedKey;
    /**
     * Defaults to 0, so the first cell is checked until a negative value switches getView to key
     * matching.
     */
    private int selectedPosition;

    public GridItemAdapter(Context context) {
		super();
		this.mContext = context;
		// The image side is the layout icon size times the square root of 2, truncated; for
		// example, an icon size of 48 gives 67.
		iconSize = (int)(LayoutMetrics.getInstance(context).iconSize * Math.sqrt(2));
	}

    public void setItems(List j) {
        // Stores the caller's list itself, not a copy; clear later empties that same object.
        items = j;
    }

    public void setSelectedKey(String k) {
        selectedKey = k;
    }

    public void setShowTitle(boolean b) {
    	showTitle = b;
    }

    public void setSelectedPosition(int p) {
    	selectedPosition = p;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return getEntry(index);
    }

    public ThemeItem getEntry(int index) {
        // Casts the element; an index outside the list throws IndexOutOfBoundsException.
        return (items != null) ? (ThemeItem) items.get(index) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position rather than the item when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        GridItem itemView;
        // A recycled view is treated as a GridItem made here; new cells fill the column width and
        // wrap their height.
        if (convertView == null) {
            itemView = new GridItem(mContext);
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            itemView = (GridItem) convertView;
        }
        ImageView imageView = (ImageView) itemView.findViewById(R.id.itemImage);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The size is reapplied on every bind, so recycled cells get it too.
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        imageView.setLayoutParams(layoutParams);

        ThemeItem item = (ThemeItem)items.get(pos);
        // The tag lets code holding the cell view recover its ThemeItem.
        itemView.setTag(item);
        itemView.setLabel(item.label);
        // The preview image is used for the default theme or when the theme provides one
        Drawable background = (showTitle ?
        						((item.key.equals(ThemeManager.DEFAULT_THEME_PACKAGE)
        						|| item.cellTheme.getBaseModelPreview().drawableValue.fromTheme) ?
        						item.cellTheme.getBaseModelPreview().getDrawable()
        						: item.cellTheme.getBasePic().getDrawable())
        						: item.cellTheme.getBasePic().getDrawable());
        // When showTitle is false, the base picture is always used whatever the key.
        itemView.setImage(background);
        // Position matching applies whenever selectedPosition is not negative; selectedKey is
        // consulted only for negative positions and must then be non-null.
        if (selectedPosition >= 0) {
	        // For example, selectedPosition 2 checks only the third cell and unchecks every other
	        // one, including recycled cells that were checked before.
	        if (pos == selectedPosition) {
	        	itemView.setChecked(true);
	        } else {
	        	itemView.setChecked(false);
	        }
        } else {
	        // Calls equals on selectedKey, so a negative position needs setSelectedKey to have
	        // been called with a value first.
	        if (selectedKey.equals(item.key)) {
	            itemView.setChecked(true);
	        } else {
	        	itemView.setChecked(false);
	        }
        }
        return itemView;
    }

    public void clear() {
    	// After this the adapter has no context, so call clear only when the grid will ask for no
    	// more views.
    	if (mContext != null) {
    		mContext = null;
    	}
    	if (items != null) {
			// Empties the list object the caller passed in, so any other holder of that list also
			// sees it emptied.
			items.clear();
			items = null;
		}
    }

}
