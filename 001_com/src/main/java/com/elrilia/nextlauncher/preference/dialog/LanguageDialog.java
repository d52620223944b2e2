/*
 * Language picker. onCreate builds the base layout, loadLanguages fills parallel arrays of codes,
 * display names and enabled flags plus the selected index from the desk preferences, and setupList
 * shows them through a LanguageListAdapter and a LanguageItemClickListener. confirmLanguageChange
 * asks the user to confirm a chosen code: confirming goes to LanguageConfirmListener, while
 * declining or cancelling goes to the Refresh listeners.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**********************************************************************
 * 描述：语言选择对话框
 **********************************************************************/
public class LanguageDialog extends BaseSettingDialog {
	/**
	 * Parallel arrays indexed like R.array.all_support_language; they are package-visible and
	 * filled only by loadLanguages.
	 */
	CharSequence[] displayNames;
	CharSequence[] values;
	boolean[] enabled;
	int selectedIndex;
	List builtInLanguages;

	public LanguageDialog(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflate.inflate(R.layout.dialog_language_select, null);
		layout = (LinearLayout) rootView.findViewById(R.id.dialog_layout);
		cancelButton = (Button) rootView.findViewById(R.id.dialog_cancel);
		return rootView;
	}

	/**
	 * Nothing is saved here. The preferences and the chosen value are handed to
	 * LanguageConfirmListener, which runs only if the user confirms the prompt.
	 */
	public void confirmLanguageChange(Context prefContext, String value) {
		PreferenceUtil pu = PreferenceUtil.getInstance();
		pu.init(prefContext, Context.MODE_PRIVATE, "desk");
		// value must not be null; "default" is passed on as the empty string, which loadLanguages
		// maps to index 0.
		if (value.equals("default")) {
			value = "";
		}

		final String language = value;
		final AlertDialog.Builder builder = new ThemedDialogBuilder(context);
		builder.setTitle(context.getString(R.string.attention_title));
		builder.setMessage(context.getString(R.string.langapk_switch_language));
		builder.setPositiveButton(context.getString(R.string.ok), new LanguageConfirmListener(LanguageDialog.this, pu, language));
		builder.setNegativeButton(context.getString(R.string.cancel),
				new RefreshClickListener(LanguageDialog.this));
		builder.setOnCancelListener(new RefreshCancelListener(LanguageDialog.this));
		builder.show();
	}

	public void loadLanguages() {
		final String[] languages = context.getResources().getStringArray(R.array.all_support_language);
		final String[] inner_languages = context.getResources().getStringArray(
				R.array.launcher_inside_language);
		if (languages != null && languages.length > 0) {
			final int length = languages.length;
			enabled = new boolean[length];
			String[] display_names = new String[length];
			PreferenceUtil pu = PreferenceUtil.getInstance();
			pu.init(context, Context.MODE_PRIVATE, "desk");
			String language = pu.getString("current_language", "");
			int selected = -1;
			// A code equal to the stored current_language marks the selection. "default" is shown
			// as its raw key, and every other code by its locale's own language name.
			for (int i = 0; i < length; i++) {
				final String key = languages[i];
				if (key.equals(language)) {
					selected = i;
				}
				if ("default".equals(key)) {
					display_names[i] = key;
				} else {
					Locale locale = null;
					// Five-character codes are split into language and country, so pt_BR gives
					// Locale("pt","BR"); any other length, such as the six characters of ca_rES,
					// is used whole as the language.
					if (key.length() == 5) {
						locale = new Locale(key.substring(0, 2), key.substring(3, 5));
					} else {
						locale = new Locale(key);
					}
					String localeDisplayName = locale.getDisplayLanguage(locale);
					if (localeDisplayName == null) {
						continue;
					}
					// Fixed labels replace the locale name for some codes, and a code suffix is
					// appended for pt_BR and ca_rES.
					if ("zh_CN".equals(key)) {
						localeDisplayName = "简体中文";
					} else if ("zh_TW".equals(key)) {
						localeDisplayName = "繁體中文（台灣）";
					} else if ("zh_HK".equals(key)) {
						localeDisplayName = "繁體中文（香港）";
					} else if ("id".equals(key)) {
						localeDisplayName = "Indonesia";
					} else if ("ir".equals(key)) {
						localeDisplayName = "\u062c\u0645\u0647\u0648\u0631\u06cc \u0627\u0633\u0644\u0627\u0645\u06cc \u0627\u06cc\u0631\u0627\u0646\u200e";
					} else if ("pt_BR".equals(key)) {
						localeDisplayName += "(pt-BR)";
					} else if ("ca_rES".equals(key)) {
						localeDisplayName += "(ca-rES)";
					}
					display_names[i] = localeDisplayName;
				}
			}

			ArrayList<String> langPackageLanguages = new ArrayList<String>();
			String[] languagesarr = context.getResources().getStringArray(R.array.apk_language);
			for (String s : languagesarr) {
				langPackageLanguages.add(s);
			}

			// A stored code listed in R.array.apk_language whose language-pack package is not
			// installed falls back to index 0. So does an empty code, or one found in the system
			// locale string.
			if (langPackageLanguages.contains(language)) {
				if (!AppUtils.isPackageInstalled(context, "com.elrilia.nextlauncher.langpack."
						+ language)) {
					selected = 0;
				}
			}
			if (Locale.getDefault().toString().contains(language) || "".equals(language)) {
				selected = 0;
			}

			// The system locale is cut to its language, so en_US becomes en. If index 0 is chosen
			// and that language is listed as needing a pack that is not installed, index 3 is
			// selected instead.
			String sysLang = Locale.getDefault().toString();
			if (sysLang.length() == 5) {
				sysLang = sysLang.substring(0, 2);
			}
			if (selected == 0 && langPackageLanguages.contains(sysLang)) {
				if (!AppUtils.isPackageInstalled(context, "com.elrilia.nextlauncher.langpack."
						+ sysLang)) {
					selected = 3;
				}
			}

			displayNames = display_names;
			this.values = languages;
			this.selectedIndex = selected;

			builtInLanguages = Arrays.asList(inner_languages);

			// enabled[i] is true only when no language-pack package for that code is installed and
			// the code is not in R.array.launcher_inside_language.
			for (int i = 0; i < length; i++) {
				boolean installed = (!AppUtils.isPackageInstalled(context,
						"com.elrilia.nextlauncher.langpack."
								+ this.values[i]));
				boolean inner = !builtInLanguages.contains(this.values[i]);
				enabled[i] = installed && inner;
			}
		}
	}

	public void setupList() {
		// Looks the list up in the content view, so this must run after the base onCreate has set
		// it.
		ListView listView = (ListView) findViewById(R.id.single_choice_radio_group);
		LanguageListAdapter adapter = new LanguageListAdapter(LanguageDialog.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LanguageItemClickListener(LanguageDialog.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs createView, sizes the layout, binds the cancel button and sets
		// the content; loadLanguages then fills the arrays before setupList attaches the adapter.
		super.onCreate(savedInstanceState);
		loadLanguages();
		setupList();
	}

}
