/*
 * Dialog that lets the user pick app-drawer row and column counts with two seek bars whose widgets
 * and limits live in the owning activity. onCreate inflates the layout through buildView, which
 * hands the view to the activity's setupSeekBars, seeds both bars and labels from the stored
 * counts capped at the activity's maxima, and wires OK and cancel buttons. itemId holds the
 * grid-mode tag that the OK path parses as an int.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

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

class AppdrawerGridSizeDialog extends Dialog {
    final DeskSettingSceneAppdrawerActivity activity;
    public Context context;
    public String itemId;
    public LinearLayout contentLayout;

    public AppdrawerGridSizeDialog(DeskSettingSceneAppdrawerActivity appdrawerActivity, Context dialogContext, String gridSizeTag) {
        super(dialogContext, R.style.SettingDialog);
        activity = appdrawerActivity;
        context = null;
        context = dialogContext;
        itemId = gridSizeTag;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without a context nothing is inflated and the dialog shows no content.
        if (context != null) {
            View view = buildView();
            if (view != null) {
                // Runs after buildView because contentLayout is only assigned inside it; reversing
                // the order would pass null.
                SettingDialog.adjustLayoutWidth(
                    contentLayout, context);
                setContentView(view);
            }
        }
    }

    public View buildView() {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_double, null);

        contentLayout = (LinearLayout) view
            .findViewById(R.id.dialog_layout);
        // Called with the dialog's own context before rowBar, columnBar and their labels are
        // touched below.
        activity.setupSeekBars(view, getContext());

        if (activity.isLandscape()) {
            // The stored count is capped at maxRows before display, e.g. a stored 8 with maxRows 6
            // gives progress toSeekProgress(6) and label 6.
            int landRowVal = activity.layoutHelper.getRowCount(activity);
            if (landRowVal > activity.maxRows) {
                landRowVal = activity.maxRows;
            }

            String countText = String.valueOf(landRowVal);
            int seekbarVal = activity.toSeekProgress(landRowVal);
            activity.rowBar.setProgress(seekbarVal);
            activity.rowValueText.setText(countText);

            int landColVal = activity.layoutHelper.getColumnCount(activity);
            if (landColVal > activity.maxColumns) {
                landColVal = activity.maxColumns;
            }

            seekbarVal = activity.toSeekProgress(landColVal);
            activity.columnBar.setProgress(seekbarVal);
            countText = String.valueOf(landColVal);
            activity.columnValueText.setText(countText);
        } else {
            // Portrait path runs the same read, cap and seed sequence as the landscape path above.
            int rowVal = activity.layoutHelper.getRowCount(activity);
            if (rowVal > activity.maxRows) {
                rowVal = activity.maxRows;
            }

            String countText = String.valueOf(rowVal);
            int seekbarVal = activity.toSeekProgress(rowVal);
            activity.rowBar.setProgress(seekbarVal);
            activity.rowValueText.setText(countText);

            int colVal = activity.layoutHelper.getColumnCount(activity);
            if (colVal > activity.maxColumns) {
                colVal = activity.maxColumns;
            }

            seekbarVal = activity.toSeekProgress(colVal);
            activity.columnBar.setProgress(seekbarVal);
            countText = String.valueOf(colVal);
            activity.columnValueText.setText(countText);
        }

        TextView titleView = (TextView) view
            .findViewById(R.id.desk_setting_dialog_singleormulti_title);
        titleView.setText(context.getResources().getString(
            R.string.pref_appfun_grid_size_title));

        Button okButton = (Button) view
            .findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
        // Both buttons get listeners holding this dialog, through which they reach the activity
        // and itemId.
        okButton.setOnClickListener(new GridSizeOkClickListener(this));

        Button cancelButton = (Button) view
            .findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
        cancelButton.setOnClickListener(new GridSizeCancelClickListener(this));

        return view;
    }
}
