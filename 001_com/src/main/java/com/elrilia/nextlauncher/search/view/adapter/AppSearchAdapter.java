/*
 * Supplies rows for a list of app search results held in a raw List whose elements are cast to
 * AppItemInfo. getItem and getView both read entries through getResultAt, so a null list or an
 * out-of-range position gives null there. getView reuses or inflates a row, shows the shortcut
 * icon and colors the matched part of the title. setResults swaps the list and notifies observers
 * so the list is drawn again.
 */
package com.elrilia.nextlauncher.search.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

import java.util.List;

public class AppSearchAdapter extends GLBaseAdapter {

    /**
     * May be null; getCount then reports 0 and getResultAt returns null.
     */
    public List results;

    protected Context context;

    public AppSearchAdapter(List results, Context context) {
        AppDrawerLog.debug(this.getClass(), "AppSearchAdapter", "new(...)");
        this.results = results;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AppItemInfo getResultAt(int position) {
        // Returns null for a null list or any position outside 0 to size - 1, for example position
        // 5 in a list of 5.
        return results != null && position >= 0 && position < results.size() ? (AppItemInfo) results
                .get(position) : null;
    }

    @Override
    public int getCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {

        AppItemInfo itemInfo = null;
        try {
            itemInfo = getResultAt(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
        
        // A missing result gives a null row instead of a view.
        if (itemInfo == null) {
            return null;
        }

        if (convertView == null) {
            convertView = GLLayoutInflater.from(context).inflate(R.layout.search_app_item, parent, false);
        }

        ShortcutInfo shortcut = itemInfo.shortcutInfo;

        GLImageView image = (GLImageView) convertView.findViewById(R.id.imageView);
        image.setImageBitmap(shortcut.getIcon());
        
        SpannableString spanString = new SpannableString(shortcut.title);
        // flags is used as the start index and sortOrder as the length of the colored range, and a
        // length of 0 leaves the title plain. For a start of 2 and a length of 3, the span covers
        // characters 2 to 4.
        if (itemInfo.sortOrder != 0) {
            // highlight the matched range of the title
            ForegroundColorSpan span = new ForegroundColorSpan(-13388315);
            spanString.setSpan(span, itemInfo.flags, itemInfo.flags + itemInfo.sortOrder,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        GLTextView text = (GLTextView) convertView.findViewById(R.id.textView);
        text.setText(spanString);
        text.invalidateView();
        return convertView;
    }

    public void setResults(List results) {
        this.results = results;
        notifyDataSetChanged();
    }
}
