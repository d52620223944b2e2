/*
 * Runs the bottom effect-picker panel, with seven tabs: screen, app drawer, trail, icon, icon
 * menu, folder and dock. Each tab shows a horizontal list of effect thumbnails, backed by parallel
 * icon and id lists that init() fills. Switching tabs replaces currentLayer, the EffectHost that
 * previews effects, and clicking a list item applies the effect to that host and saves it to
 * EffectPrefs or AppDrawerSettings. Work that needs finished layout is queued with queueOnLayout
 * and drained at the end of onLayout. Exiting sets touchConsumed and asks the host to prepare its
 * exit; the host's onPreviewDetached callback then closes the panel, or, when no exit is in
 * progress, builds the next tab's host.
 */
package com.elrilia.nextlauncher.effects;

import com.elrilia.framework.ModelFlags;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.HorizontalView;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DGridView;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NormalLayout;
import com.elrilia.nextlauncher.iconedit.ActionCallback;
import com.elrilia.nextlauncher.iconedit.IconEditLayer;
import com.elrilia.nextlauncher.iconedit.IconEditLayerScene;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.scene.framework.SceneDockManager;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.effector.KeyCodes;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 效果设置主界面
 */
public class EffectMixSettingLayer extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PreviewListener, ManagedLayer {
	/**
	 * Whether the effect mix opens as this full setting layer (true) or as the plain EffectMixLayer.
	 */
	public static boolean enabled = true;


	public static boolean effectEnabled = true;

	public static boolean hideThumbEffect = false;

	/** One-shot: the next icon edit exit leaves the workspace state as it is; IconEditLayer clears it. */
	public static boolean skipWorkspaceReset = false;

	// 屏幕切换效果
	public static final Integer[] tornadoEffectIcons = {
			R.drawable.effect_tornado, R.drawable.effect_default, R.drawable.effect_flip_simple, R.drawable.effect_windmill, };

	/**
	 * init() appends this array and tornadoEffectIcons to effectIds and effectIcons in the same
	 * order, so index i in both lists refers to one effect only while the two arrays keep equal
	 * length and order; the same pairing holds for every icon/id array below.
	 */
	public static final Integer[] tornadoEffectIds = { 46, 0, 26, 22 };

	public static final Integer[] borderEffectIcons = {
			R.drawable.effect_crystal, R.drawable.effect_cloth, R.drawable.effect_origami, R.drawable.effect_sphere, R.drawable.effect_fold };
	/**
	 * Added only when LauncherHelper accepts the "effect_border" key or reports itself enabled,
	 * and placed ahead of the tornado group, so these five come first in the screen list.
	 */
	public static final Integer[] borderEffectIds = { 36, 37, 40, 42, 43 };

	/**
	 * Used for the screen tab in place of the border, tornado and floating groups when
	 * ModelFlags.getModel() is true.
	 */
	public static final Integer[] dynamicEffectIds = { 1000, 1001, 1002, 1003, 1004 };

	public static final Integer[] dynamicEffectIcons = {
			R.drawable.effect_column, R.drawable.effect_card, R.drawable.effect_rotate, R.drawable.effect_4, R.drawable.effect_5, };
	
	
	public static final Integer[] floatingEffectIcons = {
		R.drawable.effect_flip_cross, R.drawable.effect_flip_z, R.drawable.effect_flip_3d, R.drawable.effect_fly, 
	    R.drawable.effect_bounce, R.drawable.effect_bulldoze, R.drawable.effect_cube_inside, R.drawable.effect_cube_outside,
	    R.drawable.effect_wave, R.drawable.effect_stack, R.drawable.effect_glass, R.drawable.effect_gradual, R.drawable.effect_appdraw_cylinder,
	    
	};

	/**
	 * Thirteen ids matching the thirteen floating icons, appended after the tornado group only
	 * when the "floating" key is accepted or LauncherHelper is enabled.
	 */
	public static final Integer[] floatingEffectIds = { 44, 45, 35, 28, 23, 24, 25, 34, 27, 33, 38, 39, 41};
	
	public static final Integer[] appdrawerEffectIcons = {
		R.drawable.effect_crystal, R.drawable.effect_default, R.drawable.effect_appdraw_chariot, R.drawable.effect_appdraw_cylinder , R.drawable.effect_appdraw_sphere,
		R.drawable.effect_flip_simple, R.drawable.effect_windmill, R.drawable.effect_fly,  R.drawable.effect_cube_outside, R.drawable.effect_glass,
		 R.drawable.effect_gradual };

	/**
	 * Eleven ids, one per app drawer icon, copied into appdrawerIds unconditionally.
	 */
	public static final Integer[] appdrawerEffectIds = { 36, 0, 2, 5, 6, 26, 22, 28, 29,38, 39};
	
	// 图标效果
	public static final Integer[] iconEffectIcons = {
			R.drawable.effect_icon_none, R.drawable.effect_icon_default, R.drawable.effect_icon_jellyshake_updown,
			R.drawable.effect_icon_jellyshake_leftright, R.drawable.effect_icon_enlarge, R.drawable.effect_icon_halo,
			R.drawable.effect_icon_elasticity };
	/**
	 * Seven ids matching the seven icon-effect thumbnails; selectIconEffect stores the tapped one
	 * as iconEffectId.
	 */
	public static final Integer[] iconEffectIds = { -2, 0, 7, 8, 1, 2, 3 };

	// 图标菜单效果预览图标
	public static final Integer[] iconMenuEffectIcons = {
			R.drawable.effect_iconmenu_default, R.drawable.effect_iconmenu_spring, R.drawable.effect_iconmenu_ripple,
			R.drawable.effect_iconmenu_bubble, R.drawable.effect_iconmenu_track };

	// 图标菜单效果
	public static final Integer[] iconMenuEffectIds = { 100, 101, 102, 103, 104 };

	// 拖尾特效
	public static final Integer[] thumbEffectIcons = {
			R.drawable.thumb_effect_none, R.drawable.thumb_effect_spark, R.drawable.thumb_effect_fire,
			R.drawable.thumb_effect_fireflies, R.drawable.thumb_effect_snow, R.drawable.thumb_effect_star };

	public static final Integer[] thumbEffectIds = { 0, 1, 2, 3, 4, 5 };

	public static final Integer[] extraEffectIcons = {
			R.drawable.effect_none, R.drawable.effect_icon_center_amplify, R.drawable.effect_icon_z_zoom,
			R.drawable.effect_icon_shake, R.drawable.effect_icon_x_shake, R.drawable.effect_icon_center_shake };

	/**
	 * Copied into extraIcons/extraIds only when ModelFlags.getModel() is true; otherwise those
	 * lists stay empty.
	 */
	public static final Integer[] extraEffectIds = { 4, 1, 9, 10, 11, 12 };

	public static final Integer[] folderEffectIcons = {
			R.drawable.effect_mix_folder_open_style_default, R.drawable.effect_mix_folder_open_style_shooting,
			R.drawable.effect_mix_folder_open_style_pop };

	public static final Integer[] folderEffectIds = { 0, 1, 2 };

	// Dock Effect
	public static final Integer[] dockEffectIcons = {
			R.drawable.effect_mix_dock_transition_effects_default, R.drawable.effect_mix_dock_transition_effects_rolling };

	public static final Integer[] dockEffectIds = { 0, 1 };

	/**
	 * Recomputed on every onLayout as the effect list height plus the tab strip height. Being
	 * static, it holds the value from the most recent layout of any instance.
	 */
	public static int tabAreaHeight = 0;

	private LauncherHost launcher;

	/**
	 * The EffectHost that previews the active tab. rebuildCurrentLayer replaces it on each tab
	 * switch, and every select, apply or queue call goes through it, so its concrete type decides
	 * how touches are routed and how the panel closes.
	 */
	EffectHost currentLayer;
	private EffectPrefs settings;
	HorizontalView effectList;
	EffectMixAdapter adapter; // 效果选择适配器
	private ImageButton shakeButton; // 图标跟随晃动
	private ImageButton borderButton; // 边缘轮回
	ImageButton screenRandomButton; // 全部随机
	ImageButton screenRandomCustomButton; // 自定义随机效果按钮
	ImageButton appRandomButton; // 全部随机
	ImageButton appRandomCustomButton; // 自定义随机效果按钮
	private ImageButton updownButton;
	private ImageButton iconRandomButton;
	private ImageButton iconMenuRandomButton;
	/**
	 * Working effect ids, one per tab. For screen and app, -1 is the value set by the random
	 * button and -2 the value set by the custom-random button; saveScreenEffect and saveAppEffect
	 * branch on -2.
	 */
	int screenEffectId;
	int appEffectId;
	int thumbEffectId;
	int iconEffectId;
	int iconMenuEffectId;
	int folderEffectId;
	int dockEffectId;

