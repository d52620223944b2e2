/*
 * Progress dialog for a font scan: it shows the package being scanned and a running count of fonts
 * found, and hands those two text views to FontManager. show first creates the views through
 * onCreate, then starts the scan with a Handler for the calling thread. Back press closes the
 * dialog and stops the scan, and the two buttons go to the FontScan listeners.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

/**********************************************************************
 * 描述：描述当前正在扫描的程序和已发现的字体个数
 **********************************************************************/
public class FontScanDialog extends Dialog {
	public Context context = null;
    public LinearLayout layout;
    public View view;
	public Button okButton;
	public Button cancelButton;
	public ImageView divider;
	public TextView packageText, foundText;

	public PreferenceNode setting;
	public ResultCallback pref;

	public FontScanDialog(Context context, PreferenceNode controller, ResultCallback scanner) {
		super(context, R.style.SettingDialog);
		this.context = context;
		this.setting = controller;
		this.pref = scanner;
		// Outside touches cannot cancel the dialog; a cancel that way would not pass through the
		// stopScan call in onBackPressed.
		setCanceledOnTouchOutside(false);
	}

	public View createView() {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.desk_setting_dialog_for_font_scan, null);
		layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		okButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		divider = (ImageView) view.findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);

		packageText = (TextView) view.findViewById(R.id.package_for_font);
		foundText = (TextView) view.findViewById(R.id.font_have_found);
		String found = context.getResources().getString(R.string.font_have_fount);
		// The string resource holds an X placeholder for the count, so the dialog starts by
		// showing 0.
		String str = found.replace("X", "0");
		foundText.setText(str);

		okButton.setOnClickListener(new FontScanOkListener(this));

		cancelButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancelButton.setOnClickListener(new FontScanCancelListener(this));
		return view;
	}
	
	@Override
	public void onBackPressed() {
		// super closes the dialog first, then the running scan is stopped.
		super.onBackPressed();
		FontManager fm = FontManager.getInstance(context);
		fm.stopScan();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View customView = createView();
		if (customView != null) {
			BaseSettingDialog.adjustWidth(layout, context);
			setContentView(customView);
		}
	}

	/** 
	 * {@inheritDoc}
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// super.show runs onCreate on the first call, so packageText and foundText exist before
		// startFontScan receives them; every call to show starts another scan.
		super.show();
		FontManager fm = FontManager.getInstance(context);
		// A Handler created with no arguments binds to the looper of the thread calling show, so
		// updates posted to it run on that thread.
		Handler h = new Handler();
		fm.startFontScan(packageText, foundText, h, this);
	}
}
