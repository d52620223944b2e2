/*
 * Builds the icon-edit panel, which has two tabs. The style tab holds base and cover mask
 * selectors; the effect tab holds grids of click and menu effects. The constructor reads the
 * effect prefs, inflates the layout and the orientation-specific effect grid, then places the
 * selectors from the saved icon prefs. onClick routes the tab buttons and the ok, cancel and reset
 * buttons to setTab, setThemeStyle or listener callbacks, and onItemClick records the picked grid
 * value. clickEffect, menuEffect and the random toggles stay in memory until saveSelection writes
 * them. The values -1 (click) and -100 (menu) stand for random.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.util.BitmapUtils;

import java.util.List;

public class EffectSwitchPanel extends GLFrameLayout implements GLView.OnClickListener, GLAdapterView.OnItemClickListener {

  private GLView styleView;
  private GLView effectPanel;

  private EffectPrefs prefs;
  private IconMaskSelectView baseSelector;
  private IconMaskSelectView coverSelector;

  private GLAdapterView menuList;

  private GLAdapterView clickList;

  /**
   * Maps a menu grid position to its stored value, e.g. position 2 gives 102.
   */
  static final int[] menuEffectValues = new int[] { 100, 101, 102, 103, 104 };

  /**
   * Maps a click grid position to its stored value, and the order is not numeric: position 1 gives
   * 7 and position 3 gives 1.
   */
  static final int[] clickEffectValues = new int[] { 0, 7, 8, 1, 2, 3, 4 };

  private GLBaseAdapter clickAdapter;
  private GLBaseAdapter menuAdapter;

  /**
   * onClick, setThemeStyle and onItemClick check this for null before calling it.
   */
  EffectPanelEventListener listener = null;

  /**
   * Working menu value, loaded from prefs; -100 read from prefs means random.
   */
  int menuEffect;

  /**
   * Working click value, loaded from prefs; -1 read from prefs means random.
   */
  int clickEffect;

  /**
   * Toggled by the theme mode button; while true, both mask selectors are made non-editable.
   */
  private boolean themeStyle = false;

  /**
   * Found again each time the effect panel is inflated, and their selected state is the random
   * flag that saveSelection and hasChanged read.
   */
  GLView clickRandomView;
  GLView menuRandomView;

  /**
   * Copied from hideEditAction and read once in initViews to show or hide the edit button layout.
   */
  private boolean editLayoutHidden = false;

  // 0 为风格页，1 为特效页
  int currentTab = 0;

  /**
   * <br>
   * 功能简述:构造函数，创建与初始化特效面板
   * 
   * @param listener 面板事件回调接口
   * @param hideEditAction 是否隐藏编辑按钮布局
   */
  public EffectSwitchPanel(Context context, EffectPanelEventListener listener, boolean hideEditAction) {
    // Order matters: initPrefs must fill clickEffect and menuEffect before initViews, whose
    // inflateEffectPanel seeds the random toggles from them. updateSelection needs the selectors
    // that initViews looks up.
    super(context);
    this.listener = listener;
    editLayoutHidden = hideEditAction;
    initPrefs();
    initViews();
    updateSelection(false);
  }

  //初始化Icon选择框
  private void updateSelection(boolean anim) {

    // Selector indexes are 1-based: list position i becomes index i + 1, so a cover matched at
    // position 2 gives index 3. The index stays 1 when no item's resource name equals the saved
    // name.
    int coverIndex = 1;
    String coverName = LauncherApplication.getSettingsManager().getIconPrefs().iconCover;
    List<IconMaskItem> coverItems = coverSelector.getItems();
    for (int i = 0; i < coverItems.size(); i++) {
      IconMaskItem item = coverItems.get(i);
      if (item.getResourceName() != null && item.getResourceName().equals(coverName)) {
        coverIndex = i + 1;
        break;
      }
    }
    // Same 1-based lookup for the base mask, with a default of 1 when nothing matches.
    int baseIndex = 1;
    String baseName = LauncherApplication.getSettingsManager().getIconPrefs().iconBase;
    List<IconMaskItem> baseItems = baseSelector.getItems();
    for (int i = 0; i < baseItems.size(); i++) {
      IconMaskItem item = baseItems.get(i);
      if (item.getResourceName() != null && item.getResourceName().equals(baseName)) {
        baseIndex = i + 1;
        break;
      }
    }

    // refreshSelection passes true to animate the selectors; the constructor passes false so they
    // jump straight to the index.
    if (anim) {
      baseSelector.animateToIndex(baseIndex);
      coverSelector.animateToIndex(coverIndex);
    } else {
      baseSelector.setSelectedIndex(baseIndex);
      coverSelector.setSelectedIndex(coverIndex);
    }
  }

  /**
   * Snapshots the saved effect values into the working fields; later edits change only the fields
   * until saveSelection.
   */
  private void initPrefs() {
    prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
    clickEffect = prefs.getClickEffect();
    menuEffect = prefs.getMenuEffect();
  }

  private void initViews() {
    // 加载布局文件
    GLLayoutInflater.from(getApplicationContext()).inflate(R.layout.icon_edit_effect_panel, this);
    if (editLayoutHidden) {
      findViewById(R.id.icon_edit_layout).setVisible(false);
    } else {
      findViewById(R.id.icon_edit_layout).setVisible(true);
    }
    findViewById(R.id.icon_edit_tab_style_img).setOnClickListener(this);
    findViewById(R.id.icon_edit_tab_effect_img).setOnClickListener(this);
    findViewById(R.id.icon_edit_tab_theme_mode_img).setOnClickListener(this);
    findViewById(R.id.icon_edit_tab_theme_mode_text).setOnClickListener(this);
    findViewById(R.id.icon_edit_cancel).setOnClickListener(this);
    findViewById(R.id.icon_edit_ok).setOnClickListener(this);
    findViewById(R.id.icon_edit_reset).setOnClickListener(this);

    styleView = findViewById(R.id.icon_style);

    baseSelector = (IconMaskSelectView) findViewById(R.id.scroller_base);
    // Mask type 0 is given to the base selector and 1 to the cover selector.
    baseSelector.setMaskType(0);
    coverSelector = (IconMaskSelectView) findViewById(R.id.scroller_cover);
    coverSelector.setMaskType(1);

    int gravity = LauncherApplication.getSettingsManager().getEffectPrefs().getScreenOrientation();
    // 2 为跟随系统方向
    if (gravity == 2) {
      // Android's configuration orientation is 1 for portrait and 2 for landscape, so subtracting
      // 1 gives 0 or 1, and 1 selects the landscape grid below.
      gravity = LauncherApplication.getInstance().getApplicationContext().getResources().getConfiguration().orientation - 1;
    }

    inflateEffectPanel(gravity == 1);
  }

  private void inflateEffectPanel(boolean land) {
    // Keeps the random flags across re-inflation: old views are read if they exist, otherwise the
    // flag comes from the sentinel. On the first call, a clickEffect of -1 starts with click
    // random selected.
    boolean clickRandom = clickRandomView != null ? clickRandomView.isSelected() : clickEffect == -1;
    boolean menuRandom = menuRandomView != null ? menuRandomView.isSelected() : menuEffect == -100;

    // Removes the previous grid from panel_root first, so the lookups below find only the new
    // panel's views.
    if (effectPanel != null) {
      ((GLViewGroup) findViewById(R.id.panel_root)).removeView(effectPanel);
      effectPanel = null;
    }

    effectPanel = GLLayoutInflater.from(getApplicationContext())
        .inflate(land ? R.layout.icon_edit_effect_landspace : R.layout.icon_edit_effect, null);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    ((GLViewGroup) findViewById(R.id.panel_root)).addView(effectPanel, lp);

    clickRandomView = findViewById(R.id.icon_click_random);
    clickRandomView.setOnClickListener(this);
    clickRandomView.setSelected(clickRandom);

    menuRandomView = findViewById(R.id.icon_menu_random);
    menuRandomView.setOnClickListener(this);
    menuRandomView.setSelected(menuRandom);

    clickList = (GLAdapterView) findViewById(R.id.icon_click_lv);
    // Adapters are created once and reused across re-inflations; the argument is 0 for the click
    // list and 1 for the menu list.
    if (clickAdapter == null) {
      clickAdapter = new EffectGridAdapter(this, 0);
    }
    clickList.setAdapter(clickAdapter);
    clickList.setOnItemClickListener(this);

    menuList = (GLAdapterView) findViewById(R.id.icon_menu_lv);
    if (menuAdapter == null) {
      menuAdapter = new EffectGridAdapter(this, 1);
    }
    menuList.setAdapter(menuAdapter);
    menuList.setOnItemClickListener(this);
    // Matches the new panel's visibility to the current tab, since the layout may be rebuilt while
    // either tab is showing.
    effectPanel.setVisible(currentTab == 1);
  }

  @Override
  public void onClick(GLView view) {
    // Captured before the toggle, so true here means random is being switched off.
    boolean wasSelected = view.isSelected();
    switch (view.getId()) {
      case R.id.icon_menu_random: {
        view.setSelected(!wasSelected);
        // wasSelected is the state before the toggle. If random is being switched off while the effect
        // still holds the -100 sentinel, fall back to the first menu value (100) so the grid has a
        // concrete selection.
        if (wasSelected && menuEffect == -100) {
          menuEffect = 100;
        }
        menuAdapter.notifyDataSetChanged();
        break;
      }

      case R.id.icon_click_random: {
        view.setSelected(!wasSelected);

        // Same fallback as the menu case: leaving random with the -1 sentinel still set picks 0,
        // the first click value.
        if (wasSelected && clickEffect == -1) {
          clickEffect = 0;
        }
        clickAdapter.notifyDataSetChanged();
        break;
      }

      case R.id.icon_edit_tab_style_img: {
        setTab(0);
        break;
      }
      // The theme image and its text label both toggle theme style.
      case R.id.icon_edit_tab_theme_mode_img:
      case R.id.icon_edit_tab_theme_mode_text: {
        setThemeStyle(!themeStyle);
        break;
      }
      case R.id.icon_edit_tab_effect_img: {
        setTab(1);
        break;
      }
      case R.id.icon_edit_reset: {
        // Reset is forwarded only while the style tab is showing.
        if (listener != null && currentTab == 0) {
          listener.onShow();
        }
        break;
      }

      case R.id.icon_edit_ok: {
        if (listener != null) {
          listener.onStart();
        }
        break;
      }
      case R.id.icon_edit_cancel: {
        if (listener != null) {
          listener.onEnd();
        }
        break;
      }
    }
  }

  @Override
  protected void dispatchDraw(GLCanvas canvas) {
    canvas.save();
    // Clips children to the panel's bounds so the style view and effect panel, which slide by the
    // full width in startChangedAnimation, are not drawn outside it; restore drops the clip.
    canvas.clipRect(0.0F, 0.0F, getWidth(), getHeight());
    super.dispatchDraw(canvas);
    canvas.restore();
  }

  /**
   * Swaps the theme icon, locks or unlocks both selectors, and re-applies the tab highlight for
   * currentTab, then tells the listener the new state.
   */
  public void setThemeStyle(boolean theme) {
    themeStyle = theme;
    ((GLImageView) findViewById(R.id.icon_edit_tab_theme_mode_img)).setImageResource(theme ? R.drawable.icon_edit_theme_style_checked
        : R.drawable.icon_edit_theme_style_normal);
    coverSelector.setEditable(!theme);
    baseSelector.setEditable(!theme);
    updateTabViews(currentTab);
    if (listener != null) {
      listener.onToggle(theme);
    }
  }

  public void setTab(int index) {
    // The highlight is refreshed even when the tab does not change; only after that does a
    // repeated index return early.
    updateTabViews(index);
    if (index == currentTab) {
      return;
    }
    currentTab = index;
    // Before the panel has a size, nothing can be animated, so visibility is switched directly and
    // a layout listener is registered on the cliper_scroller container; listener.onSelect is not
    // called on this path.
    if (getWidth() <= 0 || getHeight() <= 0) {
      if (index == 0) {
        effectPanel.setVisible(false);
        styleView.setVisible(true);
      } else {
        effectPanel.setVisible(true);
        styleView.setVisible(false);
      }
      final OffsetableViewContainer container = (OffsetableViewContainer) findViewById(R.id.cliper_scroller);

      container.setGLLayoutListener(new EffectPanelLayoutListener(this, container));
    } else {
      // Once laid out, the switch is animated and the listener is told the new tab.
      startChangedAnimation(index);
      listener.onSelect(index);
    }

  }

  private void updateTabViews(int index) {
    final GLImageView img = (GLImageView) findViewById(R.id.icon_edit_tab_effect_img);
    final GLImageView resetImg = (GLImageView) findViewById(R.id.icon_edit_reset);

    // Decoded on every call. Tab 0 shows this bitmap as is, and tab 1 shows a copy made by
    // createActiveBitmap.
    final Bitmap resetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dock_icon_reset);
    img.setImageResource(index == 0 ? R.drawable.icon_effect_symbol_dim : R.drawable.icon_effect_symbol_active);

    if (index == 0) {
      findViewById(R.id.icon_edit_tab_effect_text).setBackgroundColor(Color.TRANSPARENT);
      img.setBackgroundColor(Color.TRANSPARENT);
      // The style and theme-mode controls share the 0xff00bfff highlight on tab 0, while the
      // effect controls take it on tab 1.
      findViewById(R.id.icon_edit_tab_theme_mode_img).setBackgroundColor(0xff00bfff);
      findViewById(R.id.icon_edit_tab_theme_mode_text).setBackgroundColor(0xff00bfff);
      findViewById(R.id.icon_edit_tab_style_img).setBackgroundColor(0xff00bfff);
      findViewById(R.id.icon_edit_tab_style_text).setBackgroundColor(0xff00bfff);

      //文字
      GLView tv = findViewById(R.id.icon_edit_tab_effect_text);
      // GONE is set by applyOrientation in vertical mode. Leaving it untouched keeps the
      // label gone there, and only visible/invisible is toggled otherwise.
      if (tv != null && tv.getVisibility() != GLView.GONE) {
        tv.setVisible(false);
      }
      resetImg.setImageBitmap(resetBitmap);
    } else {
      findViewById(R.id.icon_edit_tab_effect_text).setBackgroundColor(0xff00bfff);
      img.setBackgroundColor(0xff00bfff);

      findViewById(R.id.icon_edit_tab_theme_mode_img).setBackgroundColor(Color.TRANSPARENT);
      findViewById(R.id.icon_edit_tab_theme_mode_text).setBackgroundColor(Color.TRANSPARENT);
      findViewById(R.id.icon_edit_tab_style_img).setBackgroundColor(Color.TRANSPARENT);
      findViewById(R.id.icon_edit_tab_style_text).setBackgroundColor(Color.TRANSPARENT);

      //文字
      GLView tv = findViewById(R.id.icon_edit_tab_effect_text);
      if (tv != null && tv.getVisibility() != GLView.GONE) {
        tv.setVisible(true);
      }
      Bitmap exBitmap = BitmapUtils.createActiveBitmap(resetBitmap);
      // Recycled only after createActiveBitmap has built the derived bitmap from it, and the
      // source is never set on the view in this branch.
      resetBitmap.recycle();
      resetImg.setImageBitmap(exBitmap);
    }
  }

  private void startChangedAnimation(final int category) {
    Log.d("EffectSwitchPanel", " == startChangedAnimation == ");
    GLView container = findViewById(R.id.cliper_container);
    //把标题栏特效图标的左边位置做为动画移动的参考
    int offset = ((GLImageView) findViewById(R.id.icon_edit_tab_effect_img)).getLeft();
    final int toX;
    final int fromX;

    // Tab 0 first resets the scroller offset to (0, 0). With offset 120, tab 0 passes (-120, 0) as
    // the two x arguments and tab 1 passes (0, -120).
    if (category == 0) {
      OffsetableViewContainer cliper = (OffsetableViewContainer) findViewById(R.id.cliper_scroller);
      cliper.setOffset(0, 0);
      toX = -offset;
      fromX = 0;
    } else {
      toX = 0;
      fromX = -offset;
    }
    TranslateAnimation trans = new TranslateAnimation(toX, fromX, 0.0F, 0.0F);
    trans.setDuration(300);
    trans.setFillAfter(true);
    container.startAnimation(trans);
    // The end listener receives the category, offset and container, which are needed to finish the
    // switch after the 300 ms slide.
    trans.setAnimationListener(new EffectPanelSlideEndListener(this, category, offset, container));
    TranslateAnimation anim_style;
    TranslateAnimation anim_effects;
    // The style view and effect panel move by the full panel width in the same direction: with
    // width 720, tab 1 moves style from 0 to -720 and effects from 720 to 0. Visibility jumps to
    // the target tab at once.
    if (category == 0) {
      anim_style = new TranslateAnimation(-getWidth(), 0.0F, 0.0F, 0.0F);
      anim_effects = new TranslateAnimation(0.0F, getWidth(), 0.0F, 0.0F);
      effectPanel.setVisible(false);
      styleView.setVisible(true);
    } else {
      Log.d("EffectSwitchPanel", " startChangedAnimation mode == " + category);
      anim_style = new TranslateAnimation(0.0F, -getWidth(), 0.0F, 0.0F);
      anim_effects = new TranslateAnimation(getWidth(), 0.0F, 0.0F, 0.0F);
      effectPanel.setVisible(true);
      styleView.setVisible(false);
    }
    anim_style.setDuration(300);
    anim_effects.setDuration(300);
    effectPanel.startAnimation(anim_effects);
    styleView.startAnimation(anim_style);
  }

  /**
   * <br>功能简述:控制面板进入的动画
   */
  public void animateIn() {
    setHasPixelOverlayed(false);
    AnimationSet anim = new AnimationSet(false);
    // 1 为相对自身
    TranslateAnimation translate = new TranslateAnimation(1, 0.0F, 1, 0.0F,
        1, 1.0F, 1, 0.0F);
    translate.setDuration(400);

    AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
    alpha.setDuration(300);
    anim.addAnimation(translate);
    anim.addAnimation(alpha);
    anim.setAnimationListener(new EffectPanelHideEndListener(this));
    startAnimation(anim);
  }

  /**
   * <br>功能简述:控制面板退出的动画
   */
  public void animateOut() {
    setHasPixelOverlayed(false);
    AnimationSet anim = new AnimationSet(false);
    // 1 为相对自身
    TranslateAnimation translate = new TranslateAnimation(1, 0.0F, 1, 0.0F,
        1, 0.0F, 1, 1.0F);
    translate.setDuration(400);

    AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
    alpha.setDuration(300);
    anim.addAnimation(translate);
    anim.addAnimation(alpha);
    anim.setAnimationListener(new EffectPanelShowEndListener(this));
    startAnimation(anim);
  }

  /**
   * <br>
   * 功能简述:得到风格选中底图的偏移值
   */
  public float getBaseOffset() {
    // Value comes straight from the base selector's getOffset.
    return baseSelector.getOffset();
  }

  /**
   * <br>功能简述:风格选中底图的索引值
   */
  public int getBaseIndex() {
    // This index is 1-based, as set by updateSelection.
    return baseSelector.getSelectedIndex();
  }

  //选中风格的名称（底图）
  public String getBaseSelectedName() {
    //索引值减一即为列表中的位置
    int index = getBaseIndex() - 1;
    // Needs a selected index of at least 1: index 0 gives position -1, and List.get rejects that
    // with IndexOutOfBoundsException.
    return baseSelector.getItems().get(index).getResourceName();
  }

  //选中风格的名称（前景）
  public String getCoverSelectedName() {
    //索引值减一即为列表中的位置
    int index = getCoverIndex() - 1;
    // Same 1-based conversion and precondition as getBaseSelectedName, applied to the cover list.
    return coverSelector.getItems().get(index).getResourceName();
  }

  /**
   * <br>
   * 功能简述: 得到风格选中前景的索引值
   */
  public int getCoverIndex() {
    return coverSelector.getSelectedIndex();
  }

  /**
   * <br>
   * 功能简述:得到风格选中前景的偏移值
   */
  public float getCoverOffset() {
    return coverSelector.getOffset();
  }

  /**
   * <br>
   * 功能简述: 得到底图风格配置列表
   */
  public List<IconMaskItem> getBaseItems() {
    return baseSelector.getItems();
  }

  /**
   * <br>
   * 功能简述: 得到前景风格配置列表
   */
  public List<IconMaskItem> getCoverItems() {
    return coverSelector.getItems();
  }

  /** {@inheritDoc} */
  @Override
  public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
    // If parent is neither grid, both stay -1, and the listener is still called with (-1, -1).
    int value = -1;
    int mode = -1;
    if (parent == clickList) {
      // Picking a concrete item, e.g. click position 1 giving value 7, clears the random toggle so
      // the grid shows one selection.
      value = clickEffectValues[position];
      clickEffect = value;
      clickRandomView.setSelected(false);
      clickAdapter.notifyDataSetChanged();
      mode = 0;
    } else if (parent == menuList) {
      // Menu grid picks follow the same path, e.g. position 0 stores 100, and mode 1 is reported.
      value = menuEffectValues[position];
      menuEffect = value;
      menuRandomView.setSelected(false);
      menuAdapter.notifyDataSetChanged();
      mode = 1;
    }

    if (listener != null) {
      listener.onOffsetChanged(mode, value);
    }
  }

  /**
   * <br>
   * 功能简述:保存配置数据
   */
  public void saveSelection() {
    // A selected random toggle writes the sentinel (-1 or -100) instead of the working value,
    // which is kept in memory.
    int click = clickRandomView.isSelected() ? -1 : clickEffect;
    prefs.setClickEffect(click, true);
    int menu = menuRandomView.isSelected() ? -100 : menuEffect;
    prefs.setMenuEffect(menu, true);
  }

  /**
   * <br>功能简述:判断当前的列表数据是否有变化
   */
  public boolean hasChanged() {
    // Uses the same mapping as saveSelection, so turning random on when prefs already hold the
    // sentinel reports no change.
    int click = clickRandomView.isSelected() ? -1 : clickEffect;
    int menu = menuRandomView.isSelected() ? -100 : menuEffect;
    return click != prefs.getClickEffect() || menu != prefs.getMenuEffect();
  }

  /**
   * <br>功能简述:当前是否选中了主题模式
   */
  public boolean isThemeStyle() {
    return themeStyle;
  }

  public void refreshSelection() {
    // Re-reads the saved icon prefs and animates both selectors to the matching indexes.
    updateSelection(true);
  }

  //竖屏为 0
  public void applyOrientation(boolean vertical) {
    if (baseSelector != null) {
      // Selector orientation is 1 when vertical and 0 otherwise.
      baseSelector.setOrientation(vertical ? 1 : 0);
    }
    if (coverSelector != null) {
      coverSelector.setOrientation(vertical ? 1 : 0);
    }
    GLView dividerLine = findViewById(R.id.scroller_divide_line); //分割线
    if (dividerLine != null) {
      dividerLine.setBackgroundResource(vertical ? R.drawable.icon_edit_dividing_line_v : R.drawable.icon_edit_dividing_line_h);
    }
    // The divider is hidden when ModelFlags.getModel() is true, whatever the orientation.
    if (ModelFlags.getModel()) {
      dividerLine.setVisibility(GLView.INVISIBLE);
    } else {
      dividerLine.setVisibility(GLView.VISIBLE);
    }
    GLView okView = findViewById(R.id.icon_edit_ok); //确定按钮
    GLView resetView = findViewById(R.id.icon_edit_reset); //重置按钮
    GLView cancelView = findViewById(R.id.icon_edit_cancel); //取消按钮
    // The action buttons get 7 dp of horizontal padding only when not vertical.
    int padding = vertical ? 0 : ScreenUtil.dpToPx(7f);
    if (okView != null) {
      okView.setPadding(padding, 0, padding, 0);
    }
    if (resetView != null) {
      resetView.setPadding(padding, 0, padding, 0);
    }
    if (cancelView != null) {
      cancelView.setPadding(padding, 0, padding, 0);
    }
    // In vertical mode the tab labels are GONE, which updateTabViews leaves alone. Otherwise the
    // effect label is INVISIBLE on tab 0, so updateTabViews can toggle it later.
    if (vertical) {
      findViewById(R.id.icon_edit_tab_style_text).setVisibility(GLView.GONE);
      findViewById(R.id.icon_edit_tab_theme_mode_text).setVisibility(GLView.GONE);
      findViewById(R.id.icon_edit_tab_effect_text).setVisibility(GLView.GONE);
    } else {
      findViewById(R.id.icon_edit_tab_style_text).setVisibility(GLView.VISIBLE);
      findViewById(R.id.icon_edit_tab_theme_mode_text).setVisibility(GLView.VISIBLE);
      findViewById(R.id.icon_edit_tab_effect_text).setVisibility(currentTab == 0 ? GLView.INVISIBLE : GLView.VISIBLE);
    }

    final OffsetableViewContainer container = (OffsetableViewContainer) findViewById(R.id.cliper_scroller);
    // Registers a centering layout listener on the scroller, then rebuilds the effect grid;
    // inflateEffectPanel keeps the random flags across the rebuild.
    container.setGLLayoutListener(new EffectPanelCenterLayoutListener(this, container));
    inflateEffectPanel(vertical);
  }

}
