/*
 * A settings dialog with one seek bar for the dock line count, owned by
 * DeskSettingSceneDockActivity. Bar positions and counts are converted through the activity's
 * rowsToCount and countToRows, and the label follows the bar as it moves. Each touch release snaps
 * the bar to the position that calcDockCount returns. The content is inflated in onCreate and
 * starts from pendingDockCount, and the confirm and cancel buttons hand off to their own
 * listeners, each holding this dialog.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog.BaseSettingDialog;

class DockLineCountDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    SeekBar rowSeekBar;

    private int startProgress;
    private TextView valueText;

    public LinearLayout dialogLayout;
    public Context context;

    final DeskSettingSceneDockActivity dockActivity;

    public DockLineCountDialog(DeskSettingSceneDockActivity dockActivity, Context context) {
        super(context, R.style.SettingDialog);
        this.dockActivity = dockActivity;
        this.context = context;
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.seekbar_one, null);
        dialogLayout = (LinearLayout)content.findViewById(R.id.dialog_layout);
        TextView title = (TextView)content.findViewById(R.id.desk_setting_dialog_singleormulti_title);
        title.setText(R.string.dock_line_count);

        rowSeekBar = (SeekBar) content.findViewById(R.id.mRowBar);
        rowSeekBar.setMax(dockActivity.rowsToCount(7));
        // The bar starts at the pending count, not the saved one; syncProgress is the path back to
        // savedDockCount.
        rowSeekBar.setProgress(dockActivity.rowsToCount(dockActivity.pendingDockCount));
        rowSeekBar.setOnSeekBarChangeListener(this);

        valueText = (TextView)content.findViewById(R.id.rowActualValue);
        valueText.setText(String.valueOf(dockActivity.pendingDockCount));

        Button cancel = (Button) content.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
        cancel.setOnClickListener(new SeekBarConfirmClickListener(this));
        cancel = (Button)content.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
        cancel.setOnClickListener(new DockLineCountCancelListener(this));

        return content;
    }

    /**
     * Moves the bar back to savedDockCount. Before onCreate has built the content, rowSeekBar is
     * still null and the call does nothing.
     */
    public void syncProgress() {
        if(rowSeekBar != null) {
            rowSeekBar.setProgress(dockActivity.rowsToCount(dockActivity.savedDockCount));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null context no content view is set at all. The width is adjusted on dialogLayout
        // before the view is attached.
        if (context != null) {
            View content = createContentView();
            if (content != null) {
                BaseSettingDialog.adjustWidth(dialogLayout, context);
                setContentView(content);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs for the setProgress calls in syncProgress and onStopTrackingTouch, so the
        // label follows snapped positions too.
        valueText.setText(String.valueOf(dockActivity.countToRows(progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // clockwise is true when the release position is at or left of where the touch started,
        // including when the bar did not move; calcDockCount uses it to pick the snapped position.
        boolean clockwise = progress <= this.startProgress;
        progress = dockActivity.calcDockCount(progress, clockwise);
        rowSeekBar.setProgress(progress);
    }

}
