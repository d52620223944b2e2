/*
 * Supplies the multi-choice dialog's rows, one for each entry of a MultiSelectPreference, each
 * with a label, an optional icon and a checkbox. The checkbox states live in one boolean array
 * taken from getCheckedStates. CheckBoxClickListener and ItemClickListener change it in place, and
 * the dialog reads it through getCheckedState.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.FileUtil;
import com.elrilia.nextlauncher.preference.dialog2.MultiSelectPreference;

public class MultiChoiceAdapter extends BaseAdapter {
    
    private CharSequence items[] = null;
    private int[] icons = null;
    /**
     * Package-private so CheckBoxClickListener can write to it; getView indexes it by row
     * position, so it must be at least as long as items.
     */
    boolean checkedState[] = null;
    private Context context = null;
    private boolean multiSelect;
    
    public MultiChoiceAdapter(final Context context, final MultiSelectPreference setting) {
        // With a null argument every field stays null and getCount returns 0, so the list shows no
        // rows.
        if (context == null || setting == null) {
            return;
        }
        this.context = context;
       
    	items = setting.getEntries();
    	icons = setting.getIntValues();

        checkedState = setting.getCheckedStates();
        
        // getEnabled chooses between overlaid icons from FileUtil.overlayIcon and the plain
        // drawable resource.
        multiSelect = setting.getEnabled();
    }
    
    public boolean[] getCheckedState() {
        return checkedState;
    }
    
    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Rows are identified by position only; getItem supplies no object.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertview, final ViewGroup parent) {
        View view = null;
        if (convertview == null) {
            view = LayoutInflater.from(context).inflate(R.layout.desk_setting_multidialog_item, null);
        } else {
            view = convertview;
        }
        ImageView image = (ImageView) view.findViewById(R.id.desk_setting_dialog_item_icon);
        TextView text = (TextView) view.findViewById(R.id.desk_setting_dialog_item_text);
        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.desk_setting_dialog_item_checkbox);
        // Recycled rows are fully rebound: the checked state is set both ways and the listener is
        // replaced, so a reused view does not keep an earlier row's state.
        checkbox.setVisibility(View.VISIBLE);
        if (checkedState[position]) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        checkbox.setOnClickListener(new CheckBoxClickListener(this, checkbox, position));
        text.setText(items[position]);
        
        // With no icons the image is hidden; otherwise icons must have an entry for every row.
        if (icons == null || icons.length == 0) {
            image.setVisibility(View.GONE);
        } else {
            if (multiSelect) {
                image.setImageDrawable(FileUtil.overlayIcon(context, icons[position]));
            } else {
                image.setImageDrawable(context.getResources().getDrawable(icons[position]));
            }
        }
        
        return view;
    }
    
}
