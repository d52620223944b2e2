/*
 * Dialog for choosing the icon grid's rows and columns. onCreate inflates the two-bar layout, lets
 * the icon activity bind its seek bars, and preloads both bars from the stored sizes for the
 * current orientation. It wires OK to GridOkClickListener and cancel to GridCancelClickListener.
 * The bars and value labels are fields on the activity, so those listeners read them there.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog.SettingDialog;

class GridSettingDialog extends Dialog {
    /**
     * A null context skips building content in onCreate, which leaves the dialog empty.
     */
    public Context context = null;
    public LinearLayout layout;
    /**
     * Owns the seek bars, preferences and gridDialog that this dialog and its listeners share.
     */
    final DeskSettingIconActivity activity;

    public GridSettingDialog(DeskSettingIconActivity activity, Context context) {
        super(context, R.style.SettingDialog);
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.context != null) {
            View contentView = createContentView();
            // layout is assigned inside createContentView, so that call has to come before the
            // width adjustment.
            if (contentView != null) {
                SettingDialog.adjustLayoutWidth(this.layout, this.context);
                setContentView(contentView);
            }
        }
    }

    public View createContentView() {
        // Inflated without a parent; setContentView in onCreate attaches it.
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.seekbar_double, null);
        this.layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        // Called before the activity's bars are touched, passing the newly inflated view.
        this.activity.bindSeekBars(view);
        boolean isLandscape2 = this.activity.isLandscape();
        int columnCount2 = this.activity.effectPrefs.getGridColumns(isLandscape2);
        // Clamps the stored count to the range baseValue to 10; for example, with baseValue 3, a
        // stored 12 gives 10 and a stored 1 gives 3.
        int clamped = Math.min(10, Math.max(this.activity.baseValue, columnCount2));
        String text = String.valueOf(clamped);
        // The bar holds a converted position, while the label shows the clamped count itself.
        this.activity.columnBar.setProgress(this.activity.gridIndexToValue(clamped));
        this.activity.columnActualValue.setText(text);
        int rowCount2 = this.activity.effectPrefs.getGridRows(isLandscape2);
        // Rows are clamped the same way as columns.
        int rowClamped = Math.min(10, Math.max(this.activity.baseValue, rowCount2));
        this.activity.rowBar.setProgress(this.activity.gridIndexToValue(rowClamped));
        String rowText = String.valueOf(rowClamped);
        this.activity.rowActualValue.setText(rowText);
        ((TextView) view.findViewById(R.id.desk_setting_dialog_singleormulti_title)).setText(this.context.getResources().getString(R.string.screen_grid_row_column_adjust));
        ((Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn)).setOnClickListener(new GridOkClickListener(this));
        ((Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn)).setOnClickListener(new GridCancelClickListener(this));
        return view;
    }
}