	/**
	 * Custom-random ids kept as Strings, so contains and remove use String.valueOf(tag), and every
	 * save parses them back with Integer.valueOf.
	 */
	ArrayList screenSelectedIds = new ArrayList();
	ArrayList appSelectedIds = new ArrayList();

	private AppDrawerSettings appDrawerSettings;
	/**
	 * Created lazily by initSlideAnimation; its value becomes the bottom padding of anim_layout
	 * while the dock tab is entered or left.
	 */
	private InterpolatorValueAnimation slideAnimation;
	/**
	 * Set to one and a half times the dock layout's height on entering the dock tab. It widens the
	 * close slide and bounds the dock touch area; it keeps its last value after leaving the tab.
	 */
	private int layerOffset;

	HorizontalScrollView tabScrollView;
	EffectTabLinearLayout tabLayout;

	private LinearLayout screenEffectLayout, appEffectLayout;
	private LinearLayout thumbEffectLayout, iconEffectLayout;
	private LinearLayout iconMenuEffectLayout;
	private LinearLayout folderEffectLayout;
	private LinearLayout dockEffectLayout;

	private LinearLayout screenButtonZone, appButtonZone, thumbButtonZone, iconButtonZone, iconMenuButtonZone, folderButtonZone,
			dockButtonZone;
	/**
	 * Top of the tab scroll view, refreshed on each layout. It sets the slide distance and the
	 * lower bound for forwarding touches to non-dock hosts.
	 */
	private int tabTop;
	private float touchStartY;

	/**
	 * True while a padding slide runs. While true, clicks, item clicks, touches and exit requests
	 * are all ignored, and isShowing reports it.
	 */
	boolean scrolling = false;
	boolean workspaceDimmed = false;
	private boolean firstLayout = true;
	/**
	 * Last id picked from the list, or -1 if none has been picked this session. Switching random
	 * mode off restores this id, or falls back to the saved setting while it is still -1.
	 */
	private int screenChosenId = -1;
	private int appChosenId = -1;

	private int iconChosenId = -1;

	private int iconMenuChosenId = -1;

	Context context;
	
	
	/**
	 * Index 0..6 of the active tab, in the same order as tabLayouts, tabImages, tabTitles and
	 * getTabIndex. switchTab copies the old value into previousTab before changing it.
	 */
	int currentTab = 0;
	int previousTab = currentTab;
	List<Integer> effectIcons = new ArrayList<Integer>();
	List<Integer> effectIds = new ArrayList<Integer>();
	List<Integer> appdrawerIcons = new ArrayList<Integer>();
	List<Integer> appdrawerIds = new ArrayList<Integer>();
	List<Integer> thumbIcons = new ArrayList<Integer>();
	List<Integer> thumbIds = new ArrayList<Integer>();
	List<Integer> iconIcons = new ArrayList<Integer>();
	List<Integer> iconIds = new ArrayList<Integer>();
	List<Integer> iconMenuIcons = new ArrayList<Integer>();
	List<Integer> iconMenuIds = new ArrayList<Integer>();
	List<Integer> folderIcons = new ArrayList<Integer>();
	List<Integer> folderIds = new ArrayList<Integer>();
	List<Integer> dockIcons = new ArrayList<Integer>();
	List<Integer> dockIds = new ArrayList<Integer>();
	List<Integer> extraIcons = new ArrayList<Integer>();
	List<Integer> extraIds = new ArrayList<Integer>();

	/**
	 * Index 0 mirrors the border button, 1 the shake button, 2 screen random and 3 screen custom
	 * random; handleTouchEvent reads entries 2 and 3 to decide whether touches reach the host.
	 */
	private boolean[] selectedFlags = new boolean[6];
	/**
	 * Only index 2 is written or read here, holding whether icon random mode is on;
	 * iconMenuRandomFlags is used the same way.
	 */
	boolean[] iconRandomFlags = new boolean[6];
	boolean[] iconMenuRandomFlags = new boolean[6];
	/**
	 * Whole effect layouts per tab, used for position animations; getTabLayout instead returns the
	 * smaller button zones.
	 */
	LinearLayout[] tabLayouts = new LinearLayout[7];
	private ImageView[] tabImages = new ImageView[7];
	private TextView[] tabTitles = new TextView[7];
	/**
	 * Set once exit begins, so onTouchEvent swallows every touch and onPreviewDetached closes the
	 * panel instead of rebuilding; slideIn clears it.
	 */
	private boolean touchConsumed = false;
	
	public static boolean showing, refreshPending;
	
	/**
	 * ActionCallbacks waiting for the next layout pass; onLayout runs and removes them in the
	 * order they were added.
	 */
	private LinkedList pendingRunnables = new LinkedList();
	
	/**
	 * stepAnimation and startTabAnimation post message 1 to this handler to run the padding slide
	 * in steps.
	 */
	private Handler handler = new MixSettingHandler(this); //动画循环
	
	

