/*
 * Binds the manager's matchedApps list to chooser rows, one ShareTarget per row showing its icon
 * and label.
 */
package com.elrilia.nextlauncher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class ShareAppAdapter extends BaseAdapter {

    final ShareManager manager;

    ShareAppAdapter(ShareManager managerRef) {
    	manager = managerRef;
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        return manager.matchedApps == null ? 0 : manager.matchedApps.size();
    }

    /**
     * A null list or an out-of-range position gives null instead of throwing.
     */
    public Object getItem(int position) {
        return manager.matchedApps == null || position < 0
                || position >= manager.matchedApps.size() ? null : manager.matchedApps
                .get(position);
    }

    /**
     * A row's id is just its position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end of the list returns convertView as it is, which may be null.
        if (position >= manager.matchedApps.size()) {
            return convertView;
        }
        
        View view = convertView;
        
		// Reuses a recycled row when one is given; otherwise inflates a new one.
		if (view == null)  {
			LayoutInflater inflater = LayoutInflater.from(manager.context);
			view = inflater.inflate(R.layout.desk_setting_singledialog_item,
					null);
		}
		
		ImageView appIcon = (ImageView) view.findViewById(R.id.desk_setting_dialog_item_icon);
		appIcon.setVisibility(View.VISIBLE);
		appIcon.setImageDrawable(((ShareTarget) manager.matchedApps.get(position)).icon);
		
		TextView appName = (TextView) view.findViewById(R.id.desk_setting_dialog_item_text);
		appName.setText(((ShareTarget) manager.matchedApps.get(position)).label);
		
		// ShareItemClickListener reads this tag to find the tapped target, so the tag must be the
		// row's ShareTarget.
		view.setTag(manager.matchedApps.get(position));
		
		RadioButton radioBtn = (RadioButton) view.findViewById(R.id.desk_setting_dialog_item_radiobtn);
		// The radio button is hidden and the row click does the choosing; new listeners replace
		// the old ones on each bind.
		radioBtn.setVisibility(View.INVISIBLE);
		
    	radioBtn.setOnClickListener(new RadioClickListener(this));

    	radioBtn.setOnCheckedChangeListener(new RadioCheckListener(this));
		
        return view;
    }

}
