/*
 * Shows a user folder as a full-screen GL dialog: a curved grid of the folder's shortcuts under a
 * title bar with name, add and sort controls, plus a page indicator and a 3D edge model, laid over
 * the folder icon it opened from. showFolder binds the container, builds the views, resets
 * per-open state and lays out the box. The first onLayout after that starts the open rotation, and
 * onPageSettled marks the dialog open and unlocks input once its page argument is the last one.
 * Closing runs through hideDialog into playExitAnimation, while dispatchDraw drives the opening,
 * closing and fade phases frame by frame from direction, animationDone and animState until
 * onDialogClosed tears the views down. The items list is shared by reference with the folder info,
 * the adapter and the container preview, and handleMessage applies edits, theme changes and sort
 * results that arrive as launcher messages.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.animation.AnimationEndCallback;
import com.elrilia.nextlauncher.appdrawer.animation.DrawerPositionAnimator;
import com.elrilia.nextlauncher.appdrawer.callback.GatherListCallback;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.event.folder.FolderStateListener;
import com.elrilia.nextlauncher.folder.FolderAnimations;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.folder.FolderDialogBgLayout;
import com.elrilia.nextlauncher.folder.FolderIconAdapter;
import com.elrilia.nextlauncher.folder.FolderOpenController;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.preference.dialog.DialogFactory;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;
import com.elrilia.nextlauncher.scene.appdrawer.animations.Appdrawer3DTabChangeAnimation;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.StateHolder;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as click listener for its own title bar controls, as a registered layer that receives
 * launcher messages in handleMessage, as the result callback of the sort dialog (accept, onDone)
 * and as the grid's page and finish callback.
 */
