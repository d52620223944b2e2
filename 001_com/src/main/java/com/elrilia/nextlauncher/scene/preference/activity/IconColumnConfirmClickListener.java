package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

/**
 * Confirm button of the ModeDialog. It turns the slider position into a count, derives a custom
 * icon size and scales the 3D model to match. It then stores the grid size, switches the grid to
 * mode 3 and closes the dialog. If the count is above the activity's maxRow, a themed alert warns
 * the user after the values are already saved.
 */
class IconColumnConfirmClickListener
  implements View.OnClickListener
{
  final ModeDialog dialog;
  
  IconColumnConfirmClickListener(ModeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    int rowInt = this.dialog.activity.progressToRow(this.dialog.activity.rowSeekBar.getProgress());
    LayoutMetrics metrics = LayoutMetrics.getInstance(this.dialog.activity.getApplicationContext());
    // The slider value is a column count; the icons are scaled from the base column count to it.
    int currentCol = this.dialog.activity.scenePrefs.getColNumBase(false);
    
    // (currentCol - 1) / 10 is integer division and adds 0 for counts 1 to 10. Both ratios then
    // share the sqrt factor, and colInt reduces to iconSize*(currentCol+1)/(rowInt+1), truncated.
    // Example: base 4, slider 5, iconSize 100 gives 4.08*100/4.90, which is 83.
    float ratioOnCol = (float) ((currentCol + 1) * Math.sqrt(2) / Math.sqrt(3) + (currentCol - 1) / 10);
    float rationOnRow = (float) ((rowInt + 1) * Math.sqrt(2) / Math.sqrt(3) + (rowInt - 1) / 10);
    int colInt = (int) (ratioOnCol * metrics.iconSize / rationOnRow);
    
    // colInt is the scaled icon size for that many columns.
    this.dialog.activity.scenePrefs.setCustomIconSize(colInt);
    // The workspace icon size is scaled by the same colInt/iconSize factor, e.g. 83/100, and that
    // size is also stored as the 3D model size.
    GLModel3DView.scaledSize = WorkspaceUtils.getIconSize() * colInt / metrics.iconSize;
    this.dialog.activity.modelPrefs.setModelSize(GLModel3DView.scaledSize);
    
    // As many rows of that icon size as fit the workspace; the grid is rows x chosen columns.
    int layoutValue = this.dialog.activity.computeMaxRows(rowInt, colInt);
    this.dialog.activity.scenePrefs.setGridSize(layoutValue, rowInt, false, true);
    this.dialog.activity.layoutMode = 3;
    this.dialog.activity.scenePrefs.setGridMode(this.dialog.activity.layoutMode, false, true);
    this.dialog.activity.updateRowValue();
    this.dialog.activity.modeDialog.dismiss();
    
    // This check runs after the values are stored and the dialog is dismissed, so the alert only
    // informs; its OK button does nothing further.
    if (rowInt > this.dialog.activity.maxRow)
    {
      Resources resources = this.dialog.activity.getResources();
      
      AlertDialog.Builder builder = new ThemedDialogBuilder(this.dialog.activity);
      builder.setIcon(0);
      builder.setCancelable(true);
      builder.setMessage(resources.getString(R.string.func_app_row_col_alert_message));
      builder.setPositiveButton(R.string.ok, new IconColumnWarningClickListener(this));
      builder.show();
    }
  }
}
