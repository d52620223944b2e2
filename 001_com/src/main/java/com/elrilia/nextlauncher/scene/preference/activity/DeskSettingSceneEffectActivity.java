/*
 * Effects settings screen: shows the stored screen-transition and icon effects as summaries on two
 * items. Clicking an item starts its picker activity with request code 1200 or 1203.
 * onActivityResult uses that code to choose which summary to update from the returned extra.
 * Nothing is written to the prefs here.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.activity.EffectPreviewSceneActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;

public class DeskSettingSceneEffectActivity extends DeskSettingBaseActivity{
	private EffectPrefs deskSettings;

	private DeskSettingItemBaseView transitionItem;
	private DeskSettingItemBaseView iconEffectItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene_effect);

		// Views must exist before onLoadSettings sets their summaries.
		onLoadViews();
		onLoadSettings();
	}

	@Override
	protected void onLoadViews() {
        transitionItem = (DeskSettingItemBaseView) findViewById(R.id.desktop_transition);
        transitionItem.setOnClickListener(this);
        
        iconEffectItem = (DeskSettingItemBaseView) findViewById(R.id.icon_effect_key);
        iconEffectItem.setOnClickListener(this);
	}

	@Override
	protected void onLoadSettings() {
		// Both summaries start from the stored EffectPrefs values, using the same id-to-text table
		// as the picker results.
		deskSettings = LauncherApplication.getSettingsManager().getEffectPrefs();
		setEffectText(deskSettings.getScreenEffect(), transitionItem);
		setEffectText(deskSettings.getIconEffect(), iconEffectItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.desktop_transition:
			Intent intent = new Intent(this, EffectPreviewSceneActivity.class);
			// 1200 is matched in onActivityResult to update the transition item.
			startActivityForResult(intent, 1200);
			break;
		case R.id.icon_effect_key:
			Intent iconEffectIntent = new Intent(this,
					DeskSettingSceneIconEffectActivity.class);
			startActivityForResult(iconEffectIntent, 1203);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the summary unchanged.
		switch (requestCode) {
		case 1200:
			if (resultCode == RESULT_OK) {
				// If the extra is missing the id is 0, which shows the enlarge summary.
				int effectId = data.getIntExtra("effect_screen_type", 0);
				setEffectText(effectId, transitionItem);
			}
			break;
		case 1203:
			if (resultCode == RESULT_OK) {
				int effectId = data.getIntExtra("effect_icon_type", 0);
				setEffectText(effectId, iconEffectItem);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps an effect id to a summary string through one table shared by both items, so an id
	 * always gets the same text. Some ids share a string: -101 and -1 both show the random text,
	 * and 0 and 1 both show enlarge. Ids with no case fall to default and keep the summary the
	 * item already had.
	 */
	private void setEffectText(int effectId, DeskSettingItemBaseView itemView) {
		switch (effectId) {
		case -101:
			itemView.setSummaryResource(R.string.effect_random);
			break;
		case -2:
			itemView.setSummaryResource(R.string.effect_random_custom);
			break;
		case -1:
			itemView.setSummaryResource(R.string.effect_random);
			break;
		case 0:
			itemView.setSummaryResource(R.string.icon_effect_enlarge);
			break;
		case 1:
			itemView.setSummaryResource(R.string.icon_effect_enlarge);
			break;
		case 4:
			itemView.setSummaryResource(R.string.icon_effect_none);
			break;
		case 9:
			itemView.setSummaryResource(R.string.icon_effect_elasticity);
			break;
		case 10:
			itemView.setSummaryResource(R.string.icon_effect_sway);
			break;
		case 11:
			itemView.setSummaryResource(R.string.icon_effect_eversion);
			break;
		case 12:
			itemView.setSummaryResource(R.string.icon_effect_shake);
			break;
		case 1000:
			itemView.setSummaryResource(R.string.locker_default_theme);
			break;
		case 1001:
			itemView.setSummaryResource(R.string.scene_screen_effect_card);
			break;
		case 1002:
			itemView.setSummaryResource(R.string.scene_screen_effect_rotate);
			break;
		case 1003:
			itemView.setSummaryResource(R.string.scene_screen_effect_3);
			break;
		case 1004:
			itemView.setSummaryResource(R.string.scene_screen_effect_4);
			break;
		default:
			break;
		}
	}

}
