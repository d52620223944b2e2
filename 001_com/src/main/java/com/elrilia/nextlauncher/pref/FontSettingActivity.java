/*
 * Lets the user change the font size and color of app labels. onStart records the current bold
 * style and color in originalStyle and originalValue, and the color picker opens with those
 * values. applyFontConfig later writes them into the FontSetting where they differ and asks the
 * settings manager to apply it. Size is a two-entry list: "1" means the default size 12, and "2"
 * opens a dialog whose seek bar picks a size. The size dialog is built once and reused, and its
 * confirm and cancel listener classes receive this activity.
 */
package com.elrilia.nextlauncher.pref;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.config.FontSetting;

/**
 * Font Settings
 *
 */
public class FontSettingActivity extends PreferenceActivity implements OnPreferenceChangeListener, OnPreferenceClickListener, OnSeekBarChangeListener {

	private Preference colorPref;
	ListPreference fontSizePref;
	FontSetting fontConfig;

	boolean originalStyle;
	int originalValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.font_setting);

		fontConfig = LauncherApplication.getSettingsManager().getFontSetting();

		fontSizePref = (ListPreference) findPreference(getString(R.string.key_font_size));
		fontSizePref.setOnPreferenceChangeListener(this);
		
		colorPref = findPreference(getString(R.string.key_app_labels_color));
		colorPref.setOnPreferenceClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		originalStyle = fontConfig.isBoldStyle();
		originalValue = fontConfig.getTextColor();

		// Only size 12 maps to list value "1"; any other stored size, such as 16, shows as "2".
		if (fontConfig.getFontSize() == 12) {
			setListPreferenceValue(fontSizePref, String.valueOf(1));
		} else {
			setListPreferenceValue(fontSizePref, String.valueOf(2));
		}
	}

	final void setListPreferenceValue(ListPreference pref, String aValue) {
		pref.setValue(aValue);
		pref.setSummary(pref.getEntry());
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == colorPref) {
			ColorPickerDialog cp = new ColorPickerDialog(this, colorChangeListener, originalStyle, originalValue);
			cp.setOnDismissListener(new ColorPickerDismissListener(this));
			cp.show();
		}
		return true;
	}
	
	/**
	 * This field initializer runs while the object is constructed, before onCreate, and passes
	 * this activity to the listener.
	 */
	OnColorChangeListener colorChangeListener = new FontColorChangeListener(this);

	int selectedSize;

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		String value = newValue.toString();

		if (fontSizePref == preference) {
			setListPreferenceValue(fontSizePref, value);
			selectedSize = Integer.valueOf(value);
			
			// Choosing "2" only opens the dialog and does not store a size here. Any other choice
			// resets the stored size to 12 at once.
			if (Integer.valueOf(value) == 2) {
				showSizeDialog();
			} else {
				fontConfig.setFontSize(12, true);
				setListPreferenceValue(fontSizePref, value);
			}
		}
		return true;
	}
	
	/**
	 * Writes originalStyle and originalValue into fontConfig wherever they differ, and calls
	 * applyFontSetting only if at least one write happened, so nothing is applied again when both
	 * already match.
	 */
	final void applyFontConfig() {
		if (fontConfig != null) {
			boolean changed = false;
			if (fontConfig.boldStyle != originalStyle) {
				fontConfig.setBoldStyle(originalStyle, true);
				changed = true;
			}
			
			if (fontConfig.getTextColor() != originalValue) {
				fontConfig.setTextColor(originalValue, true);
				changed = true;
			}
			
			if (changed) {
				// apply style change
				LauncherApplication.getSettingsManager().applyFontSetting(fontConfig);
			}
		}
	}

	/** seekBar，设置字体大小 */
	SeekBar sizeSeekBar = null;
	/** 设置大小的文本标签，用于随着seekBar动态显示文字 */
	private TextView sizeLabel = null;
	/** 设置字体大小的对话框 */
	AlertDialog sizeDialog = null;	

	/**
	 * 绑定各种元素
	 * 
	 * @param contentView
	 */
	private void bindSizeViews(View contentView) {
		// 设置大小tip
		sizeLabel = (TextView) contentView.findViewById(android.R.attr.permission);
		// 滚动条
		sizeSeekBar = (SeekBar) contentView.findViewById(android.R.attr.readPermission);
		// A max of 20 plus a fixed offset of 10 gives sizes 10 to 30: progress 0 is size 10 and
		// progress 20 is size 30.
		sizeSeekBar.setOnSeekBarChangeListener(this);
		// 设置大小
		sizeSeekBar.setMax(20);
	}

	/**
	 * 显示大小滚动条
	 */
	private void showSizeDialog() {
		// The dialog, its layout and its views are created on first use only. Later calls reuse
		// them and just refresh the seek bar and label.
		if (sizeDialog == null) {
			sizeDialog = new FontSizeDialog(this, this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.seekbar_diy_icon_size, null);
			sizeDialog.setView(contentView);
			sizeDialog.setIcon(android.R.drawable.ic_dialog_info);
			sizeDialog.setTitle(getString(R.string.font_size_setting_dialog_title));
			bindSizeViews(contentView);
			// 设置按钮
			sizeDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.ok), new FontSizeConfirmListener(this));
			sizeDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), new FontSizeCancelListener(this));
		}
		// Nothing is refreshed while the dialog is already showing, so a repeat call keeps the
		// user's current seek position.
		if (!sizeDialog.isShowing()) {
			if (fontConfig != null) {
				dialogSize = fontConfig.getFontSize();
				// A stored size below 10 is raised to 10 so the seek progress is never negative; a
				// stored 18 gives progress 8.
				dialogSize = Math.max(10, dialogSize);
				// 更新seek position
				sizeSeekBar.setProgress(dialogSize - 10);
				// 更新summary
				String sizeValue = String.valueOf(dialogSize);
				String labelStr = getString(R.string.icon_size_setting_seekbar_text);
				labelStr = new StringBuilder(labelStr).append(sizeValue).toString();
				// The default marker is added only at size 12, matching the label logic in
				// onProgressChanged.
				if (dialogSize == 12) {
					labelStr = new StringBuilder(labelStr).append("(")
							.append(getString(R.string.defaultbtn)).append(")").toString();
				}
				sizeLabel.setText(labelStr);
			}
			sizeDialog.show();
		}
	}

	private int dialogSize;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == sizeSeekBar) {
			// 更新summary
			String sizeValue = String.valueOf(progress + 10);
			String labelStr = getString(R.string.icon_size_setting_seekbar_text);
			labelStr = new StringBuilder(labelStr).append(sizeValue).toString();

			if (progress + 10 == 12) {
				labelStr = new StringBuilder(labelStr).append("(")
						.append(getString(R.string.defaultbtn)).append(")")
						.toString();
			}
			sizeLabel.setText(labelStr);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
