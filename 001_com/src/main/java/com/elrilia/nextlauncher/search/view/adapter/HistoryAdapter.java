/*
 * Lists search history strings, one text row per entry, with the divider hidden under the last
 * entry.
 */
package com.elrilia.nextlauncher.search.view.adapter;

import android.content.Context;
import android.view.View;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLTextView;
import com.elrilia.nextlauncher.R;

public class HistoryAdapter extends GLBaseAdapter {

    private String[] items;

    private Context context;

    public HistoryAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(String[] items) {
        // A null array becomes an empty one, so getCount and getView can read items.length. The
        // constructor, by contrast, stores its argument unchanged.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new String[0];
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Expects 0 <= position < items.length, since the array is indexed directly.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        if (convertView == null) {
            convertView = GLLayoutInflater.from(context).inflate(R.layout.history_list_item, null);
        }

        ((GLTextView) convertView.findViewById(R.id.text)).setText(items[position]);

        // With 3 items, only position 2 hides its divider.
        if (position == items.length - 1) {
            convertView.findViewById(R.id.list_divider).setVisibility(View.INVISIBLE);
        } else {
            // make sure the divider is visible if was invisible before
            convertView.findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
