package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.language.widget.DeskButton;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.preference.activity.EffectItem;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//单选或者多选特效设置界面
public class DeskSettingSceneIconEffectActivity extends DeskSettingBaseActivity implements AdapterView.OnItemClickListener {

	private DeskSettingItemCheckBoxView randomEffectView;
	private DeskSettingItemCheckBoxView customRandomEffectView;
	
	private DeskButton cancelButton;
	private DeskButton okButton;
	private ImageView buttonLine;
	
	private GridView effectGrid;
	EffectAdapter effectAdapter;
	private List effectItems;
	String[] effectNames;
	String[] effectValues;
	Resources resources; 
	
	int savedEffect;
	int selectedIndex;
	Map randomChecked = new HashMap();
	Map customChecked = new HashMap();
	
	private Map customValues = new HashMap();
	
	private PrefManager settingsHolder;
	EffectPrefs effectPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liteEnabled = false;
		onLoadSettings();
		onLoadViews();
	}
	
	@Override
	protected void onLoadSettings() {
		setContentView(R.layout.desk_setting_effect_preview_view);
		effectGrid = (GridView) findViewById(R.id.gridview);
		
		TextView title = (TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title);
		title.setText(R.string.icon_effect);
		
		randomEffectView = (DeskSettingItemCheckBoxView) findViewById(R.id.random_effect);
		customRandomEffectView = (DeskSettingItemCheckBoxView) findViewById(R.id.custom_random_effect);
		randomEffectView.setOnValueChangeListener(this);
		customRandomEffectView.setOnValueChangeListener(this);
		
		okButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		buttonLine = (ImageView) findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		
		cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);		
		customRandomEffectView.setVisibility(View.GONE); // 隐藏自定义选项
	}
	
	@Override
	protected void onLoadViews() {
		settingsHolder = LauncherApplication.getSettingsManager();
		effectPrefs = settingsHolder.getScreenSettings();
		// 数据的获取
		savedEffect = effectPrefs.getIconEffectType();
		// Starts as the raw stored type. It becomes a grid index only if a value below matches;
		// otherwise a stored -101 stays -101.
		selectedIndex = savedEffect;
		resources = getApplicationContext().getResources();
		effectNames = resources.getStringArray(R.array.icon_3deffect_type);
		effectValues = resources.getStringArray(R.array.icon_3deffect_type_value);
		// The order must match effectNames. effectNames needs at least six entries, or the item
		// loop below goes out of bounds.
		int[] effectIcons = new int[] {
				R.drawable.effect_icon_center_amplify,
				R.drawable.effect_icon_z_zoom,
				R.drawable.effect_icon_shake,
				R.drawable.effect_icon_x_shake,
				R.drawable.effect_icon_center_shake,
				R.drawable.effect_none};

		if (savedEffect == -200) {
			// The OK button is needed only for the custom multi-select mode.
			okButton.setVisibility(View.VISIBLE);
			buttonLine.setVisibility(View.VISIBLE);
		}
		effectGrid.setOnItemClickListener(this);
		for(int i = 0 ; i < effectValues.length; i++){
			// If values repeat, the last match wins.
			if(savedEffect == Integer.valueOf(effectValues[i])){
				selectedIndex = i;
			}
		}
		effectItems = new ArrayList();
		for (int i = 0; i < effectIcons.length; i++) {
			EffectItem effect = new EffectItem(effectIcons[i], effectNames[i]);
			effectItems.add(effect);
		}
		// Enabled by default when the "icon_click" key is valid or the helper reports support.
		// This is the same key used for delayed clicks below.
		boolean effectEnabledByDefault = (LauncherHelper.isValidKey("icon_click") || LauncherHelper.isSupported(getApplicationContext())) ? true : false; 
		effectAdapter = new EffectAdapter(this, this, effectEnabledByDefault);
		effectAdapter.setData(effectItems);
		effectGrid.setAdapter(effectAdapter);
		 if(selectedIndex == -101){
			 LauncherHelper.isEnabled();
			 for(int i = 0; i < effectGrid.getCount(); i++){
				 EffectItem item = (EffectItem) effectAdapter.getItem(i);
				 // Random mode checks every effect except the "none" item.
				 if(item.iconId != R.drawable.effect_none){
				 randomChecked.put(i, true);
				 }
				 else {
					 randomChecked.put(i, false);
				 }
			 }
			 randomEffectView.setChecked(true);
		 }
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.desk_setting_dialog_singleormulti_cancel_btn:
			finish();
			break;
		case R.id.desk_setting_dialog_singleormulti_ok_btn:
			List selectedValues = new ArrayList();
			//获取选中的item的值
			if(customChecked != null){
				Set set = customChecked.entrySet();
				for(Iterator iter = set.iterator(); iter.hasNext();){
					Map.Entry entry = (Map.Entry)iter.next();
					Integer key = (Integer)entry.getKey();
					boolean val = (Boolean)entry.getValue();
					if(val){
						// 这里应该从effectValues里面取相应的值
						selectedValues.add(Integer.parseInt(effectValues[key]));
					}
				}
			}
			// With nothing selected, a toast is shown and the screen stays open.
			if(selectedValues.isEmpty()){
				Toast.makeText(this, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();
				break;
			}else{
				int[] ints = new int[selectedValues.size()];
				for(int i = 0; i < ints.length; i++){
					ints[i] = (Integer) selectedValues.get(i);
				}
				effectAdapter.notifyDataSetChanged();
				// The set goes to the random icon effect list, the -200 marker to the icon effect,
				// and the marker is returned under "effect_icon_type".
				effectPrefs.iconMenuEffectorRandomItems = ints;
				effectPrefs.setIconEffect(-200, true);
				selectedValues.clear();
				Intent intent = new Intent();
				intent.putExtra("effect_icon_type", -200);
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			}
		default:
			break;
		}
		
	}
	
	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item, Object value) {
		switch (item.getId()) {
		case R.id.random_effect:
			boolean isRandom = (Boolean) value;
			// Choosing random hides the OK button. It then stores -101, returns it under
			// "effect_icon_type" and closes the screen.
			okButton.setVisibility(View.GONE);
			buttonLine.setVisibility(View.GONE);
			if(isRandom && effectGrid != null){
				LauncherHelper.isEnabled();
				for(int i = 0; i < effectGrid.getCount(); i++){
					EffectItem item1 = (EffectItem) effectAdapter.getItem(i);
					if(item1.iconId != R.drawable.effect_none){
						 randomChecked.put(i, true);
					}
					else {
						 randomChecked.put(i, false);
					}
				}
			}else {
				for (int i = 0; i < effectGrid.getCount(); i++) {
					randomChecked.clear();
				}
			}
			effectAdapter.notifyDataSetChanged();
			if(isRandom){
				((SettingScreenInfo) effectPrefs).setIconEffect(-101, true);
				Intent intent = new Intent();
				intent.putExtra("effect_icon_type", -101);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.custom_random_effect:
			boolean isCustom = (Boolean) value;
			if(isCustom){
				// Set before the loops, so the -200 check below marks the stored custom effects as
				// checked.
				savedEffect = -200;
				customRandomEffectView.setChecked(isCustom);
				randomEffectView.setChecked(false);
				okButton.setVisibility(View.VISIBLE);
				buttonLine.setVisibility(View.VISIBLE);
				int[] customEffect = effectPrefs.getRandomIconEffects();
				for(int i = 0; i < effectValues.length; i++){
					// 遍历并存储customEffect相应的值
					for(int j = 0; j < customEffect.length; j++){
						// Maps grid positions to stored custom effects. Values not in effectValues
						// are ignored.
						if(customEffect[j] == Integer.valueOf(effectValues[i]))
							customValues.put(i, customEffect[j]);
					}
					if(savedEffect == Integer.valueOf(effectValues[i]))
						selectedIndex = i;
				}
				if(savedEffect == -200){
					for(int i = 0; i < effectGrid.getCount(); i++){
						if(customValues.containsKey(i))
							customChecked.put(i, true);
					}
				}
				effectAdapter.notifyDataSetChanged();
			}else{
				// Unchecking falls back to the stored effect type and hides the OK button.
				savedEffect = effectPrefs.getStoredEffectType();
				okButton.setVisibility(View.GONE);
				buttonLine.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		// The local handling runs first; the base class decides the return value.
		return super.handleSettingChange(item, value);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Runnable r = new EffectClickTask(this,position);
		// Enabled items apply at once. The others go through runOrDelay under the "icon_click"
		// key.
		if (((EffectItem)effectAdapter.getItem(position)).enabled) {
			r.run();
		} else {
			PackageLauncher.runOrDelay(this, r, 0, "icon_click");
		}
	}
	
}