	/**
	 * init() runs here, before inflation finishes, so the lists, adapter, host and saved ids are
	 * ready when onFinishInflate builds the views.
	 */
	public EffectMixSettingLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public EffectMixSettingLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initViews must run before setListenersEnabled, because the latter calls methods on views
	 * that initViews looks up.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		setListenersEnabled(true);
	}
	
	private void addAll(List list, Object[] items){
		for(int i=0;i<items.length;i++){
			list.add(items[i]);
		}
	}

	/**
	 * Builds the per-tab id/icon lists, takes the starting host and loads every saved effect id.
	 * The screen list is either the dynamic group alone, or border (optional), then tornado, then
	 * floating (optional).
	 */
	private void init() {
		launcher = LauncherApplication.getLauncherHost();
		
		if(ModelFlags.getModel()){
			addAll(effectIcons,dynamicEffectIcons);
			addAll(effectIds, dynamicEffectIds);
		}else{
			if(LauncherHelper.isValidKey("effect_border")||LauncherHelper.isEnabled()){
				addAll(effectIcons, borderEffectIcons);
				addAll(effectIds, borderEffectIds);
			}
			addAll(effectIcons, tornadoEffectIcons);
			addAll(effectIds, tornadoEffectIds);
			if(LauncherHelper.isValidKey("floating")||LauncherHelper.isEnabled()){
				addAll(effectIcons, floatingEffectIcons);
				addAll(effectIds, floatingEffectIds);
			}
		}
		addAll(appdrawerIcons,appdrawerEffectIcons);
		addAll(appdrawerIds,appdrawerEffectIds);
		addAll(thumbIcons,thumbEffectIcons);
		addAll(thumbIds,thumbEffectIds);
		addAll(iconIcons,iconEffectIcons);
		addAll(iconIds,iconEffectIds);
		addAll(iconMenuIcons,iconMenuEffectIcons);
		addAll(iconMenuIds,iconMenuEffectIds);
		addAll(folderIcons,folderEffectIcons);
		addAll(folderIds,folderEffectIds);
		addAll(dockIcons,dockEffectIcons);
		addAll(dockIds,dockEffectIds);
		if(ModelFlags.getModel()){
			addAll(extraIcons,extraEffectIcons);
			addAll(extraIds,extraEffectIds);
		}
			

		adapter = new EffectMixAdapter(this, 0);
		// Starts on the same host that rebuildCurrentLayer picks by default: launcher layer 307
		// when ModelFlags.getModel() is true, otherwise layer 1.
		currentLayer = (EffectHost) launcher.getLayer(ModelFlags.getModel() ? 307 : 1);
		currentLayer.setEffectCallback(this);
		settings = LauncherApplication.getSettingsManager().getEffectPrefs();
		screenEffectId = settings.getScreenEffect();
		// A null array leaves screenSelectedIds empty; each stored int becomes its decimal String.
		int[] array = settings.getScreenRandomEffects();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				screenSelectedIds.add(String.valueOf(array[i]));
			}
		}
		appDrawerSettings = LauncherApplication.getSettingsManager().getAppDrawerSettings();
		appEffectId = appDrawerSettings.getEffect();
		array = appDrawerSettings.getRandomEffects();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				appSelectedIds.add(String.valueOf(array[i]));
			}
		}

		thumbEffectId = settings.getThumbEffect();

		iconEffectId = settings.getIconEffect();
		iconMenuEffectId = settings.getIconMenuEffect();
		folderEffectId = settings.getFolderEffect();
		dockEffectId = settings.getDockEffect();
	}

	/**
	 * -100 is the value the icon-menu random button stores, so this selects the button exactly
	 * when that mode is saved.
	 */
	private void updateIconMenuRandom() {
		iconMenuRandomFlags[2] = iconMenuEffectId == -100;
		iconMenuRandomButton.setSelected(iconMenuRandomFlags[2]);
	}
	private void updateIconRandom() {
		// The random value for icons is -1, except when ModelFlags.getModel() is true, where the
		// random button stores -101 instead.
		iconRandomFlags[2] = iconEffectId == -1;
		
		if(ModelFlags.getModel()){
			iconRandomFlags[2] = iconEffectId == -101;
		}
		iconRandomButton.setSelected(iconRandomFlags[2]);
	}

	/**
	 * Sets border and shake from saved prefs, then updateScreenButtons recomputes random selection
	 * and the enabled state of border and shake from screenEffectId.
	 */
	private void updateScreenSelection() {
		borderButton.setSelected(settings.isBorderEnabled());
		shakeButton.setSelected(settings.isShakeEnabled());
		if (screenEffectId == -1 || screenEffectId == -2) {
			shakeButton.setEnabled(false);
		}
		screenRandomButton.setSelected(screenEffectId == -1);
		screenRandomCustomButton.setSelected(screenEffectId == -2);
		updateScreenButtons();
	}

	private void updateAppSelection() {
		boolean random = appEffectId == -1;
		boolean custom = appEffectId == -2;
		boolean directionEffect = appDrawerSettings.isUpDownEffectEnabled(); 
		appRandomButton.setSelected(random);
		appRandomCustomButton.setSelected(custom);
		updownButton.setSelected(directionEffect);
	}

	/**
	 * Returns false as soon as any id satisfies KeyCodes.isNavigationKey; a null or empty array
	 * gives true. updateScreenButtons uses the result to enable the border button.
	 */
	private boolean allSupported(int[] ids) {
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				int current = ids[i];
				if(KeyCodes.isNavigationKey(ids[i])){
					return false;
				}
			}
			
		}
		return true;
	}
	
	
	/**
	 * Returns false if any id satisfies KeyCodes.isSelectionKey or equals 28 or 33; null or empty
	 * gives true. For example, {44, 33} gives false, so updateScreenButtons disables shake.
	 */
	private boolean isFloatingCompatible(int[] ids){
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				int current = ids[i];
				if(KeyCodes.isSelectionKey(current)||current == 28 || current == 33){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * In random mode (-1), border and shake both stay disabled. In custom mode (-2), the saved
	 * random list is checked. Otherwise only the single current id is checked; for example,
	 * screenEffectId 28 fails isFloatingCompatible and shake is disabled.
	 */
	private void updateScreenButtons() {
		boolean randomState = (screenEffectId == -1);
		boolean randomCustomState = (screenEffectId == -2);
		boolean border = false;
		boolean floating = false;
		if(!randomState){
			int[] ids = new int[]{screenEffectId};
			if(randomCustomState){
				ids = settings.getScreenRandomEffects();
			}
			border = allSupported(ids);
			
			floating = isFloatingCompatible(ids);
		}
		
		selectedFlags[2] = randomState;
		selectedFlags[3] = randomCustomState;
		screenRandomButton.setSelected(randomState);
		screenRandomCustomButton.setSelected(randomCustomState);
		borderButton.setEnabled(border);
		shakeButton.setEnabled(floating); 
	}
	
	
	/**
	 * All listeners are this object, and onClick tells the views apart, so passing false detaches
	 * the panel from every view and from the host in one call.
	 */
	void setListenersEnabled(boolean state) {
		currentLayer.setEffectCallback(state ? this : null);
		tabImages[6].setOnClickListener(state ? this :null);
		effectList.setOnItemClickListener(state ? this :null);
		tabImages[0].setOnClickListener(state ? this :  null);
		screenEffectLayout.setOnClickListener(state ? this : null);
		borderButton.setOnClickListener(state ? this : null);
		shakeButton.setOnClickListener(state ? this : null);
		screenRandomButton.setOnClickListener(state ? this : null);
		screenRandomCustomButton.setOnClickListener(state ? this : null);
		
		appEffectLayout.setOnClickListener(state ? this : null);
		tabImages[1].setOnClickListener(state ? this : null);
		appRandomButton.setOnClickListener(state ? this : null);
		appRandomCustomButton.setOnClickListener(state ? this : null);
		updownButton.setOnClickListener(state ? this : null);
		
		thumbEffectLayout.setOnClickListener(state ? this : null);
		tabImages[2].setOnClickListener(state ? this : null);
		
		iconEffectLayout.setOnClickListener(state ? this : null);
		tabImages[3].setOnClickListener(state ? this : null);
		iconRandomButton.setOnClickListener(state ? this : null);
		this.iconMenuEffectLayout.setOnClickListener(state ? this : null);
		tabImages[4].setOnClickListener(state ? this : null);
		iconMenuRandomButton.setOnClickListener(state ? this : null);
		this.folderEffectLayout.setOnClickListener(state ? this : null);
		tabImages[5].setOnClickListener(state ? this : null);
		this.dockEffectLayout.setOnClickListener(state ? this : null);
	}

	/**
	 * Looks up each tab's image, title, layout and button zone into slot 0..6, matching the order
	 * of getTabIndex and getTabLayout, then syncs the buttons with the loaded ids.
	 */
	private void initViews() {
		tabLayout = (EffectTabLinearLayout) findViewById(R.id.tab_layout_view);

		effectList = (HorizontalView) findViewById(R.id.effect_show_list);
		effectList.setAdapter(adapter);

		tabImages[0] = (ImageView) findViewById(R.id.screen_img);
		tabTitles[0] = (TextView) findViewById(R.id.screen_title);

		screenButtonZone = (LinearLayout) findViewById(R.id.screen_button_zone);
		screenEffectLayout = (LinearLayout) findViewById(R.id.screen_effect_layout);

		tabLayouts[0] = screenEffectLayout;

		borderButton = (ImageButton) findViewById(R.id.screen_effect_boder);
		shakeButton = (ImageButton) findViewById(R.id.screen_effect_shake);
		screenRandomButton = (ImageButton) findViewById(R.id.screen_effect_random);
		screenRandomCustomButton = (ImageButton) findViewById(R.id.screen_effect_random_custom);
		borderButton.setSelected(false);
		shakeButton.setSelected(false);
		screenRandomButton.setSelected(false);
		screenRandomCustomButton.setSelected(false);

		appButtonZone = (LinearLayout) findViewById(R.id.app_button_zone);
		appEffectLayout = (LinearLayout) findViewById(R.id.appdrawer_effect_layout);

		tabImages[1] = (ImageView) findViewById(R.id.appdrawer_img);
		tabTitles[1] = (TextView) findViewById(R.id.app_title);
		tabLayouts[1] = appEffectLayout;

		appRandomButton = (ImageButton) findViewById(R.id.app_effect_random);
		appRandomCustomButton = (ImageButton) findViewById(R.id.app_effect_random_custom);
		updownButton = (ImageButton) findViewById(R.id.updown_effect);
		appRandomButton.setSelected(false);
		appRandomCustomButton.setSelected(false);
		updownButton.setSelected(false);
		
		thumbEffectLayout = (LinearLayout) findViewById(R.id.thumb_effect_layout);
		thumbButtonZone = (LinearLayout) findViewById(R.id.thumb_button_zone);
		tabImages[2] = (ImageView) findViewById(R.id.thumb_img);
		tabTitles[2] = (TextView) findViewById(R.id.thumb_title);
		tabLayouts[2] = thumbEffectLayout;

		iconEffectLayout = (LinearLayout) findViewById(R.id.icon_effect_layout);
		iconButtonZone = (LinearLayout) findViewById(R.id.icon_button_zone);
		tabImages[3] = (ImageView) findViewById(R.id.icon_img);
		tabTitles[3] = (TextView) findViewById(R.id.icon_title);
		tabLayouts[3] = iconEffectLayout;
		iconRandomButton = (ImageButton) findViewById(R.id.icon_effect_random);
		iconRandomButton.setSelected(false);

		iconMenuEffectLayout = (LinearLayout) findViewById(R.id.icon_menu_effect_layout);
		iconMenuButtonZone = (LinearLayout) findViewById(R.id.icon_menu_button_zone);
		tabImages[4] = (ImageView) findViewById(R.id.icon_menu_img);
		tabTitles[4] = (TextView) findViewById(R.id.icon_menu_title);
		tabLayouts[4] = iconMenuEffectLayout;
		iconMenuRandomButton = (ImageButton) findViewById(R.id.icon_menu_random);
		iconMenuRandomButton.setSelected(false);
		folderEffectLayout = (LinearLayout) findViewById(R.id.folder_effect_layout);
		folderButtonZone = (LinearLayout) findViewById(R.id.folder_button_zone);
		tabImages[5] = (ImageView) findViewById(R.id.folder_img);
		tabTitles[5] = (TextView) findViewById(R.id.folder_title);
		tabLayouts[5] = folderEffectLayout;
		dockEffectLayout = (LinearLayout) findViewById(R.id.dock_effect_layout);
		dockButtonZone = (LinearLayout) findViewById(R.id.dock_button_zone);
		tabImages[6] = (ImageView) findViewById(R.id.dock_img);
		tabTitles[6] = (TextView) findViewById(R.id.dock_title);
		tabLayouts[6] = dockEffectLayout;
		tabScrollView = (HorizontalScrollView) findViewById(R.id.tab_scroll_view);
		
		// When the screen button zone starts hidden, it is shown and the first tab's highlight is
		// deferred to the next layout, when view sizes exist.
		if (this.screenButtonZone.getVisibility() == View.GONE) {
			this.screenButtonZone.setVisibility(View.VISIBLE);
			queueOnLayout(new HighlightFirstTabAction(this));
		}

		
		// When ModelFlags.getModel() is true, only the screen and icon tabs stay visible, and the
		// border and shake buttons are hidden.
		if(ModelFlags.getModel()){
			appEffectLayout.setVisibility(View.GONE);
			thumbEffectLayout.setVisibility(View.GONE);
			iconMenuEffectLayout.setVisibility(View.GONE);
			folderEffectLayout.setVisibility(View.GONE);
			dockEffectLayout.setVisibility(View.GONE);
			borderButton.setVisibility(View.GONE);
			shakeButton.setVisibility(View.GONE);
		}

		updateScreenSelection();
		updateAppSelection();
		updateIconRandom();
		updateIconMenuRandom();
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Distance from the top of the tab strip to the panel bottom, or 0 before the views are found.
	 * For example, height 1280 with the tab strip top at 1000 gives 280.
	 */
	public int getTabOffset() {
		return tabScrollView == null ? 0 : getHeight() - tabScrollView.getTop();
	}
	
	/**
	 * Removing message 1 first keeps at most one step pending. Each step advances the animation,
	 * writes its value as anim_layout's bottom padding, and posts the next step 10 ms later until
	 * the animation finishes, then clears scrolling.
	 */
	final void stepAnimation() {
		handler.removeMessages(1);
		if (scrolling && slideAnimation != null) {
			slideAnimation.animate();
			ViewGroup animView = (ViewGroup) findViewById(R.id.anim_layout);
			animView.setPadding(animView.getPaddingLeft(), animView.getPaddingTop(), animView.getPaddingRight(), (int) slideAnimation.getValue());

			if (slideAnimation.isFinished()) {
				scrolling = false;
			} else {
				handler.sendMessageDelayed(Message.obtain(handler, 1), 10);
			}
		}
	}

	/**
	 * One instance is reused for every dock slide, using interpolator 1 and a
	 * TabPaddingAnimationListener.
	 */
	private void initSlideAnimation() {
		if (slideAnimation == null) {
			slideAnimation = new InterpolatorValueAnimation(0);
			slideAnimation.setInterpolation(InterpolatorFactory.getInterpolator(1));
			slideAnimation.setAnimationListener(new TabPaddingAnimationListener(this));			
		}

	}

	/**
	 * Only moves into or out of the dock tab animate. Entering pads anim_layout's bottom from 0 to
	 * layerOffset over 600 ms; leaving reverses it. For a dock layout 200 px tall, layerOffset is
	 * 300.
	 */
	protected void startTabAnimation() {
		if (currentTab != previousTab) {
			ViewGroup animView = (ViewGroup) findViewById(R.id.anim_layout);
			if (currentTab == 6) {

				// The cast holds because rebuildCurrentLayer has just made the dock's NormalLayout
				// the host for tab 6.
				layerOffset = ((NormalLayout) currentLayer).getHeight() * 3 / 2;
				setDockVisible(true, false);
				initSlideAnimation();
				slideAnimation.start(0, layerOffset, 600);
				scrolling = true;
				// Sending directly starts the first step now; later steps come from
				// stepAnimation's delayed posts.
				Message.obtain(handler, 1).sendToTarget();

			} else if (previousTab == 6) {

				setDockVisible(false, false);
				initSlideAnimation();
				slideAnimation.start(layerOffset, 0, 600);
				scrolling = true;
				Message.obtain(handler, 1).sendToTarget();

			}
		}
	}

	/**
	 * Runs from the first onLayout, so getHeight and getTop are valid. It hides the dock, stops
	 * workspace scrolling, and slides anim_layout up from (height - tabTop) to 0 over 600 ms while
	 * the list slides in. touchConsumed is cleared so input is accepted again.
	 */
	public void slideIn() {
		if (launcher == null) {
			return;
		}
		setDockVisible(false, false);

		setWorkspaceTouchEnabled(false);

		View animView = findViewById(R.id.anim_layout);

		tabTop = findViewById(R.id.tab_scroll_view).getTop();

		TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight() - tabTop, 0);
		animation.setDuration(600);
		animation.setInterpolator(InterpolatorFactory.getInterpolator(1));
		animView.startAnimation(animation);
		animation.setAnimationListener(new BusyFlagListener(this));
		startListAnimation();
		touchConsumed = false;
	}

	private void startListAnimation() {
		// Starts the list one tab-offset below its place, so it rises over 500 ms; ShowTabListener
		// receives the end of the animation.
		TranslateAnimation tAnim = new TranslateAnimation(0, 0, getTabOffset(), 0);
		tAnim.setDuration(500);
		tAnim.setInterpolator(InterpolatorFactory.getInterpolator(1));
		effectList.startAnimation(tAnim);
		tAnim.setAnimationListener(new ShowTabListener(this));
	}

	/**
	 * Does nothing while a slide or host animation runs. Otherwise it marks the exit through
	 * touchConsumed, so the host's onPreviewDetached closes the panel, and resets the
	 * screen-effect entry in SceneDockManager's action states to 0.
	 */
	public void exitEffectMode() {
		if (scrolling || currentLayer.isAnimating() || launcher == null) {
			return;
		}

		touchConsumed = true;
		currentLayer.prepareEffectExit();
		SceneDockManager.getInstance(context).getActionStates().put("com.evrotia.intent.action.SCREENEFFECT", 0);

	}

	/**
	 * Undoes the workspace dim, restores layer 1 when leaving the app drawer, shows the dock and
	 * re-enables the workspace. It then slides the panel down by (height - tabTop), plus
	 * layerOffset and a further 600 ms (1200 ms in all) when the dock layout is the host.
	 * ResetLayoutListener receives the end of the animation.
	 */
	private void animateCloseLayer() {
		long duration = 600;
		
		if (!ModelFlags.getModel() && workspaceDimmed) {
			animateWorkspaceOverlay(true, true);
		}
		if (currentLayer instanceof Appdrawer2DGridView) {
			launcher.showLayer(1, true, Boolean.valueOf(true));					
		}
		setDockVisible(true, true);
		setWorkspaceInteractive(true);
		
		View animView = findViewById(R.id.anim_layout);
		float toValue = getHeight() - tabTop;

		if (currentLayer instanceof NormalLayout) {
			toValue += layerOffset;
			duration+=600;
		}

		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toValue);
		animation.setDuration(duration);
		animation.setInterpolator(InterpolatorFactory.getInterpolator(1));
		animView.startAnimation(animation);
		animation.setAnimationListener(new ResetLayoutListener(this));
		SceneDockManager.getInstance(context).getActionStates().put("com.evrotia.intent.action.SCREENEFFECT", 0);

	}
	
	/**
	 * Drops references and empties the lists and arrays. Afterwards, any method that reads them
	 * would throw NullPointerException, so this belongs at the end of the panel's life.
	 */
	final void release() {
		context = null;
		launcher = null;
		settings = null;
		if(screenSelectedIds != null){
			screenSelectedIds.clear();
			screenSelectedIds = null;
		}
		if(appSelectedIds != null){
			appSelectedIds.clear();
			appSelectedIds = null;
		}
		if(effectIcons != null){
			effectIcons.clear();
			effectIcons = null;
		}
		if(effectIds != null){
			effectIds.clear();
			effectIds = null;
		}
		if(appdrawerIcons != null){
			appdrawerIcons.clear();
			appdrawerIcons = null;
		}
		if(appdrawerIds != null){
			appdrawerIds.clear();
			appdrawerIds = null;
		}
		if(thumbIcons != null){
			thumbIcons.clear();
			thumbIcons = null;
		}
		if(thumbIds != null){
			thumbIds.clear();
			thumbIds = null;
		}
		if(iconIcons != null){
			iconIcons.clear();
			iconIcons = null;
		}
		if(iconIds != null){
			iconIds.clear();
			iconIds = null;
		}
		if(iconMenuIcons != null){
			iconMenuIcons.clear();
			iconMenuIcons = null;
		}
		if(iconMenuIds != null){
			iconMenuIds.clear();
			iconMenuIds = null;
		}
		if(folderIcons != null){
			folderIcons.clear();
			folderIcons = null;
		}
		if(folderIds != null){
			folderIds.clear();
			folderIds = null;
		}
		if(dockIcons != null){
			dockIcons.clear();
			dockIcons = null;
		}
		if(dockIds != null){
			dockIds.clear();
			dockIds = null;
		}
		if(extraIcons != null){
			extraIcons.clear();
			extraIcons = null;
		}
		if(extraIds != null){
			extraIds.clear();
			extraIds = null;
		}
		
		selectedFlags = null;
		iconRandomFlags = null;
		iconMenuRandomFlags = null;
		appDrawerSettings = null;
		tabImages = null;
		tabTitles = null;
		if (pendingRunnables != null) {
			pendingRunnables.clear();
			pendingRunnables = null;
		}

		
	}

	/**
	 * In custom mode (-2) with no chosen ids, it returns without saving anything, including the
	 * effect id. Otherwise it saves the parsed random list when custom, then the effect id.
	 */
	private void saveAppEffect() {
		int id = appEffectId;
		if (id == -2) {
			int size = appSelectedIds.size();
			if (size <= 0) {
				return;
			}
			int[] array = new int[size];
			for (int i = 0; i < size; i++) {
				array[i] = Integer.valueOf((String) appSelectedIds.get(i));
			}
			appDrawerSettings.setRandomEffects(appEffectId, array, true);
		}
		appDrawerSettings.setEffect(appEffectId, true);
	}

	/**
	 * Same rule as saveAppEffect: custom mode with an empty list saves nothing. The random list is
	 * written with false as its second argument and the effect id with true.
	 */
	private void saveScreenEffect() {
		int id = screenEffectId;
		if (id == -2) {
			int size = screenSelectedIds.size();
			if (size <= 0) {
				return;
			}
			int[] array = new int[size];
			for (int i = 0; i < size; i++) {
				array[i] = Integer.valueOf((String) screenSelectedIds.get(i));
			}

			settings.setScreenRandomEffects(array, false);
		}

		settings.setScreenEffect(screenEffectId, true);
	}

	/**
	 * The first layout starts the slide-in because sizes are only known now. Every layout
	 * refreshes tabTop and tabAreaHeight, then drains pendingRunnables; a callback queued while
	 * draining runs in the same loop, because poll keeps going until the queue is empty.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (firstLayout) {
			slideIn();
			firstLayout = false;
		}
		tabTop = findViewById(R.id.tab_scroll_view).getTop();
		tabAreaHeight = effectList.getHeight() + tabScrollView.getHeight();
		for (ActionCallback runnable; (runnable = (ActionCallback) pendingRunnables.poll()) != null;) {
			runnable.onAction();
		}
	}

	/**
	 * Back always starts the exit and always reports the key as consumed.
	 */
	public boolean onBackPressed() {
		exitEffectMode();
		return true;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleBack(boolean longPress) {
		exitEffectMode();
		return true;
	}

	/**
	 * Forces the adapter to rebuild its item views when the launcher resumes.
	 */
	@Override
	public void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * While the workspace is dimmed, this keeps the current cell layout scrolled to -h so it stays
	 * out of view at the new height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (workspaceDimmed) {
			Workspace workspace = (Workspace) launcher.getLayer(1);
			if (workspace != null && workspace.isVisible()) {
				CellLayout cellLayout = workspace.getCurrentCellLayout();
				cellLayout.scrollTo(cellLayout.getScrollX(), -h);
			}
		}
	}

	@Override
	public void onPause() {
	}

	/**
	 * Reports true only while the padding slide runs, not whenever the panel is on screen.
	 */
	@Override
	public boolean isShowing() {
		return scrolling;
	}

	/**
	 * After exit begins, every touch is swallowed without reaching the host.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchConsumed) {
			return true;
		}
		return handleTouchEvent(event);
	}

	/**
	 * Touches are held back when screenEffectId is random or custom but neither flag 2 nor 3 is
	 * set, or when custom is on with no chosen ids. Otherwise the Y of ACTION_DOWN decides routing
	 * for the whole gesture: on the dock host only gestures starting in the bottom layerOffset
	 * band pass (height 1280 and offset 300 need Y > 980); other hosts get gestures starting above
	 * the tab strip.
	 */
	private boolean handleTouchEvent(MotionEvent event) {
		boolean needDispatchEvent = true;
		if (!scrolling && !currentLayer.isAnimating())
		{
			if (selectedFlags != null && !(selectedFlags[2] || selectedFlags[3])
					&& (screenEffectId == -1 || screenEffectId == -2)) {
				needDispatchEvent = false;
			} else if (selectedFlags != null && selectedFlags[3] && screenSelectedIds.size() <= 0) {
				needDispatchEvent = false;
			}
		}

		if (needDispatchEvent && !scrolling && !currentLayer.isAnimating()) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
			}
			if (currentLayer instanceof NormalLayout) {
				if (touchStartY > getHeight() - layerOffset) {
					dispatchTouchToScreen(event, action);
				}
			} else if (touchStartY < tabTop) {
				dispatchTouchToScreen(event, action);
			}
		}
		return true;
	}

	/**
	 * Each item view is an EffectItem whose tag holds its effect id; the click goes to the select
	 * method for currentTab. The folder tab ignores clicks while its host animates.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (scrolling || touchConsumed || currentLayer == null) {
			return;
		}
		int tag = (Integer) (view.getTag());
		EffectItem item = (EffectItem) view;
		switch (currentTab) {
			case 0: //屏幕Tab
				selectScreenEffect(tag, item);
				break;
			case 1: //抽屉Tab
				selectAppEffect(tag, item);
				break;
			case 2: //拖尾Tab
				selectThumbEffect(tag, item);
				break;
			case 3: //图标Tab
				selectIconEffect(tag, item);
				break;
			case 4: //Icon menu Tab
				selectIconMenuEffect(tag, item);
				break;
			case 5: 
				if (!currentLayer.isAnimating()) {
					selectFolderEffect(tag, item);
				}
				break;
			case 6://DOCK
				selectDockEffect(tag, item);
				break;
		}
	}



	/**
	 * While the host animates, a different id is queued as a select-only action instead of
	 * applied. The id is still saved at once, so the setting can be ahead of the preview.
	 */
	private void selectDockEffect(final int tag, EffectItem item) {
		if (!currentLayer.isAnimating()) {
			 currentLayer.selectEffect(tag);
			 currentLayer.applyEffect(false, null, false);
		} else {
			if (dockEffectId != tag) {
				currentLayer.queueAction(new SelectEffectOnlyAction(this, tag));
			}
		}
		dockEffectId = tag;
		settings.setDockEffect(dockEffectId, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Passes the id to the host under 3 and previews it. It saves through SettingScreenInfo when
	 * ModelFlags.getModel() is true, and always drops icon random mode.
	 */
	private void selectIconEffect(int tag, EffectItem item) {
		int[] effects = new int[]{tag};
		currentLayer.setEffect(3, effects);
		currentLayer.applyEffect(false, effects, false);
		iconEffectId = tag;
		iconChosenId = tag;
		if(ModelFlags.getModel()){
			((SettingScreenInfo) settings).setIconEffectorType(iconEffectId, true);
		}else{
			settings.setIconEffect(iconEffectId, true);
		}
		iconRandomFlags[2] =false;
		if(iconRandomButton.isSelected()){
			iconRandomButton.setSelected(false);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Selects, previews and saves the folder effect; onItemClick only calls this when the host is
	 * not animating.
	 */
	private void selectFolderEffect(final int tag, EffectItem item) {
		currentLayer.selectEffect(tag);
		currentLayer.applyEffect(false, null, false);
		folderEffectId = tag;
		settings.setFolderEffect(folderEffectId, true);
		adapter.notifyDataSetChanged();		
	}

	/**
	 * Mirrors selectIconEffect with 4 as the host's first argument, and leaves icon-menu random
	 * mode.
	 */
	private void selectIconMenuEffect(int tag, final EffectItem item) {
		final int[] effects = new int[]{ tag };
		currentLayer.setEffect(4, effects);
		currentLayer.applyEffect(false, effects, false);	
		iconMenuEffectId = tag;
		iconMenuChosenId = tag;
		settings.setIconMenuEffect(iconMenuEffectId, true);
		iconMenuRandomFlags[2] = false;
		if(iconMenuRandomButton.isSelected()){
			iconMenuRandomButton.setSelected(false);
		}
		adapter.notifyDataSetChanged();		
	}
	
	/**
	 * Selects and previews the trail effect on the thumb preview host, then saves it.
	 */
	private void selectThumbEffect(int tag, EffectItem item) {
		currentLayer.selectEffect(tag);
		currentLayer.applyEffect(false, null, false);
		thumbEffectId = tag;
		settings.setThumbEffect(thumbEffectId, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * In custom mode, a tap toggles the id in appSelectedIds, but refuses with a toast to remove
	 * the last one ({"2"} tapping 2 stops here). A newly added id is previewed with the whole
	 * list, or queued if the host is busy and has another selection. A removed id only updates the
	 * host's custom list. Otherwise the tap picks a single effect, and in both cases the result is
	 * saved.
	 */
	private void selectAppEffect(int tag, EffectItem item) {
		if (appRandomCustomButton.isSelected()) {
			if (item.isChecked()) {
				if (appSelectedIds.size() == 1 && appSelectedIds.contains(String.valueOf(tag))) {
					ToastHelper.show(R.string.toast_msg_invalid_operation);
					return;
				}
				appSelectedIds.remove(String.valueOf(tag));
			} else {
				appSelectedIds.add(String.valueOf(tag));
			}

			int size = appSelectedIds.size();
			int[] array = null;
			if (size > 0) {
				array = new int[size];
				for (int i = 0; i < size; i++) {
					array[i] = Integer.valueOf((String) appSelectedIds.get(i));
				}
			}
			if (item.isChecked() != true) {
				if (!currentLayer.isAnimating()) {
					currentLayer.selectEffect(tag);
					setWorkspaceTouchEnabled(false);
					currentLayer.applyEffect(true, array, false);
				} else {
					if (currentLayer.getSelectedEffect() != tag) {
						currentLayer.queueAction(new ApplyEffectAction(this, tag, array));
					}
				}
			} else {
				if (array != null) {
					if (!currentLayer.isAnimating()) {
						currentLayer.setEffect(-2, array);
					}
				}
			}
		} else {
			if (!currentLayer.isAnimating()) {
				currentLayer.selectEffect(tag);
				currentLayer.applyEffect(false, null, false);
			} else {
				if (appEffectId != tag) {
					currentLayer.queueAction(new SelectEffectOnlyAction(this, tag));
				}
			}
			appEffectId = tag;
			appChosenId = tag;
			updateAppSelection();
		}
		saveAppEffect();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as selectAppEffect for the screen tab, followed by updateScreenButtons so border
	 * and shake follow the new ids.
	 */
	private void selectScreenEffect(int tag, EffectItem item) {
		if(screenRandomCustomButton.isSelected()){
			if(item.isChecked()){
				if(screenSelectedIds.size() == 1 && screenSelectedIds.contains(String.valueOf(tag))){
					ToastHelper.show(R.string.toast_msg_invalid_operation);
					return;
				}
				
				screenSelectedIds.remove(String.valueOf(tag));
			}else{
				screenSelectedIds.add(String.valueOf(tag));
			}
			
			int size = screenSelectedIds.size();
			int[] array = null;
			if(size>0){
				array = new int[size];
				for (int i = 0; i < size; i++) {
					array[i] = Integer.valueOf((String) screenSelectedIds.get(i));
				}
			}
			
			if(item.isChecked() == false){
				if(!currentLayer.isAnimating()) {
					currentLayer.selectEffect(tag);
					setWorkspaceTouchEnabled(false);
					currentLayer.applyEffect(true, array, false);
				}else{
					if(currentLayer.getSelectedEffect()!= tag){
						currentLayer.queueAction(new ApplyEffectAction(this,tag,array));
					}
				}
			}else{
				if(array != null && !currentLayer.isAnimating()){
						currentLayer.setEffect(-2, array);
				}
			}
		} else {
			if (currentLayer.isAnimating()) {
				if (screenEffectId != tag) {
					currentLayer.queueAction(new SelectEffectOnlyAction(this, tag));
				}
			} else {
				currentLayer.selectEffect(tag);
				currentLayer.applyEffect(false, null, false);
			}

			screenEffectId = tag;
			screenChosenId = tag;
		}
		
		saveScreenEffect();
		updateScreenButtons();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Only a Workspace host has scrolling switched; other hosts are left as they are.
	 */
	public void setWorkspaceTouchEnabled(boolean enabled) {
		if (currentLayer instanceof Workspace) {
			((Workspace) currentLayer).setScrollEnabled(enabled);
		}
	}
	
	public void setWorkspaceInteractive(boolean enabled){
		if (currentLayer instanceof Workspace) {
			((Workspace) currentLayer).setInteractive(enabled);
		}else if (currentLayer instanceof WorkspaceScene) {
			((WorkspaceScene) currentLayer).setInteractive(enabled);
		}
	}

	/**
	 * Routes a forwarded touch to the host's screen scroller by host type. The thumb preview
	 * instead feeds the touch to TouchParticleEffect, and a host of any other type receives
	 * nothing.
	 */
	public void dispatchTouchToScreen(MotionEvent event, int action) {
		if (currentLayer instanceof Workspace) {
			((Workspace) currentLayer).getScreenScroller().onTouchEvent(event, action);
		} else if (currentLayer instanceof WorkspaceScene) {
			((WorkspaceScene) currentLayer).getScreenScroller().onTouchEvent(event, action);
		} else if (currentLayer instanceof NormalLayout) {
			((NormalLayout) currentLayer).getScreenScroller().onTouchEvent(event, action);
		} else if (currentLayer instanceof ThumbEffectPreview) {
			TouchParticleEffect.getInstance().handleTouch(event);
		} else if (currentLayer instanceof Appdrawer2DGridView) {
			((Appdrawer2DGridView) currentLayer).getScreenScroller().onTouchEvent(event, action);
		}
	}

	/**
	 * Does nothing when ModelFlags.getModel() is true. Without dock auto-hide, full screen is the
	 * opposite of dock visibility. With auto-hide and immediately set, the dock is hidden and full
	 * screen forced whatever visible says. The dock's last line shows only for a visible,
	 * non-immediate change.
	 */
	public void setDockVisible(boolean visible, boolean immediately) {
		if(ModelFlags.getModel()){
			return;
		}
		
		LauncherHost launcher = this.launcher;
		if(!LauncherApplication.getSettingsManager().getEffectPrefs().isDockAutoHide()){
			((LauncherActivity)launcher).setFullScreen(!visible);
			launcher.getLayer(5).setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			if (immediately) {
				((LauncherActivity)launcher).setFullScreen(true);
				// hide dock immediately.
				launcher.getLayer(5).setVisibility(View.GONE);
			} else {
				((LauncherActivity)launcher).setFullScreen(!visible);
				launcher.getLayer(5).setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
		((Dock) launcher.getLayer(5)).setLastLineVisible(visible && !immediately);
	}
	
	/**
	 * Dims or restores the workspace when switching between tabs.
	 * @param previousTab
	 * @param currentTab
	 */
	private void updateWorkspaceVisibility(int previousTab, int currentTab) {
		// Tabs 0-2 show the workspace and tabs 3-6 dim it; only a move across that boundary
		// animates. The app drawer tab skips the fade, so 0→3 calls animateWorkspaceOverlay(false,
		// true) and 1→4 calls it with animate false.
		boolean inAppBoard = previousTab == 5 || previousTab == 6 || previousTab == 3 || previousTab == 4;
		boolean willShowAppBoard = currentTab == 0 || currentTab == 2 || currentTab == 1;
		boolean inWorkspace = previousTab == 0 || previousTab == 2 || previousTab == 1;
		boolean willHideAppBoard = currentTab == 5 || currentTab == 6 || currentTab == 3 || currentTab == 4;
		if (inWorkspace && willHideAppBoard) {
			animateWorkspaceOverlay(false, previousTab != 1);
		} else if (inAppBoard && willShowAppBoard) {
			animateWorkspaceOverlay(true, currentTab != 1);
		}
	}

	/**
	 * When animating, it fades the current cell layout's alpha (0→1 when dimmed is true, 1→0
	 * otherwise) and lets WorkspaceScrollListener finish the change. Without animation, it scrolls
	 * the cell layout to 0 or to minus its height and sets workspaceDimmed directly. An invisible
	 * or absent workspace is left alone.
	 */
	private void animateWorkspaceOverlay(boolean dimmed, boolean animate) {
		Workspace workspace = (Workspace) launcher.getLayer(1);
		if (workspace != null && workspace.isVisible()) {
			CellLayout cellLayout = workspace.getCurrentCellLayout();
			if(animate){
				AlphaAnimation fUpAnim = new AlphaAnimation(dimmed ? 0 : 1, dimmed ? 1 : 0);
				fUpAnim.setDuration(500);
				fUpAnim.setAnimationListener(new WorkspaceScrollListener(this, dimmed, cellLayout));
				cellLayout.startAnimation(fUpAnim);
				cellLayout.setHasPixelOverlayed(false);
			} else {
				cellLayout.scrollTo(cellLayout.getScrollX(), dimmed ? 0 : -cellLayout.getHeight());
				this.workspaceDimmed = !dimmed;
			}
		}

	}

	/**
	 * Does not request a layout itself, so the callback waits for the next layout pass.
	 */
	public void queueOnLayout(ActionCallback callback) { 
		pendingRunnables.add(callback);	
	}

	/**
	 * Maps a tab index to its button zone, or returns null for an index outside 0..6.
	 */
	LinearLayout getTabLayout(int tabIndex) {
		LinearLayout layout = null;
		switch (tabIndex) {
			case 0 :
				layout = screenButtonZone;
				break;
			case 1 :
				layout = appButtonZone;
				break;
			case 2 :
				layout = thumbButtonZone;
				break;
			case 3 :
				layout = iconButtonZone;
				break;
			case 4 :
				layout = iconMenuButtonZone;
				break;
			case 5 :
				layout = folderButtonZone;
				break;
			case 6 :
				layout = dockButtonZone;
				break;
		}
		return layout;
	}

	/**
	 * Returns -1 for an id that is not a tab image.
	 */
	private int getTabIndex(int viewId) {
		int tabIndex = -1;
		switch (viewId) {
			case R.id.screen_img :
				tabIndex = 0;
				break;
			case R.id.appdrawer_img :
				tabIndex = 1;
				break;
			case R.id.thumb_img :
				tabIndex = 2;
				break;
			case R.id.icon_img :
				tabIndex = 3;
				break;
			case R.id.icon_menu_img :
				tabIndex = 4;
				break;
			case R.id.folder_img :
				tabIndex = 5;
				break;
			case R.id.dock_img :
				tabIndex = 6;
				break;
		}
		return tabIndex;
	}

	/**
	 * Slides the previous tab's button zone left by its own width over 500 ms; HideLayoutListener
	 * runs once the slide ends.
	 */
	final void animateOutCurrentTab() {
		LinearLayout prevLayout = getTabLayout(previousTab);
		int prevWidth = prevLayout.getWidth();
		IndexedTranslateAnimation tAnim = new IndexedTranslateAnimation(this, currentTab, 0, -prevWidth, 0, 0);
		tAnim.setDuration(500);
		tAnim.setFillAfter(false);
		tAnim.setAnimationListener(new HideLayoutListener(this, prevLayout));
		prevLayout.startAnimation(tAnim);
	}

	/**
	 * Slides the current tab's button zone in from one width to the left.
	 */
	final void animateInCurrentTab() {
		LinearLayout nextLayout = getTabLayout(currentTab);
		int prevWidth = nextLayout.getWidth();
		TranslateAnimation tAnim = new TranslateAnimation(-prevWidth, 0, 0, 0);
		tAnim.setDuration(500);
		tAnim.setFillAfter(false);
		nextLayout.startAnimation(tAnim);
	}

	/**
	 * Slides the tab at indexPos from its old left edge into its new place.
	 */
	final void slideTabs(int indexPos, int prevLeft, int scrollLeft) {
		// Only tabs to the right of the old or new tab move. Each one slides from (prevLeft -
		// scrollLeft) to 0, or to minus the old zone's width when it sits right of the previous
		// tab, and keeps its end position because fillAfter is true.
		if (indexPos > previousTab || indexPos > currentTab) {
			LinearLayout indexLayout = tabLayouts[indexPos];
			int prevWidth = prevLeft - scrollLeft;
			int newLeft = 0;
			if (indexPos > previousTab) {
				LinearLayout prevLayout = getTabLayout(previousTab);
				newLeft = -prevLayout.getWidth();
			}
			TranslateAnimation tAnim = new TranslateAnimation(prevWidth, newLeft, 0, 0);
			tAnim.setDuration(500);
			tAnim.setFillAfter(true);
			indexLayout.startAnimation(tAnim);
		}
	}

	void setTabSelected(int tabIndex, boolean selected) {
		tabImages[tabIndex].setSelected(selected);
		tabTitles[tabIndex].setSelected(selected);
	}

	/**
	 * Records each tab's left before the new zone is shown and changes the layout, then hands
	 * those lefts to a callback that runs after the next layout.
	 */
	private void resetTabPositions() {
		int[] newLefts = new int[7];
		for (int i = 0; i < 7; i++) {
			newLefts[i] = tabLayouts[i].getLeft();
		}
		LinearLayout currentLayout = getTabLayout(currentTab);
		currentLayout.setVisibility(View.VISIBLE);
		queueOnLayout(new RestoreTabPositionsAction(this, newLefts));
	}

	private boolean isTabImage(int viewId) {
		boolean isImage = false;
		switch (viewId) {
			case R.id.screen_img :
			case R.id.appdrawer_img :
			case R.id.thumb_img :
			case R.id.icon_img :
			case R.id.icon_menu_img :
			case R.id.folder_img :
			case R.id.dock_img :
				isImage = true;
				break;
		}
		return isImage;
	}

	/**
	 * Deferred so the scroll uses post-layout positions.
	 */
	private void onTabSwitchStart() {
		queueOnLayout(new ScrollToSelectedTabAction(this));
	}

	private void onTabSwitchEnd() {
		queueOnLayout(new HighlightSelectedTabAction(this));
	}

	/**
	 * Called only after isTabImage, so getTabIndex gives 0..6 here. The queued scroll, position
	 * restore and highlight run after the next layout in that order; repeating the current tab
	 * does nothing.
	 */
	protected void switchTab(int viewId) {
		previousTab = currentTab;
		currentTab = getTabIndex(viewId);
		if (previousTab != currentTab) {
			setTabSelected(previousTab, false);
			setTabSelected(currentTab, true);
			onTabSwitchStart();
			resetTabPositions();
			onTabSwitchEnd();
		}

	}

	/**
	 * Ignored while anything animates or exit has begun. pressed is the toggled state, the inverse
	 * of the view's current selection, and each branch writes it back to its button.
	 */
	@Override
	public void onClick(View v) {
		if (scrolling || touchConsumed || currentLayer == null || currentLayer.isAnimating()) {
			return;
		}
		final int id = v.getId();
		final boolean pressed = !v.isSelected();

		if (isTabImage(id)) {
			switchTab(id);
		} else if (v == iconMenuRandomButton) {
			iconMenuRandomFlags[2] = pressed;
			iconMenuRandomButton.setSelected(pressed);
			if (pressed) {
				iconMenuEffectId = -100;
				ToastHelper.show(R.string.effect_random);
			} else {
				// Turning random off restores the last picked id, or the saved one if none was
				// picked, and maps a leftover -100 to 0.
				if (iconMenuChosenId == -1) {
					iconMenuEffectId = settings.getIconMenuEffect();
				} else {
					iconMenuEffectId = iconMenuChosenId;
				}			
				
				if (iconMenuEffectId == -100) {
					iconMenuEffectId = 0;
				}
			}
			currentLayer.selectEffect(iconMenuEffectId);
			settings.setIconMenuEffect(iconMenuEffectId, true);
			adapter.notifyDataSetChanged();
		} else if (v == this.iconRandomButton) {
			iconRandomFlags[2] = pressed;
			iconRandomButton.setSelected(pressed);
			if (pressed) {
				ToastHelper.show(R.string.effect_random);
				iconEffectId = -1;
				if(ModelFlags.getModel()){
					iconEffectId = -101;
				}
			} else {
				if (iconChosenId == -1) {
					iconEffectId = settings.getIconEffect();
				} else {
					iconEffectId = iconChosenId;
				}
				// A leftover random value is mapped back to a concrete id: -1 to 0 normally, or
				// -101 to 1 when ModelFlags.getModel() is true.
				if(!ModelFlags.getModel() && iconEffectId == -1){
					iconEffectId = 0;
				}if(ModelFlags.getModel() && iconEffectId == -101){
					iconEffectId = 1;
				}
			}
			if(ModelFlags.getModel()){
				((SettingScreenInfo) settings).setIconEffectorType(iconEffectId, true);
			}else{
				settings.setIconEffect(iconEffectId, true);
			}
			adapter.notifyDataSetChanged();
		} else if (v == appRandomButton) {
			// Random and custom random exclude each other, so custom is always cleared here.
			// Turning random off restores the picked or saved id, with a leftover -1 mapped to 0.
			appRandomButton.setSelected(pressed);
			appRandomCustomButton.setSelected(false);
			if (pressed) {
				ToastHelper.show(R.string.effect_random);
				appEffectId = -1;
			} else {
				if (appChosenId == -1) {
					appEffectId = appDrawerSettings.getEffect();
				} else {
					appEffectId = appChosenId;
				}
				if (appEffectId == -1) {
					appEffectId = 0;
				}
			}	
			saveAppEffect();
			currentLayer.selectEffect(appEffectId);
			adapter.notifyDataSetChanged();
		} else if (v == appRandomCustomButton) {
			appRandomButton.setSelected(false);
			appRandomCustomButton.setSelected(pressed);
			// The host gets the custom list only when it has ids; with an empty list,
			// saveAppEffect returns without saving.
			if (pressed) {
				ToastHelper.show(R.string.effect_random_custom);
				appEffectId = -2;
				int size = appSelectedIds.size();
				if (size > 0) {
					int[] array = new int[size];
					for (int i = 0; i != size; ++i) {
						array[i] = Integer.valueOf((String) appSelectedIds.get(i));
					}

					currentLayer.setEffect(appEffectId, array);
				}
			} else {
				if (appChosenId == -1) {
					appEffectId = appDrawerSettings.getEffect();
				} else {
					appEffectId = appChosenId;
				}
				if (appEffectId == -2) {
					appEffectId = 0;
				}
				currentLayer.selectEffect(appEffectId);
			}
			saveAppEffect();
			adapter.notifyDataSetChanged();
		}else	if (v == this.updownButton) {
			// Only flips the up-down preference; the host is not asked to preview anything.
			updownButton.setSelected(pressed);
			appDrawerSettings.setUpDownEffectEnabled(pressed, true);
		}else if (v == shakeButton) {
			// Turning shake on previews the current effect only when a single effect (not -1 or
			// -2) is chosen.
			selectedFlags[1] = pressed;
			shakeButton.setSelected(pressed);
			settings.setShakeEnabled(pressed);
			if (pressed) {
				ToastHelper.show(R.string.icon_follow_shake_title);
				if (screenEffectId != -2 && screenEffectId != -1) {
					currentLayer.applyEffect(false, null, false);
				}
			}
		} else if (v == borderButton) {
			// Turning border on in a random mode first selects effect 0 and stops workspace
			// scrolling. The preview then uses the saved random list when custom mode has one, and
			// the last argument is true only in random mode.
			selectedFlags[0] = pressed;
			borderButton.setSelected(pressed);
			settings.setBorderEnabled(pressed);
			if (pressed) {
				ToastHelper.show(R.string.strength_effect);

				if (screenEffectId == -2 || screenEffectId == -1) {
					currentLayer.selectEffect(0);
					setWorkspaceTouchEnabled(false);
				}
				int[] array = settings.getScreenRandomEffects();
				currentLayer.applyEffect((screenEffectId == -2 && array != null), array, (screenEffectId == -1));
			}
		} else if (v == screenRandomButton) {
			// This button's selected state is not set here; updateScreenButtons sets it from
			// screenEffectId after saving.
			if (pressed) {
				ToastHelper.show(R.string.effect_random);
				screenEffectId = -1;
			} else {
				if (screenChosenId == -1) {
					screenEffectId = settings.getScreenEffect();
				} else {
					screenEffectId = screenChosenId;
				}
				if (screenEffectId == -1) {
					screenEffectId = 0;
				}
			}
			saveScreenEffect();
			currentLayer.selectEffect(screenEffectId);
			updateScreenButtons();
			adapter.notifyDataSetChanged();
		} else if (v == screenRandomCustomButton) {
			if (pressed) {
				ToastHelper.show(R.string.effect_random_custom);
				screenEffectId = -2;
				int size = screenSelectedIds.size();
				if (size > 0) {
					int[] array = new int[size];
					for (int i = 0; i != size; ++i) {
						array[i] = Integer.valueOf((String) screenSelectedIds.get(i));
					}

					currentLayer.setEffect(-2, array);
				}
			} else {
				if (screenChosenId == -1) {
					screenEffectId = settings.getScreenEffect();
				} else {
					screenEffectId = screenChosenId;
				}
				if (screenEffectId == -2) {
					screenEffectId = 0;
				}
				currentLayer.selectEffect(screenEffectId);
			}
			saveScreenEffect();
			updateScreenButtons();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Leaving the app drawer brings layer 1 back and hides layer 5 before the host prepares its
	 * exit.
	 */
	final void hideCurrentLayer() {
		if (currentLayer instanceof Appdrawer2DGridView) {
			launcher.showLayer(1, true, Boolean.valueOf(false));
			launcher.getLayer(5).setVisible(false);
		}
		currentLayer.prepareEffectExit();
	}

	/**
	 * Hosts built per tab (thumb preview, icon edit layers, folder preview) are cleaned up and
	 * removed from their GL parent. Workspace, app drawer and dock hosts belong to the launcher
	 * and stay attached.
	 */
	final void cleanupPreview() {
		EffectHost layer = currentLayer;
		if(layer != null){
			if (layer instanceof ThumbEffectPreview) {
				GLView view = (GLView) layer;
				view.cleanup();
				GLViewGroup parent = (GLViewGroup) view.getGLParent();
				if (parent != null) {
					parent.removeView(view);
				}
			} else if (layer instanceof IconEditLayer) {
				GLView view = (GLView) layer;
				view.cleanup();
				GLViewGroup parent = (GLViewGroup) view.getGLParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}else if (layer instanceof IconEditLayerScene) {
				GLView view = (GLView) layer;
				view.cleanup();
				GLViewGroup parent = (GLViewGroup) view.getGLParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
			   else if (layer instanceof FolderOpenEffectPreview) {
				GLView view = (GLView) layer;
				view.cleanup();
				GLViewGroup parent = (GLViewGroup) view.getGLParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
		}
	}


	/**
	 * The order matters: the old host is cleaned before the new one is built, and the callback is
	 * set before startTabAnimation, which needs the dock host in place when tab 6 is entered.
	 */
	private void rebuildCurrentLayer() {
		startListAnimation();
		if(!ModelFlags.getModel()){
			updateWorkspaceVisibility(previousTab, currentTab);
		}
		
		cleanupPreview();
		switch (currentTab) {
			case 1 :
				currentLayer = ((Appdrawer2D) launcher.getLayer(2)).gridView;
				launcher.showLayer(2, false, new Object[]{});
				// When the drawer's sort mode is 0, the random, custom-random and up-down buttons
				// are disabled and unselected.
				if (AppDrawerSetting.getInstance().getSortMode() == 0) {
					appRandomButton.setEnabled(false);
					appRandomButton.setSelected(false);
					appRandomCustomButton.setEnabled(false);
					appRandomCustomButton.setSelected(false);
					updownButton.setEnabled(false);
					updownButton.setSelected(false);
				}
			
				break;
			case 2 :
				currentLayer = new ThumbEffectPreview(context);
				break;
			case 3 : //icon
			case 4 :
				{//Icon menu
				if(ModelFlags.getModel()){
					currentLayer = getOrCreateIconEditLayerScene();
					((IconEditLayerScene)currentLayer).enterEditor();
				}else{
					currentLayer = getOrCreateIconEditLayer();
					((IconEditLayer)currentLayer).show();
				}
				
			}
				break;
			case 5 :
				currentLayer = new FolderOpenEffectPreview(context, this);
				break;
			// If layer 5 is null, currentLayer keeps the previous host, which cleanupPreview may
			// already have detached.
			case 6: {
				Dock dock = (Dock) launcher.getLayer(5);
				if (dock != null) {
					currentLayer = dock.getNormalLayout();	
				}
				break;
			}
			default :
				currentLayer = (EffectHost)launcher.getLayer(ModelFlags.getModel() ? 307 : 1);
				break;
		}
		currentLayer.setEffectCallback(this);
		startTabAnimation();
	}

	/**
	 * Reuses layer 27 when it exists; otherwise it creates a layer with edit mode 1 and adds it
	 * through LayerManager.addViewAt with 24. The Scene variant below follows the same rule.
	 */
	private IconEditLayer getOrCreateIconEditLayer() {
		IconEditLayer iconEdit = (IconEditLayer) LayerManager.getInstance().getLayer(27);

		if (iconEdit == null) {
			iconEdit = new IconEditLayer(getContext(), true);
			iconEdit.setEditMode(1);
			LayerManager.getInstance().addViewAt(iconEdit, 24);
		}
		return iconEdit;
	}
	
	private IconEditLayerScene getOrCreateIconEditLayerScene() {
        IconEditLayerScene iconEdit = (IconEditLayerScene) LayerManager.getInstance().getLayer(27);
        
        if (iconEdit == null) {
            iconEdit = new IconEditLayerScene(getContext(), true);
            iconEdit.setEditMode(1);
            LayerManager.getInstance().addViewAt(iconEdit, 24);
        }
        return iconEdit;
    }

	@Override
	public void onPreviewAttached(EffectHost host) {

	}

	/**
	 * The host calls this after its exit. If exit was requested, the panel slides away; otherwise
	 * scrolling is cleared first so startTabAnimation can set it again, and the next tab's host is
	 * built.
	 */
	@Override
	public void onPreviewDetached(final EffectHost host) {
		if (touchConsumed) {
			animateCloseLayer();
		} else {
			scrolling = false;
			rebuildCurrentLayer();
		}
	}

}
