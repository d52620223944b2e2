/*
 * Builds the icon-edit panel with two sliding tabs, a style grid and an effect list, plus
 * theme-mode, reset, OK and cancel controls. The constructor reads the stored effect, inflates the
 * layout, wires the controls to onClick and onItemClick, then syncs the mask selections. Clicks
 * update mStyle, mEffect or the random toggle and pass results to the SwitchPanelCallback. The
 * effect choice reaches preferences only through saveEffect. switchTab, updateTabIcons and
 * animateTabSwitch keep the tab icons, the visible panel and mCurrentTab in step.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

import java.util.HashMap;
import java.util.List;

public class EffectSwitchPanelScene extends GLFrameLayout implements OnClickListener, GLAdapterView.OnItemClickListener {
	
	private EffectPrefs mPreferences;
	
	/**
	 * Receives the panel's results; every click path checks it for null before calling it.
	 */
	SwitchPanelCallback mListener = null;
	/**
	 * While true, taps on the style list are refused with a toast instead of changing mStyle.
	 */
	boolean mThemeMode = false;
	
	private GLView mIconClickStyleTab;
	private GLView mIconClickEffectTab;
	
	/**
	 * Base of the five random style ids 100 to 104 held in RANDOM_STYLE_IDS.
	 */
	private static final int RANDOM_STYLE_INDEX = 100;
	
	private ThemeEffectAdapter mIconClickStyleAdapter;
	int mStyle;
	/**
	 * onClick resets this to RANDOM_STYLE_INDEX when it holds -100 and the random menu toggle is
	 * being cleared.
	 */
	private int mRandomStyle;
	
	/**
	 * Sentinel stored in place of a real effect id while the random toggle is on; saveEffect
	 * writes it and initEffectList reads it back to restore the toggle.
	 */
	private static final int RANDOM_EFFECT_INDEX = -101;
	/**
	 * Maps effect list rows to effect ids: onItemClick indexes it by position, so row 0 gives
	 * effect 1 and row 5 gives effect 4.
	 */
	static final int[] EFFECT_IDS = {1, 9, 10, 11, 12, 4};
	
	private GLBaseAdapter mEffectAdapter;
	private GLAdapterView mLvEffectList;
	GLView mIconClickEffectRandom;
	/**
	 * Selected effect id; initPreferences turns a stored 0 into 1, so it is not 0 after
	 * construction.
	 */
	int mEffect;
	
	private static final int RANDOM_STYLE_IDS[] = {RANDOM_STYLE_INDEX, 
											 		RANDOM_STYLE_INDEX + 1,
											 		RANDOM_STYLE_INDEX + 2,
											 		RANDOM_STYLE_INDEX + 3,
											 		RANDOM_STYLE_INDEX + 4
	};
	private GLBaseAdapter mRandomAdapter;

	/**
	 * Starts on the style tab; switchTab compares against it to skip repeated switches.
	 */
	int mCurrentTab = STYLE_TAB;
	boolean mNeedRefresh = false;

	private static final int STYLE_TAB = 0;

	private static final int EFFECT_TAB = 1;
	
	/**
	 * Handed out through getItemCache and emptied in cleanup.
	 */
	HashMap mItemCache = new HashMap();
	private IconMaskSelectView mIconMaskSelectView;
	private IconMaskSelectView mThemeMaskSelectView;
	private GLView mThemeModeView;
	private GLAdapterView mIconClickStyleList;
	private boolean mHide3d = false;
	
	public HashMap getItemCache() {
		return mItemCache;
	}
	
	public boolean isChanged() {
		return mNeedRefresh;
	}
	
	public EffectSwitchPanelScene(Context context, SwitchPanelCallback caller, boolean hide3d) {
		super(context);
		mListener = caller;
		mHide3d = hide3d;
		initPreferences();
		initViews();
		syncSelection(false);
	}

	/**
	 * Finds the stored cover and base names in the two mask lists and selects the matching
	 * entries. Indexes are 1-based: a match at list position 2 selects index 3. With no match,
	 * index 1 is used. Nothing happens while the theme mask view is null.
	 */
	private void syncSelection(boolean animation) {
		if (mThemeMaskSelectView != null) {
			String selectImg = LauncherApplication.getSettingsManager().getIconPrefs().iconCover;
			List<IconMaskItem> personalImgItems = mIconMaskSelectView.getItems();
			int personalIdx = 1;
			for (int i = 0; i < personalImgItems.size(); i++) {
				IconMaskItem item = personalImgItems.get(i);
				if (item.getResourceName() != null && item.getResourceName().equals(selectImg)) {
					personalIdx = 1 + i;
					break;
				}
			}
			selectImg = LauncherApplication.getSettingsManager().getIconPrefs().iconBase;
			List<IconMaskItem> themeImgItems = mThemeMaskSelectView.getItems();
			int selectIdx = 1;
			for (int i = 0; i < themeImgItems.size(); i++) {
				IconMaskItem item = themeImgItems.get(i);
				if (item.getResourceName() != null && item.getResourceName().equals(selectImg)) {
					selectIdx = 1 + i;
					break;
				}
			}
			// Animating is used for refreshTab; the constructor passes false so the first layout
			// starts already on the stored entries.
			if (animation) {
				mThemeMaskSelectView.animateToIndex(selectIdx);
				mIconMaskSelectView.animateToIndex(personalIdx);
			} else {
				mThemeMaskSelectView.setSelectedIndex(selectIdx);
				mIconMaskSelectView.setSelectedIndex(personalIdx);
			}
		}
	}

	private void initPreferences() {
		mPreferences = LauncherApplication.getSettingsManager().getEffectPrefs();
		mEffect = mPreferences.getIconEffectorType();
		// a stored 0 falls back to effect 1
		if (mEffect == 0) {
			mEffect = 1;
		}
	}
	
	public void setSelectedStyle(int style){
		mStyle = style;
	}
	
	public int getSelectedStyle(){
		return mStyle;
	}
	
	public ThemeEffectAdapter getStyleAdapter() {
		return mIconClickStyleAdapter;
	}
	
	
	private void initViews() {

		// Inflates straight into this layout, so the findViewById calls below search the panel's
		// own children.
		GLLayoutInflater inflater = GLLayoutInflater.from(getApplicationContext());
		inflater.inflate(R.layout.icon_edit_effect_panel_scene, this);
		// The hide3d flag from the constructor decides whether the 3D section is shown.
		if (mHide3d) {
			findViewById(R.id.icon_edit_3dlayout).setVisible(false);
		} else {
			findViewById(R.id.icon_edit_3dlayout).setVisible(true);
		}
		findViewById(R.id.icon_edit_tab_style_img).setOnClickListener(this);
		findViewById(R.id.icon_edit_tab_effect_img).setOnClickListener(this);
		findViewById(R.id.icon_edit_tab_theme_mode_img).setOnClickListener(this);
		findViewById(R.id.icon_edit_tab_theme_mode_text).setOnClickListener(this);
		findViewById(R.id.icon_edit_cancel).setOnClickListener(this);
		findViewById(R.id.icon_edit_ok).setOnClickListener(this);
		findViewById(R.id.icon_edit_reset).setOnClickListener(this);
		
		mStyleText = (GLTextView) findViewById(R.id.icon_click_style_text);

		// Both lists are built here, but only the one matching mCurrentTab ends up visible.
		initStyleList();
		initEffectList();
		
	}
	
	public GLTextView getStyleTextView(){
		return mStyleText;
	}
	
	private GLTextView mStyleText;
	private void initStyleList() {
		boolean selected = false;
		if (mThemeModeView != null) {
			selected = mThemeModeView.isSelected();
		} else if (mEffect == -1) {
			selected = true;
		}
		
		mIconClickStyleTab = findViewById(R.id.icon_click_style);
		mIconClickStyleTab.findViewById(R.id.icon_click_style_text).setOnClickListener(this);
		mIconClickStyleList = (GLAdapterView) findViewById(R.id.icon_click_stylelv);
		// The adapter is created and loads its drawables only once; a later call reuses it, and
		// cleanup clears those drawables.
		if (mIconClickStyleAdapter == null) {
			mIconClickStyleAdapter = new ThemeEffectAdapter(this, 3);
			mIconClickStyleAdapter.loadDrawables();
		}
		mIconClickStyleList.setAdapter(mIconClickStyleAdapter);
		mIconClickStyleList.setOnItemClickListener(this);
		mIconClickStyleTab.setVisible(mCurrentTab == STYLE_TAB);
	}

	private void initEffectList() {
		// If the random view already exists its selection is kept across a rebuild; otherwise the
		// toggle starts on when the stored effect is the random sentinel.
		boolean selected = false;
		if (mIconClickEffectRandom != null) {
			selected = mIconClickEffectRandom.isSelected();
		} else if (mEffect == RANDOM_EFFECT_INDEX) {
			selected = true;
		}
		mIconClickEffectTab = findViewById(R.id.icon_click_effect);
		mIconClickEffectRandom = findViewById(R.id.icon_click_random);
		mIconClickEffectRandom.setOnClickListener(this);
		mIconClickEffectRandom.setSelected(selected);
		mLvEffectList = (GLAdapterView) findViewById(R.id.icon_click_lv);
		if (mEffectAdapter==null) {
			mEffectAdapter = new EffectIconAdapter(this, 0);
		}
		mLvEffectList.setAdapter(mEffectAdapter);
		// Refreshes rows so the highlighted effect matches mEffect.
		mEffectAdapter.notifyDataSetChanged();
		mLvEffectList.setOnItemClickListener(this);
		mIconClickEffectTab.setVisible(mCurrentTab == EFFECT_TAB);
	}

	@Override
	public void cleanup() {
		// Releases cached items and style drawables before the parent tears down its children.
		if (mItemCache != null) {
			mItemCache.clear();
		}
		if (mIconClickStyleAdapter != null) {
			mIconClickStyleAdapter.clearDrawables();
		}
		super.cleanup();
	}

	@Override
	public void onClick(GLView view) {
		// Holds the view's selection before this click, so true means the toggle is being switched
		// off.
		boolean random = view.isSelected();
		switch (view.getId()) {
			case R.id.icon_edit_tab_style_img:
				//切换图标风格
				switchTab(STYLE_TAB);
				break;
			case R.id.icon_edit_tab_effect_img:
				//切换图标特效
				if (mEffectAdapter != null) {
					mEffectAdapter.notifyDataSetChanged();
				}
				switchTab(EFFECT_TAB);
				break;
			case R.id.icon_menu_random:
				view.setSelected(!random);
				if (random && mRandomStyle == -100) {
					mRandomStyle = RANDOM_STYLE_INDEX;
				}
				mRandomAdapter.notifyDataSetChanged();
				break;
			case R.id.icon_click_random:
				view.setSelected(!random);
				// Turning random off while mEffect still holds the sentinel falls back to effect
				// 1, so a real effect is highlighted.
				if (random && mEffect == RANDOM_EFFECT_INDEX) {
					mEffect = 1;
				}
				mEffectAdapter.notifyDataSetChanged();
				break;
			case R.id.icon_edit_reset:
				if (mListener != null ) {
					// Reset only reaches the callback on the style tab; on the effect tab the
					// click does nothing.
					if (mCurrentTab == STYLE_TAB) {
						mListener.refresh();
					}
				}
				break;
			case R.id.icon_edit_ok:
				if (mListener != null) {
					mListener.applyChanges();
				}
				break;
			case R.id.icon_edit_cancel:
				if (mListener != null) {
					mListener.confirmExit();
				}
				break;
			case R.id.icon_edit_tab_theme_mode_img:
			case R.id.icon_edit_tab_theme_mode_text:
				setThemeMode(!mThemeMode);
				break;
				
			case R.id.icon_click_style_text:
				if (mListener != null && mIconClickStyleTab != null) {
					// px receives the window x and y of the style label; only the y value, px[1],
					// goes to showThemeSwitch.
					int px[] = new int[2];
					mIconClickStyleTab.findViewById(R.id.icon_click_style_text).getLocationInWindow(px); 
					PreferenceUtil settings = PreferenceUtil.getInstance();
					settings.init(LauncherApplication.getInstance().getApplicationContext(), 0, "com.elrilia.nextlauncher.custom_setting");
					// Writes -1 to the base-style key in the custom settings preferences before
					// the theme switcher opens.
					settings.putInt("custom_setting_base_style", -1);
					mListener.showThemeSwitch(px[1], getStyleAdapter().getMode());
				}
				break;
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clips children to the panel bounds, so panels slid a full width away during a tab switch
		// are not drawn outside it.
		canvas.save();
		canvas.clipRect(0.0F, 0.0F, getWidth(), getHeight());
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	/**
	 * Loads from the application's resources, not the panel's own context.
	 */
	protected Drawable getTabDrawable(int ressource) {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		return context.getResources().getDrawable(ressource);
	}

	public void setThemeMode(boolean themeMode) {
		mThemeMode = themeMode;
		GLImageView iv = (GLImageView) findViewById(R.id.icon_edit_tab_theme_mode_img);
		iv.setImageResource(themeMode ? R.drawable.icon_edit_theme_style_checked : R.drawable.icon_edit_theme_style_normal);
		updateTabIcons(mCurrentTab);
		// The callback is told to enable its panel exactly when theme mode is on.
		if (mListener != null) {
			mListener.setPanelEnabled(themeMode);
		}
		// On leaving theme mode the style grid redraws and the current style's drawable is pushed
		// to the callback again.
		if (!themeMode) {
			mIconClickStyleAdapter.notifyDataSetChanged();
			mListener.setItemDrawable(getStyleAdapter().getMode(), getSelectedStyle(), getStyleAdapter().getSceneDrawable(getSelectedStyle()));
		}
	}
	
	
	// 切换标签页
	public void switchTab(int tab) {
		// Tab icons are recolored even when the tab does not change, so setThemeMode can call it
		// to refresh them.
		updateTabIcons(tab);
		//与上一次的选中的被相同，直接return
		if (tab == mCurrentTab) {
			return;
		}
		mCurrentTab = tab;
		// Before the first layout there is no width to animate across, so visibility is set
		// directly and a layout listener on the scroller is left to finish the switch.
		if (getWidth() <= 0 || getHeight() <= 0) {
			if (mCurrentTab == STYLE_TAB) {
				mIconClickEffectTab.setVisible(false);
				mIconClickStyleTab.setVisible(true);
			} else {
				mIconClickEffectTab.setVisible(true);
				mIconClickStyleTab.setVisible(false);
			}
			OffsetableViewContainer scroller = (OffsetableViewContainer) findViewById(R.id.cliper_scroller);
			scroller.setGLLayoutListener(new ScenePanelLayoutListener(this, scroller));
		} else {
			// Once laid out, the panels slide and the callback learns the new tab through
			// switchMode.
			animateTabSwitch(tab);
			mListener.switchMode(mCurrentTab);
		}
	}

	private void updateTabIcons(int tab) {
		GLImageView iv = (GLImageView) findViewById(R.id.icon_edit_tab_effect_img);
		GLImageView iv3 = (GLImageView) findViewById(R.id.icon_edit_reset);
		// The reset bitmap is decoded on every call; the effect tab replaces it with an active
		// version.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dock_icon_reset);
		
		// The effect tab icon is dimmed on the style tab and active on the effect tab.
		iv.setImageResource(tab == STYLE_TAB ? R.drawable.icon_effect_symbol_dim : R.drawable.icon_effect_symbol_active);
		if (tab == STYLE_TAB) {
			findViewById(R.id.icon_edit_tab_effect_text).setBackgroundColor(0x00000000);
			iv.setBackgroundColor(0x00000000);
			// 0xFF00BFFF marks the active tab's controls; the other tab's controls get a fully
			// transparent background.
			findViewById(R.id.icon_edit_tab_theme_mode_img).setBackgroundColor(0xFF00BFFF);
			findViewById(R.id.icon_edit_tab_theme_mode_text).setBackgroundColor(0xFF00BFFF);
			
			findViewById(R.id.icon_edit_tab_style_img).setBackgroundColor(0xFF00BFFF);
			findViewById(R.id.icon_edit_tab_style_text).setBackgroundColor(0xFF00BFFF);
		
			GLView effectTextView = findViewById(R.id.icon_edit_tab_effect_text);
			// A label set to GONE is left untouched, so only a label in layout is shown or hidden.
			if (effectTextView != null && effectTextView.getVisibility() != View.GONE) {
				effectTextView.setVisible(false);
			}
		} else {
			findViewById(R.id.icon_edit_tab_effect_text).setBackgroundColor(0xFF00BFFF);
			iv.setBackgroundColor(0xFF00BFFF);
			findViewById(R.id.icon_edit_tab_theme_mode_img).setBackgroundColor(0x00000000);
			findViewById(R.id.icon_edit_tab_theme_mode_text).setBackgroundColor(0x00000000);
			findViewById(R.id.icon_edit_tab_style_img).setBackgroundColor(0x00000000);
			findViewById(R.id.icon_edit_tab_style_text).setBackgroundColor(0x00000000);
			GLView effectTextView = findViewById(R.id.icon_edit_tab_effect_text);
			if (effectTextView != null && effectTextView.getVisibility() != View.GONE) {
				effectTextView.setVisible(true);
			}
			// The original bitmap is recycled after the active copy is made, so only the copy is
			// handed to the reset button.
			Bitmap bmp = BitmapUtils.createActiveBitmap(bitmap);
			bitmap.recycle();
			bitmap = bmp;
		}

		iv3.setImageBitmap(bitmap);
	}
	
	private void animateTabSwitch(int tab) {
		GLView container = findViewById(R.id.cliper_container);
		int fromX, toX;
		
		int effectbarwidth ;
		// The container slides by the effect tab icon's left offset, e.g. a left of 120 slides it
		// between 0 and -120.
		effectbarwidth = ((GLImageView) findViewById(R.id.icon_edit_tab_effect_img)).getLeft();
		
		if (tab == STYLE_TAB) {
			//滚动条
			OffsetableViewContainer scroller = (OffsetableViewContainer) findViewById(R.id.cliper_scroller);
			// Going back to the style tab also resets the scroller's offset to 0, 0.
			scroller.setOffset(0, 0);
			fromX = -effectbarwidth;
			toX = 0;
		} else {
			fromX = 0;
			toX = -effectbarwidth;
		}
		//平移容器cliper_container
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
		translateAnimation.setDuration(300);
		// Keeps the container at its end offset after the 300 ms slide.
		translateAnimation.setFillAfter(true);
		container.startAnimation(translateAnimation);
		//添加动画结束监听事件
		translateAnimation.setAnimationListener(new ScenePanelSlideEndListener(this, tab, effectbarwidth, container));
		
		//特效与风格面板内部动画
		TranslateAnimation animation1;
		TranslateAnimation animation2;
		// animation1 drives the style panel and animation2 the effect panel; for the style tab,
		// style slides in from -width while effect leaves toward +width, and the effect tab
		// mirrors this.
		if (tab == STYLE_TAB) {
			animation1 = new TranslateAnimation(-getWidth(), 0, 0, 0);
			animation2 = new TranslateAnimation(0, getWidth(), 0, 0);

			mIconClickEffectTab.setVisible(false);
			mIconClickStyleTab.setVisible(true);
		} else {
			animation1 = new TranslateAnimation(0, -getWidth(), 0, 0);
			animation2 = new TranslateAnimation(getWidth(), 0, 0, 0);

			mIconClickEffectTab.setVisible(true);
			mIconClickStyleTab.setVisible(false);
		}
		animation1.setDuration(300);
		animation2.setDuration(300);
		mIconClickEffectTab.startAnimation(animation2);
		mIconClickStyleTab.startAnimation(animation1);
	}
	
	public void animateShow() {
		setHasPixelOverlayed(false);
		// false lets each child animation keep its own interpolator; the slide takes 400 ms while
		// the fade takes 300 ms.
		AnimationSet animationSet = new AnimationSet(false);

		// Slides up from one own-height below to its resting place.
		TranslateAnimation t = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,  1f, Animation.RELATIVE_TO_SELF, 0f
				);
	    t.setDuration(400);
	    AlphaAnimation a = new AlphaAnimation(0f, 1f);
		   a.setDuration(300);
		animationSet.addAnimation(t);
		animationSet.addAnimation(a);
		animationSet.setAnimationListener(new ScenePanelHideEndListener(this));
	    startAnimation(animationSet);
	}

	/**
	 * Mirror of animateShow: slides down by its own height and fades out, with a different end
	 * listener.
	 */
	public void animateHide() {
		setHasPixelOverlayed(false);
		AnimationSet animationSet = new AnimationSet(false);
		
		TranslateAnimation t = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,  0f, Animation.RELATIVE_TO_SELF, 1f
				);
	    t.setDuration(400);
	    AlphaAnimation a = new AlphaAnimation(1f, 0f);
		   a.setDuration(300);
		animationSet.addAnimation(t);
		animationSet.addAnimation(a);
		animationSet.setAnimationListener(new SwitchPanelAnimationListener(this));
	    startAnimation(animationSet);
	}

	@Override
	public void onItemClick(GLAdapterView gridView, GLView view, int position, long id) {
		// Picking an effect clears the random toggle, so saveEffect stores the chosen id rather
		// than the sentinel.
		if (gridView == mLvEffectList) {
			mEffect = EFFECT_IDS[position];
			mIconClickEffectRandom.setSelected(false);
			mEffectAdapter.notifyDataSetChanged();
			if (mListener != null) {
				mListener.showEffect(0, mEffect);
			}
		} else if (gridView == mIconClickStyleList) {
			// In theme mode the style choice is locked and the toast explains why.
			if (mThemeMode) {
				ToastHelper.show(R.string.icon_edit_disable_rotate_tips);
				return;
			}
			
			// The style id comes from the tapped item's tag, not from its position.
			mStyle = (Integer)view.getTag();
			mIconClickStyleAdapter.notifyDataSetChanged();
			mListener.setItemDrawable(getStyleAdapter().getMode(), mStyle, getStyleAdapter().getSceneDrawable(mStyle));
			System.out.println(" ==== mIconClickStyleListView EffectSwitchPanelScene onItemClick ===========" + mStyle );
		}
	}
	
	public void saveEffect() {
		// Stores the sentinel while random is selected, otherwise the current effect id.
		int effect = mIconClickEffectRandom.isSelected() ? RANDOM_EFFECT_INDEX : mEffect;
		mPreferences.setIconEffectorType(effect, true);

	}
	
	public boolean isEffectChanged() {
		boolean random = mIconClickEffectRandom.isSelected();
		int effect = random ? RANDOM_EFFECT_INDEX : mEffect;
		// Compares the pending value with the stored one: stored 4 and pending 4 is unchanged;
		// stored 0 and pending 1 is also unchanged, since 0 is read as effect 1.
		int epref = mPreferences.getIconEffectorType();
		// a stored 0 counts as the same as effect 1
		return (epref == 0 && effect == 1) ? false 
				: (effect != epref);
	}

	public boolean isThemeMode() {
		return mThemeMode;
	}

	/**
	 * Re-selects the stored mask entries with animation, unlike the constructor's immediate sync.
	 */
	public void refreshTab() {
		syncSelection(true);
	}

}
