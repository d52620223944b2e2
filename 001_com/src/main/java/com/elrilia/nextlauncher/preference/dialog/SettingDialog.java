/*
 * Base dialog for settings screens whose subclasses build the content in createContentView. During
 * onCreate, rootLayout is sized to the screen and the positive and negative buttons are wired, and
 * only then does the returned view become the content. Button clicks run the optional
 * positiveListener or negativeListener and then dismiss.
 */
package com.elrilia.nextlauncher.preference.dialog;

import com.elrilia.util.ScreenUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

public class SettingDialog extends Dialog {
    public Context context = null;

    public LinearLayout rootLayout;
    public TextView titleView;

    public Button positiveButton;
    public Button negativeButton;

    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public SettingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public SettingDialog(Context context) {
        this(context, R.style.SettingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must assign rootLayout and the buttons inside createContentView, since sizing
        // and binding read those fields right after it returns; a null view skips all three steps.
        final View view = createContentView();

        if (null != view) {
            adjustLayoutWidth(rootLayout, context);
            bindButtons();

            setContentView(view);
        }
    }

    /**
     * Returns null here, so a SettingDialog used directly gets no content view.
     */
    public View createContentView() {
        return null;
    }

    /**
     * Width is the shorter screen side minus dialog_padding_width: a 1080x1920 screen with padding
     * 60 gives 1020. On pads, folder_rename_edit_width_pad is used instead when
     * ScreenUtil.screenWidth exceeds it. The layout must already have LayoutParams, as a view
     * inflated inside a parent does.
     */
    public static void adjustLayoutWidth(LinearLayout layout, Context context) {
        // A null layout or context leaves the width as inflated.
        if (layout != null && context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int min = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
            int padding = (int) context.getResources().getDimension(R.dimen.dialog_padding_width);

            if (!ScreenUtil.isLargeScreen) {
                // The params object is changed in place; in onCreate this happens before
                // setContentView.
                layout.getLayoutParams().width = min - padding;
            } else {
                int folderWidthPad = (int) context.getResources().getDimension(R.dimen.folder_rename_edit_width_pad);
                if (ScreenUtil.screenWidth > folderWidthPad) {
                    layout.getLayoutParams().width = folderWidthPad;
                } else {
                    layout.getLayoutParams().width = min - padding;
                }
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Until a subclass assigns titleView, calls to this setter are silently dropped.
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    public void bindButtons() {
        // A null button is left unbound, so a layout may omit either button.
        if (null != positiveButton) {
            positiveButton.setOnClickListener(new PositiveClickListener(this));
        }

        if (negativeButton != null) {
            negativeButton.setOnClickListener(new NegativeClickListener(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