public class UserFolderDialogScene extends GLRelativeLayout implements
		GLView.OnClickListener, LayerCallback, FolderGatherCallback,
		AnimationEndCallback, GatherListCallback, ResultCallback, FinishCallback {
	private static int sDefaultOffset = 43;
	/**
	 * Page the container showed before opening; onDialogClosed restores it when it is non-zero and
	 * the grid is not animating.
	 */
	int savedPage;
	/**
	 * Copied from container.getState() on every showFolder. The values 0, 1 and 2 pick which
	 * message targets are used, which app-name setting applies and whether the container size is
	 * scaled by 0.8.
	 */
	private int folderType;
	/**
	 * Page count and selected page saved by mergeItems before the grid changes; rebindGrid reads
	 * both to decide where to land afterwards.
	 */
	private int savedItemCount;
	private int savedGridPage;
	/**
	 * Set by resetState and consumed by the next onLayout, so the open animation only starts once
	 * the views have real sizes.
	 */
	private boolean pendingLayout;
	/**
	 * Window position of the folder icon. It is null before showFolder and after resetFolderView,
	 * and every draw phase and layout step that places content relative to the icon reads it.
	 */
	private PointF anchorPoint;
	/**
	 * Start time of the current fade phase; -1 means drawAnimOverlay takes the time on its next
	 * frame.
	 */
	private long animStartTime;
	LineSliderIndicatorScene indicator;
	private float downX;
	private float downY;
	UserFolderInfo folderInfo;
	LauncherScreen launcherScene;
	private float density;
	/**
	 * Matrix concatenated onto the canvas before the container is drawn over the dialog; null
	 * skips it.
	 */
	private float[] transformMatrix;
	/**
	 * Multiplied by ScreenUtil.screenWidth to shift the container drawing horizontally, so index 2
	 * on a 1080 px screen moves it 2160 px right.
	 */
	private int columnIndex;
	private FolderViewContainerScene container;
	private FolderDialogBgLayout folderTopLayout;
	private GLLinearLayout folderTop;
	private GLLinearLayout dialogLayout;
	private GLLinearLayout add_layout;
	private GLLinearLayout app_sort_layout;
	private GLLinearLayout folder_add_layout;
	private GLTextViewWrapper folder_name;
	private GLModel3DView add_icon;
	private GLImageView app_sort_icon;
	FolderIconAdapter adapter;
	private FolderDataManager dataManager;
	private long downTime;
	/**
	 * Theme holder that overrides the scene controller's folder theme when set; onThemeChanged
	 * clears it so the scene theme applies again.
	 */
	private StateHolder themeBean;
	private SettingScreenInfo prefs;
	private boolean statusBarShown;
	float gapX;
	float gapY;
	/**
	 * Padding taken from the icon font size dimension; layoutDialog uses it in the landscape
	 * height sum and updateEdgeModel subtracts it from the model height.
	 */
	int gridPadding;
	/**
	 * Sort dialog created on a sort click; every close path dismisses it and sets it to null.
	 */
	BaseSettingDialog dialog;
	FolderEdgeModelView model;
	public FolderCylinderGridView folderView;
	private int effectorType;
	long openTime;
	long closeTime;
	/**
	 * The three texture/render pairs hold snapshots of the name, add and sort controls, which
	 * dispatchDraw rotates on curved grids while the title bar flips.
	 */
	TextureGLObjectRender nameTexture;
	FolderCurvedGrid nameRender;
	TextureGLObjectRender addTexture;
	FolderCurvedGrid addRender;
	TextureGLObjectRender sortTexture;
	FolderCurvedGrid sortRender;
	/**
	 * Box height computed by layoutDialog in the non-landscape branch; notifyFolderEvent sends it
	 * (plus padding) so the host can make room.
	 */
	int folderHeight = 0;
	/**
	 * Points at folderInfo.contents after resetState, so edits made here also change the folder
	 * info's own list.
	 */
	ArrayList items = new ArrayList();
	boolean closing = false;
	private boolean pendingSync = false;
	private Rect hitRect = new Rect();
	private Rect tempRect = new Rect();
	private boolean opened = false;
	private boolean gridReady = true;
	private boolean busy = false;
	private boolean renaming = false;
	private boolean sortDialogShowing = false;
	private boolean itemsDirty = false;
	private boolean pendingCollapse = false;
	private int padding = 0;
	/**
	 * Fade state: 0 idle, 1 fading the background in, 2 fade-in finished (drawAnimOverlay then
	 * posts handler message 0 and goes back to 0), 3 fading out.
	 */
	private int animState = 0;
	/**
	 * Base length in milliseconds of the opening, closing and content-move phases; speedFactor
	 * scales it.
	 */
	private float animDuration = 200.0F;
	/**
	 * fadeStart and removeHandle are the scale bounds the fades interpolate between, and
	 * fadeEndValue is the progress value that marks a fade as finished.
	 */
	float fadeStart = 0.0F;
	float removeHandle = 1.0F;
	int fadeEndValue = 1;
	float rightBottomHandle = ScreenUtil.dpToPx(2.0F);
	int topLayoutPadding = ScreenUtil.dpToPx(20.0F);
	int mixType = 0;
	private float angleOffset = 0.0F;
	boolean wasOpen = false;
	boolean exitAnimating = false;
	private int statusBarHeight = 0;
	boolean animPending = false;
	boolean animationDone = true;
	int previewLimit = 5;
	float rotateA = 0.0F;
	float rotateB = 0.0F;
	float rotateC = 0.0F;
	boolean translating = false;
	float topShift = 0.0F;
	float bottomShift = 0.0F;
	boolean measured = false;
	boolean texturesCaptured = false;
	/**
	 * Start time of the edge-model phase shared by drawOpening and drawClosing; -1 means the next
	 * frame starts the clock.
	 */
	long drawStartTime = -1L;
	/**
	 * 1 while opening, -1 once resetAnimState flips it for closing; the sign of every shift handed
	 * to the model and the branch taken in dispatchDraw follow it.
	 */
	int direction = 1;
	private Intent pendingIntent = null;
	boolean reopening = false;
	boolean pendingAction = false;
	boolean pendingFinish = false;
	boolean needsPostClose = false;
	/**
	 * Divides animation lengths; dismissPopups sets 4 for folderType 1, turning the 250 ms exit
	 * into 62 ms.
	 */
	float speedFactor = 1.0F;
	/**
	 * True when the folder open style preference is 0. In that style drawClosing ends the dialog
	 * itself; otherwise the container is drawn moving and drawFolderContent ends it.
	 */
	boolean classicStyle = true;
	/**
	 * Set again by releaseModel so the next showFolder or theme reload rebuilds the edge model.
	 */
	private boolean needsInit = true;
	boolean interactive = true;
	private int gridY = 0;
	boolean inputEnabled = true;
	private boolean openComplete = false;
	/**
	 * Receives delayed messages 0, 1 and 2; each sender removes any pending copy first so at most
	 * one of each is queued.
	 */
	private Handler handler = new DialogMessageHandler(this);
	/**
	 * Cleared by paths that must keep the folder (scheduleRefresh, empty type-2 exit) so
	 * onDialogClosed skips the empty-folder notice and clearFolder gets false.
	 */
	public boolean shouldReset = true;
	/**
	 * Makes notifyEmptyIfNeeded send its pair of messages at most once per showFolder.
	 */
	private boolean shortcutRequested = false;
	/**
	 * Diff results of the latest mergeItems: items present only in the new list, and items no
	 * longer present.
	 */
	ArrayList addedItems = new ArrayList();
	ArrayList removedItems = new ArrayList();
	boolean replaceAll = false;
	boolean pendingRefresh = false;
	/**
	 * Split of dialogHeight by computeOffsets into the part above the icon (offsetTop) and the
	 * part below it (offsetBottom).
	 */
	int offsetTop = 0;
	int offsetBottom = 0;
	int paddingTop = 0;
	int paddingBottom = 0;
	int extraTopMargin = 0;
	int dialogHeight = 0;
	/**
	 * -1 means computeOffsets has not run since resetState; after that offsetDelta adds up each
	 * change of offsetTop.
	 */
	int lastOffsetTop = -1;
	int offsetDelta = 0;
	/**
	 * Stored by the setAlpha override; dispatchDraw multiplies it into the canvas only around the
	 * theme overlay.
	 */
	private int alphaValue = 255;
	boolean clipChildren = true;
	float drawX = 0.0F;
	float drawY = 0.0F;
	/**
	 * Container size used for placement, -1 until resetState sets it.
	 */
	int scaledWidth = -1;
	int scaledHeight = -1;
	/**
	 * When false, draw and dispatchDraw return at once, so nothing of the scene is drawn.
	 */
	private boolean drawEnabled = true;
	private boolean autoClose;

	/**
	 * Reads the preferences once at construction; layoutDialog reads them again so later setting
	 * changes apply on each open.
	 */
	public UserFolderDialogScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPrefs();
	}

	/**
	 * The manager must be set before the sort, rename or item edit paths run; updateSortButton
	 * alone skips its work when it is null.
	 */
	public void setFolderManager(FolderDataManager manager) {
		this.dataManager = manager;
	}

	public void setInteractive(boolean enabled) {
		this.interactive = enabled;
	}

	public boolean isInteractive() {
		return this.interactive;
	}

	public int getFolderType() {
		return this.folderType;
	}

	/**
	 * Loads the screen settings and pushes the open style into FolderViewScene as a static
	 * setting, so folder previews follow the same style as this dialog.
	 */
	private void initPrefs() {
		this.prefs = ((SettingScreenInfo) LauncherApplication.getSettingsManager()
				.getScreenSettings());
		this.statusBarShown = this.prefs.isStatusBarShown();
		this.statusBarHeight = getResources().getDimensionPixelSize(
				R.dimen.state_bar_height);
		int prefFrontMode = this.prefs.getFolderOpenStyle();

		if (prefFrontMode == 0) {
			this.classicStyle = true;
		} else {
			this.classicStyle = false;
		}

		FolderViewScene.setFrontMode(this.classicStyle);
		// Auto close starts from the saved setting each time preferences are read, overriding any
		// earlier setAutoClose value.
		this.autoClose = this.prefs.isFolderAutoQuit();
	}

	/**
	 * With auto close on, the folder closes after an app was started from it.
	 */
	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isAutoClose() {
		return this.autoClose;
	}

	/**
	 * Builds the edge model once and attaches it invisible, filling modelview_layout; drawOpening
	 * shows it on the first frame. If that layout is absent the model exists but is not attached.
	 */
	final void initEdgeModelView() {
		if (this.model == null) {
			this.model = new FolderEdgeModelView(this.mContext);
		}

		if (this.model != null) {
			this.model.setVisibility(GLView.INVISIBLE);
			GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(
					-1, -1);
			this.model.setLauncher(this.launcherScene);
			GLRelativeLayout viewGroup = (GLRelativeLayout) findViewById(R.id.modelview_layout);

			if (viewGroup != null) {
				viewGroup.addView(this.model, params);
			}
		}
	}

	/**
	 * Registration is what routes launcher messages to handleMessage; it happens once, when the
	 * layout has been inflated.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LauncherApplication.registerHandler(this);
	}

	/**
	 * Looks up or creates every view and render the dialog needs, reusing ones that still exist.
	 * It runs on every showFolder because releaseViews drops these references and listeners when
	 * the dialog closes.
	 */
	private void initViews() {
		if (this.nameTexture == null) {
			this.nameTexture = new TextureGLObjectRender();
		}

		if (this.nameRender == null) {
			this.nameRender = new FolderCurvedGrid(40, 1, true);
		}

		if (this.addTexture == null) {
			this.addTexture = new TextureGLObjectRender();
		}

		if (this.addRender == null) {
			this.addRender = new FolderCurvedGrid(30, 1, true);
		}

		if (this.sortTexture == null) {
			this.sortTexture = new TextureGLObjectRender();
		}

		if (this.sortRender == null) {
			this.sortRender = new FolderCurvedGrid(30, 1, true);
		}

		if (this.folderTopLayout == null) {
			this.folderTopLayout = ((FolderDialogBgLayout) findViewById(R.id.folder_dialog_bg));
		}

		if (this.folderTop == null) {
			this.folderTop = ((GLLinearLayout) findViewById(R.id.folder_top_layout));
		}

		if (this.dialogLayout == null) {
			this.dialogLayout = ((GLLinearLayout) findViewById(R.id.folder_dialog_layout));
		}

		this.folderTopLayout.setClipChildren(true);

		if (this.app_sort_layout == null) {
			this.app_sort_layout = ((GLLinearLayout) findViewById(R.id.folder_app_sort_layout));
		}

		if (this.folder_add_layout == null) {
			this.folder_add_layout = ((GLLinearLayout) findViewById(R.id.folder_add_layout));
		}

		this.app_sort_layout.setOnClickListener(this);
		this.folder_add_layout.setOnClickListener(this);

		if (this.folder_name == null) {
			this.folder_name = ((GLTextViewWrapper) findViewById(R.id.folder_name));
		}

		this.folder_name.setSingleLine();
		this.folder_name.setOnClickListener(this);
		this.folder_name.setDispatchTouchEventEnabled(false);
		this.folder_name
				.setBackgroundResource(R.drawable.folder_name_selector);
		this.folder_name.setTextColor(-1);
		this.folder_name.setDrawingCacheEnabled(true);

		if (this.add_layout == null) {
			this.add_layout = ((GLLinearLayout) findViewById(R.id.add_layout));
		}

		this.add_layout.setClipChildren(false);

		if (this.add_icon == null) {
			this.add_icon = new GLModel3DView(this.mContext);
		}

		// Removing the add icon first keeps repeated calls from adding it to the same layout
		// twice.
		this.add_layout.removeView(this.add_icon);
		this.add_layout.setBackgroundResource(R.drawable.folder_add_selector);
		this.add_icon.setAlternateStyle(true);
		this.add_layout.setOnClickListener(this);
		this.add_layout.addView(this.add_icon);
		this.add_layout.setDrawingCacheEnabled(true);

		if (this.app_sort_icon == null) {
			this.app_sort_icon = ((GLImageView) findViewById(R.id.folder_app_sort));
		}

		this.app_sort_icon
				.setBackgroundResource(R.drawable.folder_sort_letter_selector);
		this.app_sort_icon.setOnClickListener(this);
		this.app_sort_icon.setDrawingCacheEnabled(true);

		if (this.folderView == null) {
			this.folderView = ((FolderCylinderGridView) findViewById(R.id.scene_folder_grid));
		}

		this.folderView.setPageListener(this);
		this.folderView.setCallback(this);
		this.folderView.setHost(this.launcherScene);

		if (this.indicator == null) {
			this.indicator = ((LineSliderIndicatorScene) findViewById(R.id.folder_indicator));
		}

		if (!ScreenUtil.isLargeScreen) {
			this.gridPadding = getResources().getDimensionPixelSize(
					R.dimen.app_icon_font_size);
		} else {
			this.gridPadding = getResources().getDimensionPixelSize(
					R.dimen.app_icon_font_size_pad);
		}

		// The background and dialog layouts start invisible; the fade-in phase in drawFadeIn makes
		// the background visible.
		setBgLayoutVisible(false);
		setClipChildren(false);
		initDensity();

		// Clicks on the dialog itself reach onClick, which returns early for this view unless the
		// theme-mix picker takes them.
		setOnClickListener(this);

		LinearLayout.LayoutParams params = null;
		// Tall screens get fixed extra margins: 40 px above the title bar, 40 px below the grid
		// and 30 dp below the indicator.
		if ((ScreenUtil.isTallScreen)) {
			params = (LinearLayout.LayoutParams) this.folderTop
					.getLayoutParams();
			params.setMargins(0, 40, 0, 0);
			this.folderTop.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) this.folderView
					.getLayoutParams();
			params.setMargins(0, 0, 0, 40);
			this.folderView.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) this.indicator
					.getLayoutParams();
			params.setMargins(0, 0, 0, ScreenUtil.dpToPx(30.0F));
			this.indicator.setLayoutParams(params);
		}
	}

	/**
	 * Frees the GL textures and renders, detaches listeners and drops view references. Anything
	 * that touches these fields afterwards needs initViews again; onDialogClosed calls this last,
	 * after every view use.
	 */
	private void releaseViews() {
		if (this.nameTexture != null) {
			this.nameTexture.clear();
			this.nameTexture = null;
		}

		if (this.nameRender != null) {
			this.nameRender.clear();
			this.nameRender = null;
		}

		if (this.addTexture != null) {
			this.addTexture.clear();
			this.addTexture = null;
		}

		if (this.addRender != null) {
			this.addRender.clear();
			this.addRender = null;
		}

		if (this.sortTexture != null) {
			this.sortTexture.clear();
			this.sortTexture = null;
		}

		if (this.sortRender != null) {
			this.sortRender.clear();
			this.sortRender = null;
		}

		if (this.folderTopLayout != null) {
			this.folderTopLayout = null;
		}

		if (this.folderTop != null) {
			removeView(this.folderTop);
			this.folderTop = null;
		}

		if (this.dialogLayout != null) {
			removeView(this.dialogLayout);
			this.dialogLayout = null;
		}

		if (this.app_sort_layout != null) {
			this.app_sort_layout.setOnClickListener(null);
			this.app_sort_layout = null;
		}

		if (this.folder_add_layout != null) {
			this.folder_add_layout.setOnClickListener(null);
			this.folder_add_layout = null;
		}

		if (this.folder_name != null) {
			this.folder_name.setOnClickListener(null);
			this.folder_name.setDrawingCacheEnabled(false);
			removeView(this.folder_name);
			this.folder_name = null;
		}

		if (this.add_layout != null) {
			this.add_layout.setOnClickListener(null);
			this.add_layout.setDrawingCacheEnabled(false);

			if (this.add_icon != null) {
				this.add_layout.removeView(this.add_icon);
				this.add_icon = null;
			}

			removeView(this.add_layout);
			this.add_layout = null;
		}

		if (this.app_sort_icon != null) {
			this.app_sort_icon.setOnClickListener(null);
			this.app_sort_icon.setDrawingCacheEnabled(false);
			removeView(this.app_sort_icon);
			this.app_sort_icon = null;
		}

		if (this.folderView != null) {
			this.folderView.setPageListener(null);
			this.folderView.setCallback(null);
			removeView(this.folderView);
			this.folderView = null;
		}

		if (this.indicator != null) {
			removeView(this.indicator);
			this.indicator = null;
		}

		setOnClickListener(null);
	}

	/**
	 * Works out the row count, the box margins, gridY and dialogHeight, and applies them to the
	 * background layout.
	 */
	private void layoutDialog() {
		initPrefs();

		if (this.folderView == null) {
			this.folderView = ((FolderCylinderGridView) findViewById(R.id.scene_folder_grid));
		}

		if (this.folderTopLayout == null) {
			this.folderTopLayout = ((FolderDialogBgLayout) findViewById(R.id.folder_dialog_bg));
		}

		if (this.folder_name == null) {
			this.folder_name = ((GLTextViewWrapper) findViewById(R.id.folder_name));
		}

		Context ctx = LauncherApplication.getInstance().getApplicationContext();
		Configuration config = ctx.getResources().getConfiguration();
		int orientation = config.orientation;

		GLRelativeLayout.LayoutParams bgLayout = new GLRelativeLayout.LayoutParams(
				-1, -1);

		// The box drawable's padding is subtracted from the margin dimensions so its visible edge,
		// not its padded bounds, lands on those margins.
		Drawable drawable = getResources().getDrawable(
				R.drawable.folder_box_bg);
		Rect bgPadding = new Rect();
		drawable.getPadding(bgPadding);

		int gridHeight = 0;

		if (!ScreenUtil.isLargeScreen) {
			gridHeight = getResources().getDimensionPixelSize(
					R.dimen.app_icon_total_height)
					+ getResources().getDimensionPixelSize(
							R.dimen.app_icon_row_min_space);
		} else {
			gridHeight = getResources().getDimensionPixelSize(
					R.dimen.appdrawer_icon_total_height_pad)
					+ getResources().getDimensionPixelSize(
							R.dimen.app_icon_row_min_space_pad);
		}

		int extraMargin = 0;
		float rows = 3.0F;

		// Rows follow the item count, e.g. 7 items over 4 columns gives 1.75, rounded up to 2; 13
		// items gives 4, clamped to 3; an empty folder gets 1 row and a missing folder info keeps
		// 3.
		if (this.folderInfo != null && this.folderInfo.contents != null) {
			int count = this.folderInfo.contents.size();

			if (count == 0) {
				rows = 1.0F;
			} else {
				rows = (float) count / this.folderView.getColumnCount();
			}
		}

		int rowCount = (int) Math.ceil(rows);

		if (rowCount > 3) {
			rowCount = 3;
		} else {
			if (rowCount <= 0) {
				rowCount = 1;
			}
		}

		this.folderView.setRowCount(rowCount);

		// Wide pads showing a single row get 50 px of extra height.
		if (ScreenUtil.isWidePad && rowCount <= 1) {
			extraMargin = 50;
		}

		int marginLeft = getResources().getDimensionPixelSize(
				R.dimen.folder_dailog_margin_left)
				- bgPadding.left;

		int marginRight = getResources().getDimensionPixelSize(
				R.dimen.folder_dailog_margin_right)
				- bgPadding.right;

		// Orientation 2 is landscape. This branch measures from ScreenUtil.screenWidth and leaves
		// folderHeight and dialogHeight as they were. notifyFolderEvent and computeOffsets still
		// read those fields.
		if (orientation == 2 && !ScreenUtil.isWidePad) {
			int marginBottom = getResources().getDimensionPixelSize(
					R.dimen.appdrawer_dock_height)
					- bgPadding.bottom;

			int marginTop = ScreenUtil.screenWidth - marginBottom - gridHeight * rowCount
					- this.gridPadding * 2
					- getResources().getDimensionPixelSize(
							R.dimen.folder_rename_edit_height)
					- getResources().getDimensionPixelSize(
							R.dimen.folder_indicator_height)
					- this.statusBarHeight
					- getResources()
							.getDimensionPixelSize(
									R.dimen.folder_rename_edit_margin_bottom)
					- getResources().getDimensionPixelSize(
							R.dimen.folder_gridview_bottom_3d) - bgPadding.top;

			bgLayout.setMargins(marginLeft, marginTop, marginRight,
					marginBottom);

			this.gridY = marginTop;
		} else {
			int marginBottom = getResources().getDimensionPixelSize(
					R.dimen.appdrawer_dock_height)
					- bgPadding.bottom;

			this.folderHeight = gridHeight
					* rowCount
					+ getResources().getDimensionPixelSize(
							R.dimen.app_icon_font_size_pad) * 2
					+ getResources().getDimensionPixelSize(
							R.dimen.folder_rename_edit_height)
					+ getResources().getDimensionPixelSize(
							R.dimen.folder_indicator_height)
					+ getResources()
							.getDimensionPixelSize(
									R.dimen.folder_rename_edit_margin_bottom)
					+ getResources().getDimensionPixelSize(
							R.dimen.folder_gridview_bottom_3d) + bgPadding.top
					+ extraMargin;

			if ((ScreenUtil.isTallScreen)) {
				this.folderHeight += rowCount * ScreenUtil.dpToPx(25.0F);
			}

			// folderType 1 ignores the status bar when testing the room under the icon.
			int topBarOffset = (this.statusBarShown && this.folderType != 1) ? this.statusBarHeight
					: 0;

			// Push the dialog down so that it starts below the folder icon
			if (this.anchorPoint != null
					&& this.folderHeight + marginBottom < ScreenUtil.screenHeight
							- this.anchorPoint.y - this.scaledHeight
							+ topBarOffset) {
				// Example: screen 1920, icon at y 300 and 200 high, box 800, status bar 50: 800 +
				// dock < 1470, so the bottom margin becomes 670 and the top margin 450; adding the
				// 50 px bar gives a box top of 500, the icon's bottom edge.
				marginBottom = (int) (topBarOffset + (ScreenUtil.screenHeight
						- this.anchorPoint.y - this.folderHeight - this.scaledHeight));
			}

			int marginTop = ScreenUtil.screenHeight - marginBottom - this.folderHeight;

			int effectiveTopMargin = (this.statusBarShown ? this.statusBarHeight : 0)
					+ marginTop;

			bgLayout.setMargins(marginLeft, effectiveTopMargin, marginRight,
					marginBottom);

			this.gridY = effectiveTopMargin;
			// With the numbers above and the status bar shown, the height is 1920 - 500 - 670 =
			// 750 px.
			this.dialogHeight = ScreenUtil.screenHeight - effectiveTopMargin - marginBottom
					- (this.statusBarShown ? 0 : this.statusBarHeight);
		}

		// Stored after resetState zeroed them; dispatchDraw shifts the fade overlay down by
		// paddingTop.
		this.paddingTop = bgPadding.top;
		this.paddingBottom = bgPadding.bottom;
		this.folderTopLayout.setBorderDrawable(getResources().getDrawable(
				R.drawable.appdrawer_border_bg));
		this.folderTopLayout.setLayoutParams(bgLayout);
		this.folderTopLayout.setContentHeight(this.folderTopLayout.getHeight());
		// The title bar's top margin is added to gridY when drawing the flipped title snapshots,
		// so they line up with the real controls.
		this.extraTopMargin = ((LinearLayout.LayoutParams) this.folderTop
				.getLayoutParams()).topMargin;
	}

	public void setLauncherScene(LauncherScreen launcher) {
		this.launcherScene = launcher;
	}

	/**
	 * Needs initViews to have run, since both layouts are used without null checks.
	 */
	final void setBgLayoutVisible(boolean visible) {
		if (visible) {
			this.folderTopLayout.setVisibility(GLView.VISIBLE);
			this.dialogLayout.setVisibility(GLView.VISIBLE);
		} else {
			this.folderTopLayout.setVisibility(GLView.INVISIBLE);
			this.dialogLayout.setVisibility(GLView.INVISIBLE);
		}
	}

	/**
	 * Hiding also collapses the container, so a container must already be bound.
	 */
	private void setSceneVisible(boolean visible) {
		if (visible) {
			setVisibility(GLView.VISIBLE);
		} else {
			setVisibility(GLView.GONE);
			this.container.setExpanded(false);
		}
	}

	/**
	 * Entry point for opening; a null container is ignored. The order matters: initViews supplies
	 * the views resetState fills, and resetState sets scaledHeight and items before layoutDialog
	 * uses them.
	 */
	public void showFolder(FolderViewContainerScene folder, PointF point,
			float[] matrix, int index) {
		if (folder != null) {
			this.transformMatrix = matrix;
			this.columnIndex = index;
			this.shouldReset = true;
			this.shortcutRequested = false;
			this.container = folder;
			this.folderType = this.container.getState();
			this.angleOffset = this.container.getRotation();

			// Folds the container rotation into the signed range, e.g. 270 becomes -90, so the
			// open rotation turns the short way.
			if (this.angleOffset > 180.0F) {
				this.angleOffset = -(360.0F - this.angleOffset);
			}

			this.folderInfo = null;
			this.folderInfo = this.container.getFolderInfo();

			if (this.needsInit) {
				initEdgeModelView();
				this.needsInit = false;
			}

			initViews();
			setClipChildren(false);

			if (point == null) {
				// Without an explicit point the container's window location becomes the anchor.
				captureAnchor();
			} else {
				this.anchorPoint = point;
			}

			resetState();
			layoutDialog();
			this.closing = false;
			setSceneVisible(true);
			// Launcher input stays off until onPageSettled or the empty-page path of a later step
			// turns it back on.
			LauncherApplication.getLauncherScreen().setInputEnabled(false);
			this.savedPage = this.container.getCurrentPage();

			// The container's own page is parked at -1 while the dialog owns the folder;
			// onDialogClosed restores it.
			this.container.setCurrentPage(-1);
			this.container.setScrollable(true);

			if (isFolderModeEnabled()) {
				this.container.setTitleVisibility(GLView.INVISIBLE);
			}

			this.folderView.setVisibility(GLView.VISIBLE);

			if (this.model != null) {
				this.model.setVisibility(GLView.INVISIBLE);
			}

			FolderStateListener stateListener = LauncherApplication.getInstance()
					.getLauncherScreen().getFolderStateListener();

			if (stateListener != null) {
				stateListener.onFolderOpened();
			}
		}
	}

	/**
	 * Only a 720 x 1184 display at density 2 gets 6 dp gaps; every other display gets 4 dp.
	 */
	private void initDensity() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		this.density = metrics.density;

		if (metrics.widthPixels == 720 && metrics.heightPixels == 1184
				&& this.density == 2.0F) {
			this.gapX = (ScreenUtil.dpToPx(6.0F));
			this.gapY = (ScreenUtil.dpToPx(6.0F));
		} else {
			this.gapX = (ScreenUtil.dpToPx(4.0F));
			this.gapY = (ScreenUtil.dpToPx(4.0F));
		}
	}

	/**
	 * Closes only when no popup menu is shown, the grid is neither scrolling nor dragging and the
	 * dialog has finished opening; otherwise the call just dismisses container menus. With force
	 * set and the grid animating it stops the animations and stays open.
	 */
	public void hideDialog(boolean force) {
		if (!PopupMenuManager.isMenuShowing()
				&& !this.folderView.isScrolling() && this.opened
				&& !this.folderView.isDragging()) {
			if (force && this.folderView.isAnimating()) {
				this.folderView.stopAnimations();
			} else {
				// resetAnimState must run first: it flips direction to closing and clears the
				// timers the closing draw phases restart from.
				resetAnimState();
				this.folderView.clearPendingList();
				playExitAnimation();
			}
		} else {
			PopupMenuManager.dismissContainerMenus();
		}
	}

	/**
	 * True while opening, while the grid is busy or not ready, or once closing has disabled input.
	 */
	public boolean isTouchLocked() {
		return !this.opened || !this.gridReady || this.busy
				|| !this.inputEnabled;
	}

	/**
	 * The first layout after resetState starts the open animation, then each title snapshot render
	 * is sized to the curved grid's radius.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (this.pendingLayout) {
			this.pendingLayout = false;
			playOpenAnimation();
		}

		if (this.nameRender == null || this.sortRender == null
				|| this.addRender == null) {
			return;
		}

		this.nameRender.setRadius(this.folderView.getRadius());
		// Each render's box is centred in a square whose side is getWidth(); on a 1080 px view a
		// 600 x 100 name gives (240, 490, 840, 590).
		this.nameRender.setBounds((getWidth() - this.folder_name.getWidth())
				/ 2, (getWidth() - this.folder_name.getHeight()) / 2,
				(getWidth() + this.folder_name.getWidth()) / 2,
				(getWidth() + this.folder_name.getHeight()) / 2);
		this.nameRender.setTexcoords(0.0F, 1.0F, 1.0F, 0.0F);
		this.sortRender.setRadius(this.folderView.getRadius());
		this.sortRender.setBounds((getWidth() - this.app_sort_icon.getWidth())
				/ 2, (getWidth() - this.app_sort_icon.getHeight()) / 2,
				(getWidth() + this.app_sort_icon.getWidth()) / 2,
				(getWidth() + this.app_sort_icon.getHeight()) / 2);
		this.sortRender.setTexcoords(0.0F, 1.0F, 1.0F, 0.0F);
		this.addRender.setRadius(this.folderView.getRadius());
		this.addRender.setBounds((getWidth() - this.add_layout.getWidth()) / 2,
				(getWidth() - this.add_layout.getHeight()) / 2,
				(getWidth() + this.add_layout.getWidth()) / 2,
				(getWidth() + this.add_layout.getHeight()) / 2);
		this.addRender.setTexcoords(0.0F, 1.0F, 1.0F, 0.0F);
	}

	/**
	 * Sizes the edge model from the offsets: gridY 500, offsetTop 0 and gridPadding 30 give a
	 * model height of 940.
	 */
	private void updateEdgeModel() {
		computeOffsets();

		float viewHeight = (this.gridY + this.offsetTop - this.gridPadding) * 2;

		if (this.model != null) {
			this.model.setViewSize(getWidth(), viewHeight);
			this.model.setOffsets(this.offsetTop, this.offsetBottom);
		}
	}

	/**
	 * The model is measured once per open (resetState clears measured), then the hit rectangle is
	 * fixed before the 500 ms rotation starts.
	 */
	private void playOpenAnimation() {
		if (!this.measured) {
			updateEdgeModel();
			this.measured = true;
		}

		computeHitRect();

		FolderAnimations.startRotateAnimation(this.angleOffset, this.folderType,
				this.container, this.closing, this.anchorPoint.x, this.anchorPoint.x,
				this.anchorPoint.y, this.anchorPoint.y, 500,
				new DialogAnimListener(this));
	}

	/**
	 * Sends the opening event, then queues handler message 2 in 200 ms, replacing any earlier
	 * pending one.
	 */
	final void scheduleDelayedClose() {
		notifyFolderEvent(true, true);
		this.handler.removeMessages(2);
		this.handler.sendEmptyMessageDelayed(2, 200L);
	}

	final void clearContainerAnimation() {
		if (!this.closing) {
			if (isFolderModeEnabled()) {
			}

			this.container.clearAnimation();
		}
	}

	/**
	 * Setting closing first makes onTouchEvent ignore input while the title and grid are hidden.
	 */
	final void startClose() {
		this.closing = true;
		finishClose();
	}

	private void finishClose() {
		this.wasOpen = false;

		// folderType 2 hides the container title outright; other types animate it back only when
		// app names are shown.
		if (this.folderType == 2) {
			this.container.hideTitle();
		} else if (isFolderModeEnabled()) {
			this.container.animateTitle(true);
		}

		this.container.getFolderView().setDrawChildren(true);
		this.folderView.dismissMenu();
		this.folderView.setVisibility(GLView.INVISIBLE);
	}

	/**
	 * Clears every per-open flag and timer, binds a fresh adapter over items and sizes the
	 * container. animationDone false holds overlays back until drawOpening finishes; pendingLayout
	 * true makes the next onLayout start the open.
	 */
	private void resetState() {
		if (this.folderInfo != null && this.folderInfo.contents != null) {
			this.items = this.folderInfo.contents;
		}

		applyTheme(false);

		this.reopening = false;
		this.pendingAction = false;
		this.pendingFinish = false;
		this.needsPostClose = false;
		this.speedFactor = 1.0F;
		this.topShift = 0.0F;
		this.bottomShift = 0.0F;
		this.paddingTop = 0;
		this.paddingBottom = 0;
		this.texturesCaptured = false;
		this.measured = false;
		this.drawStartTime = -1L;
		this.direction = 1;
		this.openTime = -1L;
		this.closeTime = -1L;
		this.animPending = false;
		this.animationDone = false;
		this.wasOpen = false;
		this.exitAnimating = false;
		this.offsetDelta = 0;
		this.lastOffsetTop = -1;
		this.opened = false;
		this.gridReady = true;
		this.animStartTime = -1L;
		this.pendingLayout = true;
		this.animDuration = 200.0F;
		this.animState = 0;
		this.pendingCollapse = false;
		this.itemsDirty = false;
		this.inputEnabled = true;
		this.clipChildren = true;
		this.openComplete = false;

		// The previous adapter's views are cleared and the grid rebound once before a new adapter
		// replaces it.
		if (this.adapter != null) {
			this.adapter.clearViews();
			refreshGrid();
			this.adapter = null;
		}

		this.adapter = new FolderIconAdapter(getContext(), 0, this.items,
				this.folderType);
		this.folderView.setAdapter(this.adapter);
		this.folderView.initEffector(false);
		this.folderView.setMode(this.folderType);
		this.folderView.setOpenedSilently(this.container.isDirty());
		this.indicator.setTotal(this.folderView.getPageCount());
		this.indicator.setCurrent(this.folderView.getSelectedPage());
		this.folderView.setDrawEnabled(true);
		this.folder_name.setText(this.folderInfo.title);
		setAlpha(255);

		if (this.container != null) {
			if (this.folderType == 1) {
				// folderType 1 uses 80% of the container size, e.g. 200 x 240 becomes 160 x 192.
				this.scaledWidth = ((int) (this.container.getWidth() * 0.8F));
				this.scaledHeight = ((int) (this.container.getHeight() * 0.8F));
			} else {
				this.scaledWidth = this.container.getWidth();
				this.scaledHeight = this.container.getHeight();
			}
		}
	}

	/**
	 * Matches the sort button to the folder's stored sort state: with force the theme drawable is
	 * used, otherwise the default selector; states other than 1 to 3 leave the button as it is.
	 */
	private void updateSortButton(boolean force) {
		if (this.app_sort_icon != null && this.dataManager != null
				&& this.container != null) {
			StateHolder theme = this.themeBean != null ? this.themeBean
					: SceneThemeManager.getInstance().sceneController.folderSource.state;

			if (theme != null) {
				int sortMode = this.dataManager.getFolderState(
						this.container.getFolderId(), this.folderType == 1);

				switch (sortMode) {
				case 1:
					if (force) {
						this.app_sort_icon.setBackgroundDrawable(theme
								.getSortLetter().getDrawable());
					} else {
						this.app_sort_icon
								.setBackgroundResource(R.drawable.folder_sort_letter_selector);
					}

					break;
				case 2:
					if (force) {
						this.app_sort_icon.setBackgroundDrawable(theme
								.getSortTimeNear().getDrawable());
					} else {
						this.app_sort_icon
								.setBackgroundResource(R.drawable.folder_sort_time_near_selector);
					}

					break;
				case 3:
					if (force) {
						this.app_sort_icon.setBackgroundDrawable(theme
								.getSortTimeFar().getDrawable());
					} else {
						this.app_sort_icon
								.setBackgroundResource(R.drawable.folder_sort_time_far_selector);
					}

					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Tells the folder's host how tall the dialog is. The event id follows opening; tall screens
	 * add 100 dp (130 dp on wide pads) to the height sent, and other screens keep whatever padding
	 * was last set.
	 */
	private void notifyFolderEvent(boolean opening, boolean animating) {
		int eventId = opening ? 6008 : 6009;

		if ((ScreenUtil.isTallScreen)) {
			if (ScreenUtil.isWidePad) {
				this.padding = ScreenUtil.dpToPx(130.0F);
			} else {
				this.padding = ScreenUtil.dpToPx(100.0F);
			}
		}

		if (this.folderType == 1) {
			// A closing folderType 1 folder that is not being kept first reports itself empty if
			// it has no items.
			if (!opening && this.shouldReset) {
				notifyEmptyIfNeeded();
			}

			LauncherApplication.sendMessage(306, this, eventId, 0, new Object[] {
					this.container, Integer.valueOf(this.folderHeight + this.padding),
					Boolean.valueOf(this.folderView.isAnimating()),
					Boolean.valueOf(animating) });
		} else if (this.folderType == 0) {
			LauncherApplication.sendMessage(307, this, eventId, 0, new Object[] {
					this.container, Integer.valueOf(this.folderHeight + this.padding),
					Boolean.valueOf(animating) });

			LauncherApplication.sendMessage(5, this, eventId, 0, new Object[] { this.container,
					Integer.valueOf(this.folderHeight + this.padding),
					Boolean.valueOf(animating) });
		} else if (this.folderType == 2) {
			LauncherApplication.sendMessage(307, this, eventId, 0, new Object[] {
					this.container, Integer.valueOf(this.folderHeight + this.padding),
					Boolean.valueOf(animating) });

			LauncherApplication.sendMessage(5, this, eventId, 0, new Object[] { this.container,
					Integer.valueOf(this.folderHeight + this.padding),
					Boolean.valueOf(animating) });
		}
	}

	/**
	 * State 1 starts the background fade-in; invalidate makes drawAnimOverlay run on the next
	 * frame.
	 */
	final void beginFadeIn() {
		this.animState = 1;

		invalidate();
	}

	/**
	 * Marks the grid ready and starts the fade-out with a fresh clock.
	 */
	final void beginFadeOut() {
		this.gridReady = true;
		this.animState = 3;
		this.animStartTime = -1L;
	}

	/**
	 * The dialog area used for tap tests spans the background's left edge and width, from gridY
	 * down dialogHeight pixels; left 40, width 1000, gridY 500, height 750 gives (40, 500, 1040,
	 * 1250).
	 */
	private void computeHitRect() {
		int left = this.folderTopLayout.getLeft();
		int top = this.gridY;

		this.hitRect.set(left, top, this.folderTopLayout.getWidth() + left,
				this.dialogHeight + top);

		int[] location = new int[2];

		this.folderView.getLocationInWindow(location);
	}

	/**
	 * Window coordinates of the container's top-left corner become the anchor.
	 */
	private void captureAnchor() {
		if (this.container != null) {
			int[] location = new int[2];

			this.container.getLocationInWindow(location);

			this.anchorPoint = new PointF(location[0], location[1]);
		}
	}

	/**
	 * Checks run in order: an attached theme-mix mode takes every click; clicks on the dialog
	 * itself are ignored; a locked screen gives haptic feedback and a toast; then the name, add
	 * and sort controls are handled.
	 */
	@Override
	public void onClick(GLView view) {
		if (tryThemeOverride(ThemeMixItem.folder)) {
			return;
		}

		if (view == this) {
			return;
		}

		if (LauncherApplication.getSettingsManager().getLockSettings().isScreenLocked()) {
			performHapticFeedback(0, 1);
			ToastHelper.show(R.string.screen_locked);
			return;
		}

		if (view == this.folder_name) {
			// The current name goes to the info layer for editing; the 6001 event it carries is
			// handled in handleMessage as a rename.
			LayerManager.getInstance().showInfoLayer(
					this.folder_name.getText().toString(), 6, 6001, 0L, 1);
		} else if ((view.getId() == R.id.add_layout)
				|| (view.getId() == R.id.folder_add_layout)) {
			// busy is set and then cleared straight away by onSaveComplete, but renaming stays
			// true and blocks the sort branch until setRenaming(false).
			if (!this.busy && !this.sortDialogShowing) {
				this.folderView.clearChildAnimations();
				this.busy = true;
				this.renaming = true;
				setClipChildrenFlag(false);
				onSaveComplete();
			}
		} else if (((view == this.app_sort_icon) || (view.getId() == R.id.folder_app_sort_layout))
				&& !this.busy
				&& !this.sortDialogShowing
				&& !this.renaming) {
			// sortDialogShowing blocks further sort clicks until onDone clears it.
			this.sortDialogShowing = true;

			PreferenceNode folderNode = new PreferenceNode();

			String dialogTitle = getResources().getString(R.string.app_sort);
			String[] labels = getResources().getStringArray(
					R.array.folder_sort_entries);
			String[] values = getResources().getStringArray(
					R.array.folder_sort_value);

			folderNode.setType(0);

			SelectedEntryPreference sortPref = new SelectedEntryPreference();
			// Preselects the stored sort state; the value array must hold numbers, since accept
			// parses the chosen value as an integer.
			sortPref.setValue(this.dataManager.getFolderState(this.container.getFolderId(), this.folderType == 1)
					+ "");
			sortPref.setTitle(dialogTitle);
			sortPref.setEntryValues(values);
			sortPref.setEntries(labels);
			folderNode.addPreference(sortPref);

			if (folderNode.getPreference() != null) {
				this.dialog = DialogFactory.create(getContext(), folderNode,
						this);
			}

			if (this.dialog != null) {
				this.dialog.show();
			}
		}
	}

	@Override
	public void onDone() {
		this.sortDialogShowing = false;
	}

	/**
	 * Persists the chosen sort state, resorts and restyles, then resumes the grid. A non-numeric
	 * value makes Integer.valueOf throw before anything is stored.
	 */
	@Override
	public boolean accept(Object value) {
		String choice = String.valueOf(value);
		this.dataManager.setFolderState(this.container.getFolderId(),
				Integer.valueOf(choice).intValue(), this.folderType == 1);
		applySortChoice(choice);
		this.folderView.resumeIfOpened();
		return false;
	}

	/**
	 * Maps choice 1 to key 0 ascending, 2 to key 3 descending and 3 to key 3 ascending, each with
	 * its matching button image; other values change nothing. The theme always comes from the
	 * scene controller here.
	 */
	private void applySortChoice(String choice) {
		StateHolder theme = SceneThemeManager.getInstance().sceneController.folderSource.state;

		int sortOption = Integer.valueOf(choice).intValue();

		switch (sortOption) {
		case 1:
			sortByKey(0, "ASC");

			if (theme != null) {
				this.app_sort_icon.setBackgroundDrawable(theme
						.getSortLetter().getDrawable());
			} else {
				this.app_sort_icon
						.setBackgroundResource(R.drawable.folder_sort_letter_selector);
			}

			break;
		case 2:
			sortByKey(3, "DESC");

			if (theme != null) {
				this.app_sort_icon.setBackgroundDrawable(theme
						.getSortTimeNear().getDrawable());
			} else {
				this.app_sort_icon
						.setBackgroundResource(R.drawable.folder_sort_time_near_selector);
			}

			break;
		case 3:
			sortByKey(3, "ASC");

			if (theme != null) {
				this.app_sort_icon.setBackgroundDrawable(theme
						.getSortTimeFar().getDrawable());
			} else {
				this.app_sort_icon
						.setBackgroundResource(R.drawable.folder_sort_time_far_selector);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Saves, then resorts items in place, and records where the first page's views were so
	 * DrawerPositionAnimator can move them. With 3 rows of 4 and 7 items, the first batch holds 7
	 * item indices.
	 */
	private void sortByKey(int sortType, String order) {
		FolderDataManager.getInstance().setFolderItems(this.folderInfo, this.items, false);
		AppdrawerSortManager.getInstance().resortList(this.items, sortType,
				order);
		int pageCapacity = this.folderView.getRowCount()
				* this.folderView.getColumnCount();
		int totalItems = this.items.size();

		ArrayList firstBatch = new ArrayList();
		for (int i = 0; i < pageCapacity && 0 + i < totalItems; i++) {
			int index = 0 + i;
			firstBatch.add(Integer
					.valueOf(((ShortcutInfo) this.items.get(index)).index));
		}

		List oldViews = this.adapter.getViews(firstBatch);
		List activeViews = this.folderView.getVisibleViews();
		DrawerPositionAnimator.getInstance().recordPositions(activeViews,
				oldViews);

		ArrayList indices = new ArrayList();

		// For each view on screen the new position of its item is collected; a view whose tag is
		// not in the list yields -1. DialogItemsCallback receives these before the grid is
		// rebuilt.
		for (Iterator i = activeViews.iterator(); i.hasNext();) {
			GLView v = (GLView) i.next();

			ShortcutInfo info = (ShortcutInfo) v.getTag();

			indices.add(Integer.valueOf(this.items.indexOf(info)));
		}

		this.folderView.setPageChangeListener(new DialogItemsCallback(this, indices));
		this.adapter.clearViews();
		refreshGrid();
		this.container.addItems(this.items);
	}

	/**
	 * Runs the exit when pendingCollapse is set, and a deferred refresh once, clearing
	 * pendingRefresh before scheduling it.
	 */
	@Override
	public void onFinished() {
		if (this.pendingCollapse) {
			playExitAnimation();
		}

		if (this.pendingRefresh) {
			this.pendingRefresh = false;
			scheduleRefresh();
		}
	}
	/**
	 * Drops the grid's pending list and brings running child animations up to date.
	 */
	public void onFinished2() {
		this.folderView.clearPendingList();

		if (this.folderView.isAnimating()) {
			this.folderView.updateChildAnimationsAll();
		}
	}

	/**
	 * Tears the dialog down after the closing animation. Notices go out first, then the grid and
	 * container are reset, launcher input is restored and views are released last, because
	 * resetFolderView still needs them.
	 */
	public void onDialogClosed() {
		if (this.needsPostClose) {
			notifyFolderClosed();
			this.needsPostClose = false;
		}

		if (this.folderTop != null) {
			this.folderTop.setVisibility(GLView.INVISIBLE);
		}

		if (this.shouldReset) {
			notifyEmptyIfNeeded();
		}

		if (this.folderView != null) {
			this.folderView.clearAnimation();
			this.folderView.clearDisappearingChildren();
		}

		FolderViewScene fv = this.container.getFolderView();

		if (fv != null) {
			fv.setDrawChildren(true);
			fv.clearPreviewAnimation();
		}

		boolean folderModeEnabled = isFolderModeEnabled();

		if (this.container.getState() != 2 && folderModeEnabled) {
			this.container.showTitle();
		}

		resetFolderView(this.shouldReset);

		LauncherScreen workspace = LauncherApplication.getLauncherScreen();

		if (workspace != null) {
			workspace.setInputEnabled(true);

			if (this.folderType == 2) {
				((WorkspaceScene) workspace.getLayer(1)).setEditEnabled(true);
			}
		}

		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}

		sendPanelEvent();
		this.container.requestLayout();
		this.container.setScrollable(false);

		// An animating folderType 1 grid sends the container to page 0; otherwise a saved non-zero
		// page is restored.
		if (this.folderView != null && this.folderView.isAnimating()) {
			if (this.folderType == 1) {
				this.container.setCurrentPage(0);
			}
		} else if (this.savedPage != 0) {
			this.container.setCurrentPage(this.savedPage);
		}

		releaseViews();

		// Follow-up actions requested through hideWithDelay run after the views are gone, 150 ms
		// and 50 ms later.
		if (this.pendingAction) {
			postDelayed(new DialogShowTask(this), 150L);
		}

		if (this.pendingFinish) {
			postDelayed(new DialogHideTask(this), 50L);
		}

		if (LiteConfig.isLite) {
			LauncherApplication.sendMessage(-1, this, 6025, 0, new Object[0]);
		}

		// An intent queued while open is started only now and cleared, so it fires once per close.
		if (this.pendingIntent != null) {
			this.launcherScene.startIntent(this.pendingIntent, null);

			this.pendingIntent = null;
		}

		FolderStateListener stateListener = LauncherApplication.getInstance()
				.getLauncherScreen().getFolderStateListener();

		if (stateListener != null) {
			stateListener.onFolderClosed();
		}
	}

	public void setPendingIntent(Intent intent) {
		this.pendingIntent = intent;
	}

	private void sendPanelEvent() {
		if (this.folderType == 1) {
			LauncherApplication.sendMessage(306, this, 6019, 0, new Object[] { Boolean
					.valueOf(this.folderView.isAnimating()) });
		}
	}

	/**
	 * Starts on page 0. An empty page marks the dialog open and complete at once; otherwise every
	 * icon flips in from 180 degrees with a fade from 0.1 to 1 over 300 ms divided by speedFactor.
	 */
	final void playEnterAnimation() {
		this.folderView.setCurrentPage(0);
		ArrayList pageViews = this.folderView.getPageItems(0);
		int visibleCount = 0;

		if (pageViews != null && pageViews.size() > 0) {
			visibleCount = pageViews.size();
		}

		if (visibleCount == 0) {
			this.opened = true;

			setClipChildren(false);
			this.openComplete = true;
		} else {
			long duration = (long) (300.0F / this.speedFactor);
			// A 1 ms animation that fills after, holding the name, add and sort controls near
			// transparent; DialogAnimEndListener is attached to it.
			AlphaAnimation scaleAnim = new AlphaAnimation(0.01F, 0.0F);

			this.indicator.setVisibility(GLView.VISIBLE);

			AnimationSet scaleSet = new AnimationSet(false);
			scaleSet.addAnimation(scaleAnim);
			scaleSet.setDuration(1L);
			scaleSet.setFillAfter(true);
			this.folder_name.startAnimation(scaleSet);
			this.add_layout.startAnimation(scaleSet);
			this.app_sort_icon.startAnimation(scaleSet);
			scaleSet.setAnimationListener(new DialogAnimEndListener(this));

			if (this.folderTop != null) {
				this.folderTop.setVisibility(GLView.VISIBLE);
			}

			float iconCenterX = this.folderView.getColumnWidth(0) / 2;
			float yStart = -this.mHeight / 2;
			float zDepthStart = -this.folderView.getRadius();

			if (this.model != null) {
				// The indicator flips with the icons, pivoting at the view's horizontal centre at
				// the model's scaled depth.
				Animation tabAnim = new Appdrawer3DTabChangeAnimation(
						getWidth() / 2, yStart,
						-this.model.getScaledDepth(), 180.0F, 0.0F);
				tabAnim.setDuration(duration);
				this.indicator.setHasPixelOverlayed(false);
				this.indicator.startIndicatorAnimation(tabAnim);
			}

			// Icons are started from last to first; each listener gets its index and the total
			// count.
			for (int i = visibleCount - 1; i >= 0; i--) {
				GLLinearLayout iconLayout = (GLLinearLayout) pageViews.get(i);

				AnimationSet enterSet = new AnimationSet(false);

				Appdrawer3DTabChangeAnimation enterAnim = new Appdrawer3DTabChangeAnimation(
						iconCenterX, yStart, zDepthStart, 180.0F,
						0.0F);
				AlphaAnimation fadeAnim = new AlphaAnimation(0.1F, 1.0F);
				enterSet.addAnimation(enterAnim);
				enterSet.addAnimation(fadeAnim);
				enterSet.setFillAfter(true);
				enterSet.setDuration(duration);

				iconLayout.setHasPixelOverlayed(false);
				iconLayout.startAnimation(enterSet);

				enterSet.setAnimationListener(new DialogLayoutAnimListener(
						this, i, iconLayout, visibleCount));
			}
		}
	}

	/**
	 * Acts only when page equals total - 1, so with 5 pages only page 4 finishes the open. It
	 * enables clipping, sends the opened notices and, unless theme-mix mode takes over, shows the
	 * first-open guide once and re-enables launcher input.
	 */
	void onPageSettled(int page, int total) {
		if (page == total - 1) {
			this.openComplete = true;
			this.opened = true;

			setClipChildren(true);
			this.folderView.setCycleMode(this.container.isDirty());

			if (this.folderType == 0) {
				LauncherApplication.sendMessage(307, this, 1126, 1, new Object[] { null });

				LauncherApplication.sendMessage(5, this, 1126, 1, new Object[] { null });
			} else if (this.folderType == 1) {
				LauncherApplication.sendMessage(306, this, 3032, 0, new Object[] { Boolean
						.valueOf(false) });
			}

			if (!tryThemeOverride(ThemeMixItem.folder)) {
				if (GuideSettings.getInstance(getContext()).isEnabled(
						"FIRST_OPEN_FOLDER")) {
					LauncherApplication.sendMessage(18, this, 5006, 0, new Object[] { null });

					GuideSettings.getInstance(getContext()).disable(
							"FIRST_OPEN_FOLDER");
				}

				LauncherApplication.getLauncherScreen().setInputEnabled(true);
			}
		}
	}

	/**
	 * Ignored while the grid scrolls or once input is disabled, so a second close request during
	 * the exit does nothing.
	 */
	private void playExitAnimation() {
		if (this.folderView.isScrolling()
				|| !this.inputEnabled) {
			return;
		}

		LauncherApplication.getLauncherScreen().setInputEnabled(false);

		setClipChildrenFlag(false);

		int pageIndex = this.folderView.getSelectedPage();

		ArrayList pageViews = this.folderView.getPageItems(pageIndex);
		int visibleCount = 0;

		if (pageViews != null && pageViews.size() > 0) {
			visibleCount = pageViews.size();
		}

		// An empty page skips the icon animation: input is turned off and handler message 1
		// follows in 200 ms. folderType 2 also sends its own notice and keeps the folder.
		if (visibleCount == 0) {
			notifyFolderOpened();

			if (this.folderType == 2) {
				LauncherApplication.sendMessage(5, this, 6018, 0, new Object[] { this.container });

				this.shouldReset = false;
			} else {
				this.shouldReset = true;
			}

			this.inputEnabled = false;
			invalidate();
			this.handler.removeMessages(1);
			this.handler.sendEmptyMessageDelayed(1, 200L);
		} else {
			int animatingViews = 0;
			// 250 ms at speedFactor 1; each icon flips from 0 to 180 degrees, fading from 1 to 0.1
			// with deceleration.
			long duration = (long) (250.0F / this.speedFactor);
			LauncherApplication.getLauncherScreen().setInputEnabled(false);

			boolean folderModeEnabled = isFolderModeEnabled();

			float iconCenterX = this.folderView.getColumnWidth(0) / 2;
			float yStart = -this.mHeight / 2;
			float zDepthEnd = -this.folderView.getRadius();

			if (this.model != null) {
				Animation tabAnim = new Appdrawer3DTabChangeAnimation(
						getWidth() / 2, yStart,
						-this.model.getScaledDepth(), 0.0F, 180.0F);
				tabAnim.setDuration(duration);
				this.indicator.startIndicatorAnimation(tabAnim);
			}

			for (int i = visibleCount - 1; i >= 0; i--) {
				GLLinearLayout iconLayout = (GLLinearLayout) pageViews.get(i);
				GLView iconContent = iconLayout.getChildAt(1);

				// Icons without a second child are not animated; the listener still receives the
				// full visible count and page views.
				if (iconContent != null) {
					if (folderModeEnabled) {
						FolderAnimations.startFadeAnimation(iconContent, false);
					}

					AnimationSet exitSet = new AnimationSet(false);

					Appdrawer3DTabChangeAnimation exitAnim = new Appdrawer3DTabChangeAnimation(
							iconCenterX, yStart, zDepthEnd, 0.0F,
							180.0F);
					AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.1F);
					exitSet.addAnimation(exitAnim);
					exitSet.addAnimation(fadeOut);
					exitSet.setDuration(duration);
					exitSet.setFillAfter(false);
					exitSet.setInterpolator(new DecelerateInterpolator());

					iconLayout.setHasPixelOverlayed(false);
					iconLayout.startAnimation(exitSet);
					animatingViews++;

					exitSet.setAnimationListener(new DialogCloseAnimListener(
							this, i, iconContent, iconLayout, pageIndex,
							visibleCount, pageViews));
				}
			}
		}
	}

	/**
	 * Sends the same notices as onPageSettled but with subcode 0 and false, the values used when
	 * the dialog leaves its open state.
	 */
	private void notifyFolderOpened() {
		if (this.folderType == 0) {
			LauncherApplication.sendMessage(307, this, 1126, 0, new Object[] { null });

			LauncherApplication.sendMessage(5, this, 1126, 0, new Object[] { null });
		} else if (this.folderType == 1) {
			LauncherApplication.sendMessage(306, this, 3032, 0, new Object[] { Boolean
					.valueOf(true) });
		}
	}

	/**
	 * The preview page is capped at 4, so a page of 6 becomes 4. Drawing of the grid stops and
	 * handler message 1 follows after 5 ms.
	 */
	void onSwipeFinished(int page) {
		if (page >= 4) {
			this.container.setPageAnimated(true, 4);
		} else {
			this.container.setPageAnimated(true, page);
		}

		notifyFolderOpened();
		this.gridReady = false;
		setClipChildrenFlag(false);
		this.folderView.clearFolder(true);
		this.folderView.setDrawEnabled(false);
		this.shouldReset = true;
		this.handler.removeMessages(1);
		this.handler.sendEmptyMessageDelayed(1, 5L);
	}

	/**
	 * All touches are consumed and dropped while input is disabled or the open has not completed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!this.inputEnabled) {
			return true;
		}

		if (!this.openComplete) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (!this.inputEnabled || !this.openComplete || this.closing
				|| this.busy) {
			return true;
		}

		// A tap counts when the finger lifts within 400 ms and less than 4 dp from where it went
		// down; a 20 px move on a density-3 screen (12 px limit) is not a tap.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A short tap outside the dialog closes it
			if (System.currentTimeMillis() - this.downTime < 400L
					&& GeometryUtils.distance(x, y, this.downX,
							this.downY) < ScreenUtil.dpToPx(4.0F)) {
				if (!this.hitRect.contains(x, y)) {
					// A tap outside closes the dialog only when the popup layer is gone. A tap
					// inside offers the theme-mix picker.
					if (this.launcherScene.getPopupLayer().getVisibility() == GLView.GONE) {
						hideDialog(false);
					}
				} else {
					tryThemeOverride(ThemeMixItem.folder);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.downX = event.getX();
			this.downY = event.getY();
			this.downTime = System.currentTimeMillis();
		}

		return true;
	}

	/**
	 * Only in theme-mix mode. The touch point is moved into the name's parent coordinates by
	 * subtracting both layout offsets (x 300 minus 40 and 20 gives 240); a hit is intercepted so
	 * onTouchEvent can open the picker.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!ThemeMixManager.getInstance().isAttached()) {
			return false;
		}

		if (this.folder_name == null || this.folderTop == null
				|| this.folderTopLayout == null) {
			return false;
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		this.folder_name.getHitRect(this.tempRect);

		if (this.tempRect.contains(x - this.folderTop.getLeft()
				- this.folderTopLayout.getLeft(), y
				- this.folderTop.getTop() - this.folderTopLayout.getTop())) {
			return true;
		}

		return false;
	}

	/**
	 * Moves one item and shifts the ones between. With a drop, [A,B,C,D] from 0 to 2 gives
	 * [B,C,A,D]; without, from 3 to 1 gives [A,D,B,C]. Any exception is printed and swallowed.
	 */
	@Override
	public void onSlotChanged(int fromIndex, int toIndex, boolean isDrop) {
		try {
			if ((this.items != null) && (this.items.size() > 0)) {
				if (isDrop) {
					ShortcutInfo info = (ShortcutInfo) this.items
							.get(fromIndex);

					for (int i = fromIndex; i < toIndex; i++) {
						this.items.set(i, this.items.get(i + 1));
					}

					this.items.set(toIndex, info);
				} else {
					ShortcutInfo info = (ShortcutInfo) this.items
							.get(fromIndex);

					for (int i = fromIndex; i > toIndex; i--) {
						this.items.set(i, this.items.get(i - 1));
					}

					this.items.set(toIndex, info);
				}
			}

			this.adapter.moveItem(fromIndex, toIndex, isDrop);

			// Only the first four items show in the folder preview
			if ((fromIndex < 4) || (toIndex < 4)) {
				this.itemsDirty = true;
				persistItems();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions are removed from the end backwards so earlier indices stay valid: [1,3] on
	 * [A,B,C,D] removes D then B, leaving [A,C].
	 */
	@Override
	public void onItemsChanged(List positions, boolean trimPending) {
		for (int i = positions.size() - 1; i >= 0; i--) {
			ShortcutInfo item = (ShortcutInfo) this.items
					.get(((Integer) positions.get(i)).intValue());
			this.items.remove(item);
		}

		if (trimPending) {
			this.folderView.clearDisappearingChildren();
		}
	}

	@Override
	public void onIndexChanged(int newIndex) {
	}

	/**
	 * Rebinds the adapter and resyncs the indicator with the grid's page count.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		this.folderView.setAdapter(this.adapter);
		this.indicator.setTotal(this.folderView.getPageCount());
		this.indicator.setCurrent(this.folderView.getSelectedPage());
	}

	@Override
	public void onGatherToggled(boolean isGathering, int expectedWidth,
			boolean refreshAfter) {
	}

	public void onScrollStateChanged(int state) {
	}

	/**
	 * Opens the app selector over the current items; the event codes passed, 6013 or 6006, are the
	 * ones handleMessage routes to mergeItems with replaceAll true or false.
	 */
	private void saveFolderItems() {
		if (this.folderType == 1) {
			StatsReporter.report(getApplicationContext(), "man_023", null);

			this.launcherScene.showAppSelector(this.items, 6, 6013,
					FolderOpenController.getInstance(true));
		} else {
			StatsReporter.report(getApplicationContext(), "scr_063", null);

			this.launcherScene.showAppSelector(this.items, 6, 6006,
					FolderOpenController.getInstance(false));
		}
	}

	public void setRenaming(boolean renaming) {
		this.renaming = renaming;
	}

	/**
	 * Updates the label, folder info and container title, marks the title as custom and persists
	 * the folder.
	 */
	private void renameFolder(String newTitle) {
		this.folder_name.setText(newTitle);
		this.folderInfo.title = newTitle;
		this.container.setTitle(this.folder_name.getText().toString());

		this.folderInfo.hasTitle = true;
		this.dataManager.updateFolder(this.container.getState(), this.folderInfo);
	}

	/**
	 * Diffs the current items against the incoming list by id. Items {1,2,3} and incoming {2,3,4}
	 * give removed {1} and added {4}. With replaceAll false the incoming items are copied first.
	 */
	private void mergeItems(ArrayList incoming, boolean replaceAll) {
		this.replaceAll = replaceAll;
		ArrayList merged = new ArrayList();

		if (replaceAll) {
			merged.addAll(incoming);
		} else {
			Iterator it = incoming.iterator();

			while (it.hasNext()) {
				ShortcutInfo src = (ShortcutInfo) it.next();
				merged.add(new ShortcutInfo(src));
			}
		}

		this.addedItems.clear();
		this.removedItems.clear();
		Iterator it = this.items.iterator();

		while (it.hasNext()) {
			ShortcutInfo item = (ShortcutInfo) it.next();

			if (!containsItem(merged, item)) {
				this.removedItems.add(item);
			}
		}

		it = merged.iterator();

		while (it.hasNext()) {
			ShortcutInfo item = (ShortcutInfo) it.next();

			if (!containsItem(this.items, item)) {
				this.addedItems.add(item);
			}
		}

		// No change just resumes the grid; otherwise the diff is persisted and the list rebuilt.
		if (((this.addedItems == null) || (this.addedItems.size() == 0))
				&& ((this.removedItems == null) || (this.removedItems.size() == 0))) {

			this.folderView.resumeIfOpened();
		} else {
			this.savedItemCount = this.folderView.getPageCount();

			this.savedGridPage = this.folderView.getSelectedPage();
			// Clearing happens after the diff, and also empties folderInfo.contents since both
			// refer to the same list.
			this.items.clear();

			this.dataManager.saveFolderItems(this.folderType,
					this.folderInfo.id, this.removedItems, this.addedItems);
			// The merged list is resorted by the folder's stored sort state before it refills
			// items.
			switch (this.dataManager.getFolderState(this.container
					.getFolderId(), this.folderType == 1)) {
			case 1:
				AppdrawerSortManager.getInstance().resortList(merged, 0,
						"ASC");

				break;
			case 2:
				AppdrawerSortManager.getInstance().resortList(merged, 3,
						"DESC");

				break;
			case 3:
				AppdrawerSortManager.getInstance().resortList(merged, 3,
						"ASC");

				break;
			default:
				break;
			}

			this.items.addAll(merged);
			this.folderInfo.contents = this.items;
			this.container.addItems(this.items);
			this.folderView.addItems(this.removedItems);

			refreshAfterChange();

			if (replaceAll) {
				LauncherApplication.sendMessage(306, this, 6014, 0, new Object[] {
						this.folderInfo, this.removedItems, this.addedItems });
			}
		}
	}

	/**
	 * The order follows data flow: layout first (the row count may change), then the model and hit
	 * rectangle built from it, then the grid, and finally the new height sent to the host.
	 */
	private void refreshAfterChange() {
		layoutDialog();
		updateEdgeModel();
		computeHitRect();
		refreshGrid();
		notifyFolderEvent(true, false);
	}

	public void refreshAdapterData() {
		this.adapter.clearViews();
		refreshGrid();
	}

	/**
	 * Matches on id, so a copied ShortcutInfo counts as the same item.
	 */
	private boolean containsItem(List list, ShortcutInfo target) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ShortcutInfo item = (ShortcutInfo) it.next();
			if (item.id == target.id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles launcher messages by event code and returns true for every code, handled or not.
	 */
	@Override
	public boolean handleMessage(Object source, int eventCode, int subCode,
			Object... args) {
		switch (eventCode) {
		case 213:
			onThemeChanged();
			break;
		// The subcode is compared with ThemeMixItem ordinals: icon rebuilds the adapter, folder
		// reapplies the theme, anything else is ignored.
		case 224:
			if (subCode == ThemeMixItem.icon.ordinal()) {
				rebuildAdapter();
			} else {
				if (subCode != ThemeMixItem.folder.ordinal()) {
					break;
				}
				applyTheme(true);
			}

			break;
		// After an optional item update, folderType 1 and 2 folders left with exactly one item
		// send that item with event 6022, unless args[1] is true, and skip the empty check.
		case 1107:
			if ((args != null) && (args.length > 0)) {
				applyItemUpdate(args);
			}

			if ((this.folderType == 2) || (this.folderType == 1)) {
				int code = 0;

				if (this.folderType == 2) {
					code = 5;
				} else if (this.folderType == 1) {
					code = 306;
				}

				if ((this.items != null) && (this.items.size() == 1)) {
					boolean notify = true;

					if ((args != null) && (args.length >= 2)) {
						notify = !((Boolean) args[1]).booleanValue();
					}

					if (notify) {
						LauncherApplication.sendMessage(code, this,
								6022, 0, new Object[] {
										this.container,
										this.items.get(0) });
					}

					break;
				}
			}

			notifyEmptyIfNeeded();

			break;
		// The folder leaves its open state, the item is removed quietly and a refresh is
		// scheduled.
		case 1111:
			notifyFolderOpened();

			if ((args != null) && (args.length > 0)
					&& ((args[0] instanceof ShortcutInfo))) {
				removeItemQuiet((ShortcutInfo) args[0]);
			}

			scheduleRefresh();

			break;
		case 6001:
			if ((args != null) && (args.length > 0)) {
				renameFolder(args[0].toString());
			}

			break;
		case 6002:
			if ((args != null) && (args.length > 0)) {
				removeItem((ShortcutInfo) args[0]);
			}

			break;
		// args[1] is the insert position; a negative value appends.
		case 6003:
			if ((args != null) && (args.length > 1)) {
				int insertAt = ((Integer) args[1]).intValue();
				addItemAt((ShortcutInfo) args[0], insertAt);
			}

			break;
		case 6004:
			syncPending();

			break;
		case 6005:
			if ((args != null) && (args.length > 0)) {
				renameItem(args);
			}

			break;
		case 6006:
			if ((args != null) && (args.length > 0)
					&& ((args[0] instanceof ArrayList))) {
				mergeItems((ArrayList) args[0], false);
			}

			break;
		case 6007:
			if ((args != null) && (args.length > 0)) {
				deleteItem((ShortcutInfo) args[0]);
			}

			break;
		// The subcode becomes the mix type; 0 also resets the launcher's mix mode.
		case 6010:
			this.mixType = subCode;
			if (this.mixType == 0) {
				LauncherApplication.getLauncherScreen().resetMixMode();
			}

			break;
		// A list replaces the contents; a Boolean only updates child animations when the grid has
		// a refresh pending.
		case 6013:
			if ((args != null) && (args.length > 0)) {
				if ((args[0] instanceof ArrayList)) {
					mergeItems((ArrayList) args[0], true);
				} else if (((args[0] instanceof Boolean))
						&& (this.folderView.hasPendingRefresh())) {
					this.folderView.updateChildAnimationsAll();
				}
			}

			break;
		case 6015:
			if ((args != null) && (args.length > 0)) {
				setSceneDrawEnabled(((Boolean) args[0]).booleanValue());
			}

			break;
		case 6020:
			closeAfterEdit(false);

			break;
		case 6021:
			if ((args != null) && (args.length > 0)) {
				replaceItems((ArrayList) args[0]);
			}

			break;
		case 6023:
			if ((args != null) && (args.length > 0)) {
				refreshItems((ArrayList) args[0]);
			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Switches to the closing direction and clears the timers, so the next frame's closing phases
	 * start their own clocks.
	 */
	private void resetAnimState() {
		this.reopening = true;

		this.animPending = false;
		this.animationDone = false;
		this.drawStartTime = -1L;
		this.openTime = -1L;
		this.closeTime = -1L;
		this.direction = -1;
		this.topShift = 0.0F;
		this.bottomShift = 0.0F;
	}

	/**
	 * Skipped while the fade-out runs. The preview page is capped at 4 (2 items give 2, 7 give 4),
	 * the folder is kept, and handler message 1 follows in 150 ms.
	 */
	private void scheduleRefresh() {
		int count = 0;

		if (this.animState != 3) {
			resetAnimState();
			this.shouldReset = false;

			if ((this.items != null) && (this.items.size() > 0)) {
				count = this.items.size();
			}

			if (this.container != null) {
				if (count >= 4) {
					this.container.setPageAnimated(true, 4);
				} else {
					this.container.setPageAnimated(true, count);
				}
			}

			invalidate();
			this.handler.removeMessages(1);
			this.handler.sendEmptyMessageDelayed(1, 150L);
		}
	}

	private void syncPending() {
		if (this.pendingSync) {
			this.container.addItems(this.items);
			this.pendingSync = false;
		}
	}

	/**
	 * Removes by equality, updates the container, persists and rebuilds the grid; folderType 1
	 * also refreshes child animations.
	 */
	private void removeItem(ShortcutInfo info) {
		if (this.items != null) {
			if (this.items.size() > 0) {
				this.items.remove(info);
			}
		}

		this.container.addItems(this.items);

		this.dataManager.removeFromFolder(
				this.container.getFolderId(), info);
		this.adapter.clearViews();
		refreshGrid();

		if (this.folderType == 1) {
			this.folderView.updateChildAnimationsAll();
		}
	}

	/**
	 * An item whose folderId differs from the id of the folder info tagged on the container is
	 * removed quietly here.
	 */
	private void applyItemUpdate(Object[] args) {
		if ((args[0] != null) && ((args[0] instanceof ShortcutInfo))) {
			long targetId = ((ShortcutInfo) args[0]).folderId;

			UserFolderInfo folder = (UserFolderInfo) this.container
					.getTag();

			if (folder.id != targetId) {
				removeItemQuiet((ShortcutInfo) args[0]);
			}
		}
	}

	/**
	 * Only for an empty folder and once per open. The target is 306 for folderType 1, 5 for 2 and
	 * 307 otherwise; events 1107 and 6012 are sent to it.
	 */
	public void notifyEmptyIfNeeded() {
		int main = 307;

		if (((this.items == null) || (this.items.size() <= 0))
				&& (!this.shortcutRequested)) {
			this.shortcutRequested = true;

			switch (this.folderType) {
			case 1:
				main = 306;

				break;
			case 2:
				main = 5;

				break;
			default:
				break;
			}

			LauncherApplication.sendMessage(main, this, 1107, 0, new Object[] { this.container });

			LauncherApplication.sendMessage(main, this, 6012, 0, new Object[] { this.container });
		}
	}

	/**
	 * Does nothing on an empty list; otherwise removes, persists, updates the container and
	 * rebuilds the grid.
	 */
	private void deleteItem(ShortcutInfo info) {
		if (this.items != null) {
			if (this.items.size() > 0) {
				this.items.remove(info);
				this.dataManager.removeFromFolder(
						this.container.getFolderId(), info);

				this.container.addItems(this.items);
				this.adapter.clearViews();
				refreshGrid();
			}
		}
	}

	/**
	 * The removal is persisted even when the item was not in the list. The container preview is
	 * refreshed only when the removed index is below 4, so removing index 5 leaves it untouched.
	 */
	private void removeItemQuiet(ShortcutInfo info) {
		int index = this.items.indexOf(info);

		boolean removed = this.items.remove(info);

		this.dataManager.removeFromFolder(
				this.container.getFolderId(), info);

		if ((removed) && (index >= 0) && (index < 4)) {
			this.container.addItems(this.items);
		}

		refreshGrid();
	}

	/**
	 * Updates the container and persists the insert; the grid is not rebuilt here.
	 */
	private void addItemAt(ShortcutInfo info, int index) {
		if (index >= 0) {
			this.items.add(index, info);
		} else {
			this.items.add(info);
		}

		this.container.addItems(this.items);

		this.dataManager
				.addShortcut(this.folderType, this.container.getFolderId(), info);
	}

	/**
	 * Renames the first item with the given id and marks its title custom, which stops
	 * replaceItems from overwriting it.
	 */
	private void renameItem(Object[] args) {
		String newName = String.valueOf(args[0]);
		long targetId = ((Long) args[1]).longValue();
		if ((this.items != null) && (this.items.size() > 0)) {
			for (int i = 0; i < this.items.size(); i++) {
				ShortcutInfo sc = (ShortcutInfo) this.items.get(i);
				if (sc.id == targetId) {
					sc.title = newName;
					sc.hasTitle = true;

					FolderDataManager.getInstance().addToFolder(
							this.folderInfo.id, sc);
					break;
				}
			}
		}
		this.folderInfo.contents = this.items;
		this.container.setContents(this.items);
		refreshGrid();
	}

	/**
	 * Setting the adapter again is what rebuilds the grid; the indicator then follows the new page
	 * count. Both checks allow calls after releaseViews.
	 */
	private void refreshGrid() {
		if (this.folderView != null) {
			this.folderView.setAdapter(this.adapter);

			if (this.indicator != null) {
				this.indicator.setTotal(this.folderView.getPageCount());
				this.indicator.setCurrent(this.folderView.getSelectedPage());
			}
		}
	}

	/**
	 * The same 6 is passed to showInfoLayer and showAppSelector.
	 */
	@Override
	public long getLayerId() {
		return 6L;
	}

	public void onPageScrolled(int page, int offset) {
		if (this.indicator != null) {
			this.indicator.updateScroll(page, offset);
		}
	}

	/**
	 * The folder effect setting (Folder_EffectorType) changed: the grid's effector starts again
	 * with the new type.
	 */
	public void setEffectorType(int effectorType) {
		this.effectorType = effectorType;
		if (this.folderView != null) {
			this.folderView.initEffector(false);
		}
	}

	public void onPageSelected(int page) {
		if (this.folderTopLayout != null) {
			this.folderTopLayout.setPageState(page, this.folderView.getSelectedPage());
		}
	}

	/**
	 * Splits dialogHeight at the icon. With height 1920, dock 150 and a 200 px icon: anchor y 300
	 * leaves 1270 below, so offsetBottom 750 and offsetTop 0; anchor y 1300 leaves 270, so
	 * offsetBottom 270 and offsetTop 480.
	 */
	private void computeOffsets() {
		int screenHeight = getHeight();
		int height = this.dialogHeight;
		int bottomDistance = screenHeight - (int) this.anchorPoint.y
				- getResources().getDimensionPixelSize(
						R.dimen.appdrawer_dock_height) - this.scaledHeight;

		if (bottomDistance > height) {
			this.offsetBottom = height;
			this.offsetTop = 0;
		} else {
			this.offsetBottom = bottomDistance;
			this.offsetTop = (height - bottomDistance);
		}

		// offsetDelta sums every change of offsetTop since resetState: 480 then 300 adds 180.
		if (this.lastOffsetTop != -1) {
			this.offsetDelta += this.lastOffsetTop - this.offsetTop;
		}

		this.lastOffsetTop = this.offsetTop;
	}

	/**
	 * The first frame starts the clock and sends the closing height notice. Progress is elapsed /
	 * animDuration * speedFactor, clamped to [0, 1]: 100 ms gives 0.5 at speed 1 and 1 at speed 4.
	 */
	private void drawClosing(GLCanvas canvas) {
		if (this.drawStartTime == -1L) {
			this.drawStartTime = AnimationUtils.currentAnimationTimeMillis();

			notifyFolderEvent(false, true);
		}

		float progress = Math.max(0.0F, Math.min(
				(AnimationUtils.currentAnimationTimeMillis() - this.drawStartTime)
						/ this.animDuration * this.speedFactor, 1.0F));

		canvas.save();
		canvas.translate(0.0F, -this.offsetTop);

		if (this.offsetTop != 0) {
			if (this.topShift < this.offsetTop) {
				this.topShift = (this.offsetTop * progress);
				canvas.translate(0.0F, -this.topShift * this.direction);
				this.translating = true;
			} else {
				this.translating = false;
			}
		}

		if (!this.translating) {
			this.topShift = this.offsetTop;
		}

		canvas.restore();

		canvas.save();
		canvas.translate(0.0F, (int) this.anchorPoint.y + this.scaledHeight
				+ this.offsetBottom);

		if (this.offsetBottom != 0) {
			if (this.bottomShift < this.offsetBottom) {
				this.bottomShift = (this.offsetBottom * progress);

				canvas.translate(0.0F, this.bottomShift * this.direction);
				this.translating = true;
			} else {
				this.translating = false;
			}
		}

		if (!this.translating) {
			this.bottomShift = this.offsetBottom;
		}

		// The model gets the part of each offset still left and fades from 255 to 0 as progress
		// rises.
		if (this.model != null) {
			this.model.setOffsets(this.offsetTop - this.topShift,
					this.offsetBottom - this.bottomShift, this.direction);

			this.model.setModelAlpha((int) (255.0F * (1.0F - progress)));
		}

		canvas.restore();

		// In the classic style the finished phase ends the dialog, through a message for
		// folderType 1 or onDialogClosed directly; until then each frame invalidates the next.
		// Other styles finish in drawFolderContent.
		if (this.classicStyle) {
			if (progress == 1.0F) {
				if (this.folderType == 1) {
					LauncherApplication.sendMessage(306, this, 6026, 2, new Object[0]);
				} else {
					onDialogClosed();
				}
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Mirrors drawClosing: the top and bottom shifts grow with progress, the model becomes visible
	 * and fades in, and progress 1 sets animationDone so dispatchDraw adds its overlays.
	 */
	public void drawOpening(GLCanvas canvas) {
		if (this.drawStartTime == -1L) {
			this.drawStartTime = AnimationUtils.currentAnimationTimeMillis();
		}

		float progress = Math.max(0.0F, Math.min((AnimationUtils
				.currentAnimationTimeMillis() - this.drawStartTime)
				/ this.animDuration * this.speedFactor, 1.0F));

		canvas.save();

		if (this.offsetTop != 0) {
			if (this.topShift < this.offsetTop) {
				this.topShift = (this.offsetTop * progress);

				canvas.translate(0.0F, -this.topShift * this.direction);
				this.translating = true;
			} else {
				this.translating = false;
			}
		}

		if (!this.translating) {
			this.topShift = this.offsetTop;
		}

		canvas.restore();

		canvas.save();
		canvas.translate(0.0F, (int) this.anchorPoint.y + this.scaledHeight);

		if (this.offsetBottom != 0) {
			if (this.bottomShift < this.offsetBottom) {
				this.bottomShift = (this.offsetBottom * progress);
				canvas.translate(0.0F, this.bottomShift * this.direction);
				this.translating = true;
			} else {
				this.translating = false;
			}
		}

		if (!this.translating) {
			this.bottomShift = this.offsetBottom;
		}

		if (this.model != null) {
			if (this.model.getVisibility() == GLView.INVISIBLE) {
				this.model.setVisibility(GLView.VISIBLE);
			}

			this.model.setOffsets(this.topShift, this.bottomShift, this.direction);

			this.model.setModelAlpha((int) (255.0F * progress));
		}

		canvas.restore();

		if (progress == 1.0F) {
			this.animationDone = true;
		}
	}

	/**
	 * Draws children with face culling off, captures the title snapshots once, then runs the
	 * opening or closing phases chosen by direction, and finally the title flip while
	 * exitAnimating.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (!this.drawEnabled) {
			return;
		}

		int saveCount = canvas.save();
		boolean cullface = canvas.isCullFaceEnabled();
		canvas.setCullFaceEnabled(false);

		super.dispatchDraw(canvas);

		// Capture the title bar views as textures for the 3D flip
		if (!this.texturesCaptured) {
			if (this.folder_name.getWidth() > 0) {
				this.texturesCaptured = true;

				GLDrawable drawable = this.folder_name
						.getDrawingCache(canvas);

				if (drawable != null) {
					if (drawable.getTexture() != null) {
						this.nameTexture.setTexture(drawable.getTexture());
					}

					drawable.duplicate();
				}
			}

			if (this.app_sort_icon.getWidth() > 0) {
				GLDrawable drawable = this.app_sort_icon
						.getDrawingCache(canvas);

				if (drawable != null) {
					if (drawable.getTexture() != null) {
						this.sortTexture.setTexture(drawable.getTexture());
					}

					drawable.duplicate();
				}
			}

			if (this.add_layout.getWidth() > 0) {
				GLDrawable drawable = this.add_layout
						.getDrawingCache(canvas);

				if (drawable != null) {
					if (drawable.getTexture() != null) {
						this.addTexture.setTexture(drawable.getTexture());
					}

					drawable.duplicate();
				}
			}

		}

		// Opening: the moving container (non-classic only) and the model phase come first;
		// overlays wait until drawOpening reports animationDone.
		if (this.direction == 1) {
			if (!this.classicStyle) {
				canvas.save();
				drawFolderContent(canvas);
				canvas.restore();
			}

			drawOpening(canvas);

			if (this.animationDone) {
				// While the dialog is not open or the grid not ready, clipping is turned off
				// around the theme overlay and turned back on after it; the clipChildren flag then
				// has the last word.
				boolean notCovered = (!this.opened) || (!this.gridReady);

				if (notCovered) {
					setClipChildren(false);

					this.folderTopLayout.setClipChildren(false);

					this.folderView.setShowAll(false);
				}

				int alpha = canvas.getAlpha();
				if (this.alphaValue != 255) {
					canvas.multiplyAlpha(this.alphaValue);
				}

				drawThemeOverlay(canvas);

				canvas.setAlpha(alpha);

				if (notCovered) {
					setClipChildren(true);
					this.folderView.setShowAll(true);
				}

				setClipChildren(this.clipChildren);

				this.folderTopLayout.setClipChildren(this.clipChildren);

				canvas.save();
				canvas.translate(0.0F, this.paddingTop);
				drawAnimOverlay(canvas);
				canvas.restore();
			}

		} else {
			// Closing, non-classic, before the model phase is done: the container stays drawn
			// where the dialog placed it, above the box or at the anchor.
			if ((!this.classicStyle) && (!this.animationDone)) {
				this.drawX = this.anchorPoint.x;
				if (this.folderType != 0 && this.offsetTop != 0) {
					this.drawY = (this.gridY - this.padding
							- this.scaledHeight - (this.statusBarShown ? this.statusBarHeight
							: 0));
				} else {
					this.drawY = this.anchorPoint.y;
				}

				boolean depth = canvas.isDepthEnabled();

				if (!depth) {
					canvas.setDepthEnable(true);
				}

				canvas.save();

				if (this.transformMatrix != null) {
					canvas.concat(this.transformMatrix, 0);
				}

				canvas.translate(this.drawX + this.columnIndex
						* ScreenUtil.screenWidth, this.drawY);

				this.container.draw(canvas);

				canvas.restore();

				canvas.setDepthEnable(depth);
			}

			boolean notCovered = (!this.opened) || (!this.gridReady);

			if (notCovered) {
				setClipChildren(false);

				this.folderTopLayout.setClipChildren(false);

				this.folderView.setShowAll(false);
			}

			int alpha = canvas.getAlpha();
			if (this.alphaValue != 255) {
				canvas.multiplyAlpha(this.alphaValue);
			}

			drawThemeOverlay(canvas);

			canvas.setAlpha(alpha);

			if (notCovered) {
				setClipChildren(true);
				this.folderView.setShowAll(true);
			}

			setClipChildren(this.clipChildren);

			this.folderTopLayout.setClipChildren(this.clipChildren);

			canvas.save();
			canvas.translate(0.0F, this.paddingTop);
			drawAnimOverlay(canvas);
			canvas.restore();

			if (this.animationDone) {
				drawClosing(canvas);

				if (!this.classicStyle) {
					canvas.save();
					drawFolderContent(canvas);
					canvas.restore();
				}
			}

		}

		canvas.restoreToCount(saveCount);

		// Title flip. Progress runs over 280 ms opening or 250 ms closing. Opening from 0 to 1
		// swings the three snapshots from 150, 190 and 203 degrees to -30, 10 and 23, each a 180
		// degree turn, while alpha rises; closing reverses both.
		if (this.exitAnimating) {
			if (this.closeTime == -1L) {
				this.closeTime = AnimationUtils.currentAnimationTimeMillis();
			}
			long elapsed = AnimationUtils.currentAnimationTimeMillis()
					- this.closeTime;

			float alpha;
			if (this.direction == 1) {
				alpha = Math.max(0.0F, Math.min(elapsed / 280.0F
						* this.speedFactor, 1.0F));
			} else {
				alpha = Math.max(0.0F, Math.min(elapsed / 250.0F
						* this.speedFactor, 1.0F));
			}

			if ((this.nameRender != null) && (this.sortRender != null)
					&& (this.addRender != null)) {
				if (this.direction == 1) {
					this.rotateA = (150.0F * (1.0F - alpha) - 30.0F * alpha);

					this.rotateB = (190.0F * (1.0F - alpha) + 10.0F * alpha);

					this.rotateC = (203.0F * (1.0F - alpha) + 23.0F * alpha);

					canvas.setAlpha((int) (alpha * 255.0F));
				} else {
					this.rotateA = (150.0F * alpha - 30.0F * (1.0F - alpha));

					this.rotateB = (190.0F * alpha + (1.0F - alpha) * 10.0F);

					this.rotateC = (203.0F * alpha + 23.0F * (1.0F - alpha));

					canvas.setAlpha((int) ((1.0F - alpha) * 255.0F));
				}

				canvas.save();
				this.nameRender.rotateAroundCenter(canvas, this.rotateA,
						0.0F, 1.0F, 0.0F);
				canvas.translate(0.0F, this.gridY + this.extraTopMargin);
				this.nameTexture.draw(canvas, this.nameRender);
				canvas.restore();
				canvas.save();
				this.sortRender.rotateAroundCenter(canvas, this.rotateB,
						0.0F, 1.0F, 0.0F);
				canvas.translate(0.0F, this.gridY + this.extraTopMargin);
				this.sortTexture.draw(canvas, this.sortRender);
				canvas.restore();
				canvas.save();
				this.addRender.rotateAroundCenter(canvas, this.rotateC,
						0.0F, 1.0F, 0.0F);
				canvas.translate(0.0F, this.gridY + this.extraTopMargin);
				this.addTexture.draw(canvas, this.addRender);
				canvas.restore();
			}

		}

		canvas.setCullFaceEnabled(cullface);
	}

	/**
	 * Only in theme-mix mode and with no fade running. The overlay is fitted to the background box
	 * and drawn at the item's alpha, and the invalidate keeps frames coming while the mode is
	 * attached.
	 */
	private void drawThemeOverlay(GLCanvas canvas) {
		ThemeMixManager mixManager = ThemeMixManager.getInstance();

		if (mixManager.isAttached() && getAnimState() == 0) {
			int opacity = mixManager.getItemAlpha(ThemeMixItem.folder);

			if (opacity > 0 && mixManager.getBgDrawable() != null) {
				GLDrawable overlay = mixManager.getBgDrawable();

				this.tempRect.set(this.folderTopLayout.getLeft(),
						this.folderTopLayout.getTop(),
						this.folderTopLayout.getRight(),
						this.folderTopLayout.getBottom());

				if (!overlay.getBounds().equals(this.tempRect)) {
					overlay.setBounds(this.tempRect);
				}

				int alpha = canvas.getAlpha();
				canvas.multiplyAlpha(opacity);
				overlay.draw(canvas);

				canvas.setAlpha(alpha);
			}

			invalidate();
		}
	}

	/**
	 * drawEnabled, set through message 6015, gates every drawing path.
	 */
	@Override
	public void draw(GLCanvas canvas) {
		if (!this.drawEnabled) {
			return;
		}

		super.draw(canvas);
	}

	/**
	 * Stores the value only; the default view alpha handling is not used.
	 */
	@Override
	public void setAlpha(int alpha) {
		this.alphaValue = alpha;
	}

	/**
	 * Takes effect on the next dispatchDraw, which applies it to this view and the background.
	 */
	public void setClipChildrenFlag(boolean clipChildren) {
		this.clipChildren = clipChildren;
	}

	/**
	 * Draws the container moving between its icon position and the spot above the box. Opening, y
	 * is target * p + anchor * (1 - p): anchor 1300, target 700 at p 0.5 gives 1000. Only folders
	 * other than type 0 with a non-zero offsetTop move.
	 */
	private void drawFolderContent(GLCanvas canvas) {
		if (this.openTime == -1L) {
			this.openTime = AnimationUtils.currentAnimationTimeMillis();
		}

		float progress = Math.max(0.0F, Math.min(
				(AnimationUtils.currentAnimationTimeMillis() - this.openTime)
						/ this.animDuration, 1.0F));

		if (this.anchorPoint != null) {
			if (this.direction == 1) {
				this.drawX = this.anchorPoint.x;
				if (this.folderType != 0 && this.offsetTop != 0) {
					float start = (1.0F - progress) * this.anchorPoint.y;
					this.drawY = (this.gridY - this.padding - this.scaledHeight
							- (this.statusBarShown ? this.statusBarHeight : 0))
							* progress + start;
				} else {
					this.drawY = this.anchorPoint.y;
				}
			} else {
				this.drawX = this.anchorPoint.x;
				if (this.folderType != 0 && this.offsetTop != 0) {
					float start = this.anchorPoint.y * progress;
					this.drawY = (this.gridY - this.padding - this.scaledHeight
							- (this.statusBarShown ? this.statusBarHeight : 0))
							* (1.0F - progress) + start;
				} else {
					this.drawY = this.anchorPoint.y;
				}
			}

			if (this.transformMatrix != null) {
				canvas.concat(this.transformMatrix, 0);
			}

			canvas.translate(this.drawX + this.columnIndex
					* ScreenUtil.screenWidth, this.drawY);

			boolean depth = canvas.isDepthEnabled();

			if (!depth) {
				canvas.setDepthEnable(true);
			}

			this.container.draw(canvas);
			canvas.setDepthEnable(depth);

			// When closing, the finished move ends the dialog; until then each frame invalidates
			// the next. speedFactor is not applied to this progress.
			if (this.direction != 1) {
				if (progress == 1.0F) {
					onDialogClosed();
				} else {
					invalidate();
				}
			}
		}
	}

	/**
	 * Runs the fade state machine. The clock reaches 1 after 5 ms divided by speedFactor; the
	 * fade-out also sets animationDone once it completes.
	 */
	private void drawAnimOverlay(GLCanvas canvas) {
		if (this.animState != 0) {
			if (this.animState == 2) {
				this.animState = 0;
				this.folderTopLayout.setVisibility(GLView.VISIBLE);
				this.handler.removeMessages(0);
				this.handler.sendEmptyMessageDelayed(0, 5L);
			} else {
				if (this.animStartTime == -1L) {
					this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
				}

				float progress = Math.max(0.0F, Math.min(
						(AnimationUtils.currentAnimationTimeMillis() - this.animStartTime)
								/ 5.0F * this.speedFactor, 1.0F));

				if (this.animState == 1) {
					drawFadeIn(canvas, progress);
				} else if (this.animState == 3) {
					if (progress == 1.0F) {
						this.animationDone = true;
					}

					drawFadeOut(canvas, progress);
				}
			}
		}
	}

	/**
	 * At the end value the background is fully shown and the state moves to 2. Before that, scale
	 * runs from fadeStart to removeHandle and alpha from 0 to 100, so progress 0.4 gives scale 0.4
	 * and alpha 40, drawn 80 units forward.
	 */
	private void drawFadeIn(GLCanvas canvas, float progress) {
		float scale;
		int alpha;

		if (progress == this.fadeEndValue) {
			scale = 1.0F;
			alpha = 255;
			this.animState = 2;
			this.animDuration = 200.0F;
			this.folderTopLayout.setVisibility(GLView.VISIBLE);
			this.folderTopLayout.setAlpha(255);
		} else {
			scale = lerp(this.fadeStart, this.removeHandle, progress);
			alpha = (int) lerp(0.0F, 100.0F, progress);
		}

		this.folderTopLayout.setAlpha(alpha);
		canvas.save();
		canvas.translate(0.0F, 0.0F, 80.0F);
		drawScaledBg(canvas, scale);
		canvas.restore();
		invalidate();
	}

	/**
	 * Scales around y = gridY, so the box's top edge stays put: a point 200 px below it lands 100
	 * px below at scale 0.5.
	 */
	private void drawScaledBg(GLCanvas canvas, float scaleY) {
		canvas.translate(0.0F, this.gridY);
		canvas.scale(1.0F, scaleY);
		canvas.translate(0.0F, -this.gridY);
		drawChild(canvas, this.folderTopLayout, getDrawingTime());
	}

	/**
	 * Before the end value the real background is hidden and a scaled copy drawn, scale 1 to 0 and
	 * alpha 255 to 0; progress 0.25 gives alpha 191.
	 */
	private void drawFadeOut(GLCanvas canvas, float progress) {
		if (progress == this.fadeEndValue) {
			this.folderTopLayout.setAlpha(0);
		} else {
			this.folderTopLayout.setVisibility(GLView.INVISIBLE);
			float scale = lerp(this.removeHandle, this.fadeStart, progress);
			int alpha = (int) lerp(255.0F, 0.0F, progress);
			canvas.save();
			this.folderTopLayout.setAlpha(alpha);
			drawScaledBg(canvas, scale);
			canvas.restore();
			invalidate();
		}
	}

	/**
	 * Linear interpolation: lerp(255, 0, 0.25) = 191.25.
	 */
	private float lerp(float from, float to, float fraction) {
		return (to - from) * fraction + from;
	}

	/**
	 * Drops the folder info and anchor, clears the grid (keeping its contents when clear is false)
	 * and removes all three handler messages so no delayed step fires after the close.
	 */
	private void resetFolderView(boolean clear) {
		this.folderInfo = null;

		if (this.folderView.getChildCount() > 0) {
			this.folderView.clearFolder(clear);
		}

		this.inputEnabled = true;
		this.opened = false;
		this.anchorPoint = null;
		this.handler.removeMessages(1);
		this.handler.removeMessages(0);
		this.handler.removeMessages(2);
		setBgLayoutVisible(false);
		setSceneVisible(false);
	}

	/**
	 * Releases the edge model; needsInit makes the next open or theme reload build it again.
	 */
	public void releaseModel() {
		if (this.model != null) {
			this.model.releaseModels();
			this.model.setLauncher(null);
			this.model.cleanup();
			this.model = null;
		}

		this.needsInit = true;
	}

	/**
	 * Clamps the saved page into the new range (page 3 with 2 pages becomes 1; an empty grid gives
	 * 0). If pages were added the grid jumps to the last page, otherwise the added items go to the
	 * grid.
	 */
	public void rebindGrid() {
		this.folderView.setPageChangeListener(null);
		int count = this.folderView.getPageCount();

		this.folderView.setCallback(new DialogFinishCallback(this));
		this.savedGridPage = Math.max(0, Math.min(this.savedGridPage, count - 1));

		this.folderView.setCurrentPage(this.savedGridPage);

		if (count > this.savedItemCount) {
			this.folderView.gotoPage(count - 1);
		} else {
			this.folderView.addItems(this.addedItems);
		}

		this.savedItemCount = count;
	}

	public void setSceneDrawEnabled(boolean enabled) {
		this.drawEnabled = enabled;
		invalidate();
	}

	public int getAnimState() {
		return this.animState;
	}

	public FolderViewContainerScene getFolderContainer() {
		return this.container;
	}
	/**
	 * Restores clipping, clears busy and opens the app selector.
	 */
	public void onSaveComplete() {
		setClipChildrenFlag(true);
		this.busy = false;
		saveFolderItems();
	}

	/**
	 * Always returns true; it closes only when the dialog is open, input is enabled and nothing is
	 * busy.
	 */
	public boolean closeAfterEdit(boolean immediate) {
		this.folderView.dismissMenu();

		if (this.opened && this.inputEnabled && !this.busy) {
			this.folderView.clearPendingList();

			if (this.folderView.isAnimating()) {
				this.folderView.stopAnimations();
			}

			dismissPopups(immediate);
		}

		return true;
	}

	/**
	 * folderType 1 closes four times faster and sends its closed notice from onDialogClosed.
	 */
	final void dismissPopups(boolean immediate) {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}

		if (this.folderType == 1) {
			this.needsPostClose = true;
			this.speedFactor = 4.0F;
		}

		hideDialog(false);
	}

	/**
	 * Queues the follow-up steps onDialogClosed runs (pendingAction after 150 ms, pendingFinish
	 * after 50 ms), sets the closing speed and starts the close. speed 2 halves every duration.
	 */
	public void hideWithDelay(boolean immediate, boolean notifyAfter,
			boolean pendingDialog, float speed) {
		if (this.folderView == null) {
			this.folderView = ((FolderCylinderGridView) findViewById(R.id.scene_folder_grid));
		}

		this.folderView.clearPendingList();

		if (this.folderView.isAnimating()) {
			this.folderView.stopAnimations();
		}

		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}

		this.pendingAction = notifyAfter;
		this.pendingFinish = pendingDialog;
		this.needsPostClose = true;
		this.speedFactor = speed;

		hideDialog(false);
	}

	/**
	 * Sends event 6020 to the targets of each folder type; folderType 0 sends 2012 to target 5
	 * instead.
	 */
	private void notifyFolderClosed() {
		if (this.folderType == 1) {
			LauncherApplication.sendMessage(306, this, 6020, 0, new Object[0]);
		} else if (this.folderType == 0) {
			LauncherApplication.sendMessage(307, this, 6020, 0, new Object[0]);

			LauncherApplication.sendMessage(5, this, 2012, 0, new Object[0]);
		} else if (this.folderType == 2) {
			LauncherApplication.sendMessage(307, this, 6020, 0, new Object[0]);

			LauncherApplication.sendMessage(5, this, 6020, 0, new Object[0]);
		}
	}

	/**
	 * folderType 1 replaces the whole list. Other types update items in place: type-6 items reload
	 * their icon resource, and items whose intent matches an updated one by Intent.filterEquals
	 * take its cached icon (type 0) and, when not custom, its title.
	 */
	private void replaceItems(ArrayList updated) {
		if (this.folderType == 1) {
			if (updated != null) {
				if (this.items == null) {
					this.items = new ArrayList();
				}

				this.items.clear();
				this.items.addAll(updated);

				this.container.addItems(this.items);
				this.adapter.clearViews();
				refreshGrid();
			}
		} else if (this.items != null) {
			for (ShortcutInfo oldItem : (ArrayList<ShortcutInfo>) this.items) {
				if (oldItem.itemType == 6) {
					Bitmap bmp = BitmapUtils.loadIcon(getContext(),
							oldItem.iconResource);

					if (bmp != null) {
						oldItem.setIcon(bmp);
					}
				}

				if (updated != null) {
					Intent oldIntent = oldItem.intent;

					for (ShortcutInfo newItem : (ArrayList<ShortcutInfo>) updated) {
						if (oldIntent.filterEquals(newItem.intent)) {
							if (oldItem.itemType == 0) {
								oldItem.setIcon(LauncherApplication.getAppIconCache()
										.getIcon(newItem.intent));
							}

							if (!oldItem.hasTitle) {
								oldItem.title = newItem.title;
							}

							oldItem.refreshed = true;
						}
					}
				}
			}

			this.adapter.clearViews();
			this.container.addItems(this.items);
			refreshGrid();
		}
	}

	/**
	 * Type-0 items whose component package matches an updated entry get their icon reloaded, first
	 * match only. A new adapter is built only when at least one reload succeeded; the old views
	 * are cleared either way.
	 */
	private void refreshItems(ArrayList updated) {
		if (this.adapter != null) {
			this.adapter.clearViews();
		}

		if ((this.items != null) && (this.items.size() > 0)) {
			int count = this.items.size();

			boolean updatedAny = false;

			for (int idx = 0; idx < count; idx++) {
				if (((ShortcutInfo) this.items.get(idx)).itemType == 0) {
					ShortcutInfo target = (ShortcutInfo) this.items
							.get(idx);

					ComponentName cn = target.intent.getComponent();

					if (cn != null) {
						for (ShortcutInfo info : (ArrayList<ShortcutInfo>) updated) {
							if (info.componentName.getPackageName().equals(
									cn.getPackageName())) {
								boolean success = LauncherApplication.getDataManager()
										.reloadIcon(target);

								if (success) {
									updatedAny = true;
								}

								break;
							}
						}
					}
				}
			}

			if (updatedAny) {
				this.adapter = new FolderIconAdapter(getContext(), 0,
						this.items, this.folderType);
				refreshGrid();

				this.container.addItems(this.items);

				this.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Also true before the open completes, since opened is still false then.
	 */
	public boolean isClosing() {
		return (!this.inputEnabled) || (!this.opened);
	}

	/**
	 * When theme-mix mode is attached it shows the picker for the item and reports the event as
	 * handled.
	 */
	private boolean tryThemeOverride(ThemeMixItem item) {
		if (ThemeMixManager.getInstance().isAttached()) {
			ThemeMixManager.getInstance().show(this.mContext, item);

			return true;
		}

		return false;
	}

	/**
	 * Writes only after onSlotChanged has moved an item within the first four.
	 */
	public void persistItems() {
		if (this.itemsDirty) {
			this.container.addItems(this.items);

			FolderDataManager.getInstance().addFolderItems(this.folderInfo,
					this.items);
		}
	}

	/**
	 * folderType 1 follows the app drawer app-name setting, 0 and 2 follow the screen setting, and
	 * any other type counts as enabled.
	 */
	private boolean isFolderModeEnabled() {
		boolean enabled = true;

		if (this.folderType == 1) {
			enabled = LauncherApplication.getSettingsManager().getAppdrawerSettings()
					.isShowAppName();
		} else if (this.folderType == 0 || this.folderType == 2) {
			enabled = LauncherApplication.getSettingsManager().getScreenSettings()
					.isShowAppName();
		}

		return enabled;
	}

	/**
	 * The measured height of the background view, not the dialogHeight computed by layoutDialog.
	 */
	public int getDialogHeight() {
		return this.folderTopLayout.getHeight();
	}

	/**
	 * Uses themeBean when set, else the scene theme. With reload, a hidden dialog first rebuilds
	 * its views, since releaseViews may have dropped them, and the layout is redone before the
	 * drawables are set.
	 */
	private void applyTheme(boolean reload) {
		StateHolder cfg = this.themeBean != null ? this.themeBean
				: SceneThemeManager.getInstance().sceneController.folderSource.state;

		if (cfg != null) {
			if (reload) {
				if (!isVisible()) {
					if (this.needsInit) {
						initEdgeModelView();
						this.needsInit = false;
					}
					initViews();
				}

				layoutDialog();
			}

			if (this.folder_name != null) {
				this.folder_name.setBackgroundDrawable(cfg.getFolderNameBg()
						.getDrawable());
				this.folder_name.setTextColor(((Integer) cfg.getFolderNameFrontColor().value)
						.intValue());

			}

			if (this.add_layout != null) {
				this.add_layout.setBackgroundDrawable(cfg.getAddAppBg().getDrawable());
			}

			updateSortButton(true);
		}
	}

	/**
	 * Finds the first visible icon whose intent matches by Intent.filterEquals. A hot update
	 * reloads the icon and refreshes the 3D model only if the reload succeeded; otherwise the
	 * default icon is applied.
	 */
	public void refreshIcon(ShortcutInfo info, boolean isHot) {
		int childCount = this.adapter.getCount();
		for (int i = 0; i < childCount; i++) {
			GLView child = this.folderView.getChildView(i);

			if ((child instanceof IconView)) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) child.getTag();

				if ((shortcutInfo != null) && (shortcutInfo.intent != null)
						&& (info != null)
						&& (shortcutInfo.intent.filterEquals(info.intent))) {
					if (isHot) {
						if (LauncherApplication.getDataManager().reloadIcon(
								shortcutInfo)) {
							GLModel3DView modelView = (GLModel3DView) ((IconView) child)
									.findViewById(R.id.model);

							if (modelView != null) {
								modelView.updateShortcutIcon(shortcutInfo);
							}
						}

					} else {
						shortcutInfo.setIcon(LauncherApplication
								.getAppIconCache().getDefaultIcon());

						GLModel3DView modelView = (GLModel3DView) ((IconView) child)
								.findViewById(R.id.model);

						if (modelView != null) {
							modelView.updateShortcutIcon(shortcutInfo);
						}

					}

					break;
				}
			}
		}
	}

	/**
	 * Dropping themeBean lets the scene theme apply again; the model, view cache, indicator, theme
	 * drawables and icons are all refreshed.
	 */
	public void onThemeChanged() {
		this.themeBean = null;

		if (this.model != null) {
			this.model.refreshTheme();
		}

		FolderViewCache.refreshAll();

		if (this.indicator != null) {
			this.indicator.clearIndicator();
		}

		applyTheme(true);
		rebuildAdapter();
	}

	/**
	 * Applies the bean to the model, cache, indicator and title controls, then forces the title
	 * snapshots to be captured again.
	 */
	public void onThemeBeanSet(StateHolder bean) {
		if (this.model != null) {
			this.model.applyTheme(bean);
		}

		FolderViewCache.applyTheme(bean);

		if (this.indicator != null) {
			this.indicator.applyTheme(bean);
		}

		applyThemeBean(bean, true);
		this.texturesCaptured = false;
	}

	/**
	 * On the reload path the bean is kept in themeBean only when the dialog is hidden; the layout
	 * is redone in both cases.
	 */
	private void applyThemeBean(StateHolder bean, boolean reload) {
		if (bean != null) {
			if (reload) {
				if (!isVisible()) {
					if (this.needsInit) {
						initEdgeModelView();
						this.needsInit = false;
					}
					initViews();

					this.themeBean = bean;
				}

				layoutDialog();
			}

			if (this.folder_name != null) {
				this.folder_name.setBackgroundDrawable(bean.getFolderNameBg()
						.getDrawable());
				this.folder_name.setTextColor(((Integer) bean.getFolderNameFrontColor().value)
						.intValue());

				this.folder_name.invalidate();
			}

			if (this.add_layout != null) {
				this.add_layout.setBackgroundDrawable(bean.getAddAppBg()
						.getDrawable());

				this.add_layout.invalidate();
			}

			updateSortButton(true);
		}
	}

	/**
	 * Builds a new adapter over items and reloads type-0 icons; the grid is refreshed only when
	 * there are items.
	 */
	private void rebuildAdapter() {
		if (this.adapter != null) {
			this.adapter.clearViews();
		}

		this.adapter = new FolderIconAdapter(getContext(), 0, this.items,
				this.folderType);

		if ((this.items != null) && (this.items.size() > 0)) {
			int count = this.items.size();
			for (int i = 0; i < count; i++) {
				if (((ShortcutInfo) this.items.get(i)).itemType == 0) {
					LauncherApplication.getDataManager().reloadIcon(
							(ShortcutInfo) this.items.get(i));
				}
			}

			refreshGrid();
			this.adapter.notifyDataSetChanged();
		}
	}
}
