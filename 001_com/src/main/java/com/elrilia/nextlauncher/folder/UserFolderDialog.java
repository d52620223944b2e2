/*
 * Runs the full-screen dialog for an opened launcher folder: it binds the folder's shortcut list
 * to a paged grid, with a name field, an add button and three sort buttons, and animates between
 * the folder icon and the dialog. open() copies the container's state and sets pendingLayout, so
 * the next onLayout starts a flip transition (folderStyle 0) or a rotate transition (other
 * styles). Item fly-in, content readiness and touch gating then follow from animation callbacks.
 * Closing runs the reverse through animateItemsOut, the cover flip drawn in dispatchDraw, or the
 * animState fade, and every path ends in finishDismiss and resetState. Edits arrive as numbered
 * commands in handleMessage and are written back through the FolderDataManager callback and the
 * container's setItems.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLEditText;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.animation.AnimationEndCallback;
import com.elrilia.nextlauncher.appdrawer.animation.DrawerPositionAnimator;
import com.elrilia.nextlauncher.appdrawer.callback.GatherListCallback;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.dock.action.DockActionRequest;
import com.elrilia.nextlauncher.drag.DragCallbacks;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;
import com.elrilia.nextlauncher.gl.util.CanvasSaver;
import com.elrilia.nextlauncher.gl.util.RenderHelper;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.resources.UserFolderDialogTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.workspace.WallpaperController;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.ItemComparator;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Per-folder state lives in this one view. open() and prepareFolder() reset it for each folder,
 * and resetState() clears folderInfo and hides the dialog, so the same instance can be opened
 * again for another folder.
 */
public class UserFolderDialog
		extends
		GLRelativeLayout
		implements
		Animation.AnimationListener,
		GLView.OnClickListener,
		LayerCallback,
		FolderGatherCallback,
		AnimationEndCallback,
		GatherListCallback,
		Releasable,
		ResultCallback
{
	/**
	 * These are message codes for the dialog's handler. onShown posts MSG_OPEN_ANIM after 100 ms.
	 * The close paths post MSG_CLOSE_ANIM after a delay that matches their animation.
	 * drawAnimState sends MSG_ANIM_FINISHED when the opening fade ends. resetState removes all
	 * three, so none arrives after the dialog is hidden.
	 */
	static final int MSG_ANIM_FINISHED = 0;
	static final int MSG_CLOSE_ANIM = 1;
	static final int MSG_OPEN_ANIM = 2;

	/**
	 * These are the phases of the animState fade. beginOpening moves NONE to OPENING, drawOpening
	 * moves it to OPENED when progress reaches 1, and the next frame in drawAnimState returns it
	 * to NONE. beginClose sets CLOSING, which ends in finishDismiss.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_OPENING = 1;
	private static final int STATE_OPENED = 2;
	private static final int STATE_CLOSING = 3;

	/**
	 * updateDensity picks the item padding from these two: 6 dp only for a 720x1184 display at
	 * density 2, and 4 dp for every other display.
	 */
	private static final int PAD_SMALL_DP = ScreenUtil.dpToPx(6.0F);
	private static final int PAD_TINY_DP = ScreenUtil.dpToPx(4.0F);

	/**
	 * This is the per-item delay in milliseconds that computeStartOffset uses for animation type
	 * 1. For example, item 3 starts 3 * 43 = 129 ms after item 0.
	 */
	private static int rowOffsetUnit = 43;

	private float density;

	/**
	 * This is the folder icon the dialog was opened from, set in open(). Its geometry places the
	 * transitions, its preview is hidden and restored around them, and item lists are written back
	 * to it through setItems.
	 */
	FolderViewContainer folderContainer;
	FolderDialogBgLayout bgLayout;

	private GLLinearLayout topLayout;
	private GLLinearLayout bottomLayout;
	private GLLinearLayout dialogLayout;

	// Folder name
	private GLEditText nameEdit;

	// Add new item button and sort buttons
	private GLModel3DView addButton;
	private GLModel3DView sortNameButton;
	private GLModel3DView sortTimeDescButton;
	private GLModel3DView sortTimeAscButton;

	/**
	 * The click handler stores the clicked view here before branching. onModelAnimationEnd
	 * compares it with addButton to run the add flow once the gather animation ends, and the sort
	 * branch turns it into a sort type.
	 */
	private GLView lastClickedView;

	// Folder items grid view and adapter
	FolderIconAdapter adapter;
	public FolderGridView gridView;

	/**
	 * This persists sort state, added and removed items and renames. It is set through
	 * setCallback. Only updateSortState checks it for null; the edit paths call it directly.
	 */
	FolderDataManager callback;

	/**
	 * The folder type is 0, 1 or 2. It picks the message targets and the label setting that
	 * shouldAnimate reads. For type 2 the Dock layer converts coordinates. Type 1 matches items by
	 * intent instead of by id.
	 */
	int folderType;

	/**
	 * updateItems captures the grid's page count and current page here before rebuilding.
	 * refreshItems then restores the page and decides whether to snap to a newly added last page.
	 */
	private int savedItemCount;
	private int savedScrollPos;

	/**
	 * prepareFolder sets this flag. The next onLayout clears it and starts the open transition, so
	 * bounds and anchors are read only after the dialog has been laid out.
	 */
	private boolean pendingLayout;
	/**
	 * This is false during opening. startCloseAnimation sets it to true and passes it to the
	 * rotate animation as the direction. startOpenAnimation does nothing while it is true.
	 */
	private boolean opening = false;
	private boolean pendingUpdate = false;

	/**
	 * These hold the position and time of the last ACTION_DOWN, which onTouchEvent uses to
	 * recognise a tap.
	 */
	private float touchDownX;
	private float touchDownY;
	private long touchDownTime;

	private Animation hideAnimation;
	private Animation showAnimation;

	// View is rotated to that angle when the folder is opened
	private float folderRotation;

	/**
	 * startPoint is the folder's window position, taken from open() or captureAnchor.
	 * computeAnchorPoints sets endPoint, where the folder icon is drawn inside the dialog, and
	 * centerPoint, the cover's anchor for the flip. resetState nulls startPoint and centerPoint.
	 */
	private PointF startPoint;
	private PointF endPoint;
	private PointF centerPoint;

	/**
	 * This view shows the folder's face drawable. openAnim and closeAnim flip it between 0 and 45
	 * degrees.
	 */
	private GLView coverView;

	private FolderFlipAnimation openAnim;
	private FolderFlipAnimation closeAnim;

	/**
	 * A value of -1 makes the next drawAnimState frame take the current animation time as the
	 * start of the fade.
	 */
	long animStartTime;
	/**
	 * captureLayout records bgLayout's size here when the open transition begins.
	 */
	private int bgWidth;
	private int bgHeight;
	/**
	 * registerDragHandler saves the drag controller's scroll callback here before giving scrolling
	 * to the grid. resetState puts it back.
	 */
	private DragCallbacks dragHandler;
	private LineSliderIndicator pageIndicator;

	float iconPadX;
	float iconPadY;

	/**
	 * onFinishInflate reads these sizes from dimension resources, with separate resource values on
	 * large screens. iconHalfSize is half of folderIconSize, and scaleIconPadding spreads the
	 * first three preview positions in computeIconPosition.
	 */
	int folderIconSize;
	int folderCoverSize;
	int appIconFontSize;
	int appIconTextPad;
	float scaleIconPadding;
	int iconHalfSize;

	/**
	 * finishDismiss and dismissWithAnim dismiss this popup and clear the reference.
	 */
	BaseSettingDialog popupMenu;

	// Folder corresponds to this class
	UserFolderInfo folderInfo;

	LauncherHost launcherHome;

	// Contains folder items
	ArrayList folderItems = new ArrayList();

	/**
	 * This becomes true once the first page's items have finished flying in, or at once if the
	 * page is empty. Until then closeFolder defers closes and touches are filtered.
	 */
	private boolean contentReady = false;
	private boolean interactive = true;
	/**
	 * captureLayout sets this to bgLayout's bounds in this view's coordinates. Taps outside it
	 * close the folder.
	 */
	private Rect hitRect = new Rect();
	private Rect bgRect = new Rect();
	private Rect tempRect = new Rect();
	/**
	 * This is true while the add button's gather animation plays, and onModelAnimationEnd clears
	 * it. While it is set, clicks, closeIfIdle and closeQuickly are refused.
	 */
	private boolean closing = false;
	private boolean addingIcon = false;
	/**
	 * onFinished clears sortPending. onSlotChanged sets orderChanged, and saveFolderChanges writes
	 * the list only when it is set. pendingClose records a close that arrived before the items had
	 * shown.
	 */
	private boolean sortPending = false;
	private boolean orderChanged = false;
	private boolean pendingClose = false;

	/**
	 * drawCloseAnim reads this: 0 draws openAnim and 1 draws closeAnim.
	 */
	private int animMode = 0;
	private float animOffsetY = 0.0F;

	private int animState = STATE_NONE;
	/**
	 * This is the length of the animState fade in milliseconds. drawAnimState divides the elapsed
	 * time by it.
	 */
	private float animDuration = 200.0F;

	/**
	 * While this is true, dispatchDraw draws the folder container itself at endPoint, inside the
	 * dialog.
	 */
	boolean bgVisible = false;

	/**
	 * These are the scale range of the fade and its end value. Progress is compared to
	 * animDoneValue (1) exactly, and the clamp in drawAnimState makes sure it reaches that value.
	 */
	float animFromScale = 0.0F;
	float animToScale = 1.0F;
	int animDoneValue = 1;
	/**
	 * This is true while the cover flip plays. drawCloseAnim clears it when closeAnim finishes.
	 */
	boolean animating = false;

	float animStartAlpha = 0.0F;
	float animEndAlpha = 0.0F;
	float minScaleStep = ScreenUtil.dpToPx(2.0F);
	int maxIconPad = ScreenUtil.dpToPx(20.0F);

	int pendingAction = 0;

	private float folderRotationUnused;

	boolean compact = false;
	FolderDialogStateListener listener = null;

	/**
	 * Style 0 uses the flip transition and hides the workspace behind the dialog. Other values use
	 * the rotate transition, per-item fly animations and the fade in drawOpening and drawClosing.
	 * It is set by setFolderStyle and read from open() on.
	 */
	private int folderStyle = 1;
	/**
	 * finishDismiss launches this intent, or starts a memory clear for one specific action, and
	 * only after the dialog is hidden.
	 */
	private Intent pendingIntent = null;

	/**
	 * When this is set, dispatchDraw turns face culling off for the frame and restores it
	 * afterwards.
	 */
	boolean cullFaceFix = false;
	/**
	 * updateItems clears this and refreshItems sets it again, so sort clicks wait until the grid
	 * has taken in the new items.
	 */
	private boolean itemsClickable = true;
	/**
	 * applyDialogMargins computes this. applyLayoutPadding, computeAnchorPoints and updatePadding
	 * read it.
	 */
	private boolean landscape = false;
	boolean animatingItems = false;
	/**
	 * open() sets this from the container's content readiness. When it is false, item animations
	 * also fade alpha and drawCloseAnim skips the cover flip.
	 */
	private boolean plainAnim = true;

	// Used for enabling or disabling interaction while closing
	boolean idle = true;

	private boolean itemsShown = false;

	/**
	 * This is the sort whose button is shown at full alpha: -1 for none, and 1, 2 and 3 for
	 * sortNameButton, sortTimeAscButton and sortTimeDescButton.
	 */
	private int sortMode = -1;

	private Handler handler = new FolderDialogHandler(this);

	/**
	 * finishDismiss shows the empty-folder hint only when this is true, and passes it to
	 * resetState, which hands it to the grid's clearItems.
	 */
	public boolean saveOnDismiss = true;

	/**
	 * These hold the result of the last diff in updateItems. refreshItems later inserts addedItems
	 * into the grid.
	 */
	ArrayList addedItems = new ArrayList();
	ArrayList removedItems = new ArrayList();

	/**
	 * closeFolder sets this when it arrives while content is ready but the grid is busy. release()
	 * turns it into startDismissAnimation.
	 */
	boolean pendingVisible = false;

	/**
	 * setAlpha stores this value, and dispatchDraw multiplies it into the canvas alpha. 255 leaves
	 * drawing unchanged.
	 */
	private int alphaValue = 255;

	/**
	 * After every dispatchDraw this is applied to both this view and bgLayout, overriding the
	 * temporary clip changes made during the pass.
	 */
	boolean clipChildren = true;

	/**
	 * While this is false, both draw and dispatchDraw draw nothing.
	 */
	private boolean drawEnabled = true;

	private boolean canScrollFlag = true;

	public UserFolderDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setCallback(FolderDataManager callback)
	{
		this.callback = callback;
	}

	/**
	 * The method looks up the inflated children, themes them, builds the four 25 dp buttons in
	 * code and starts with the layers hidden. The theme is read from IconThemeManager here, and
	 * applyTheme reads it again later.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		UserFolderDialogTheme theme = IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog;
		setBackgroundColor(0);
		this.bgLayout = (FolderDialogBgLayout) findViewById(R.id.folder_dialog_bg);
		this.topLayout = (GLLinearLayout) findViewById(R.id.folder_top_layout);
		this.bottomLayout = (GLLinearLayout) findViewById(R.id.folder_bottom_layout);
		this.dialogLayout = (GLLinearLayout) findViewById(R.id.folder_dialog_layout);

		// Clipping is turned on for bgLayout.
		this.bgLayout.setClipChildren(true);
		this.nameEdit = ((GLEditText) this.topLayout.findViewById(R.id.folder_name));
		this.nameEdit.getEditText().setSingleLine();
		this.topLayout.setBackgroundDrawable(theme.getSearchDialogEditSelector().getDrawable());
		this.nameEdit.getEditText().setTextColor(((Integer) theme.getFolderEditFontColor().value).intValue());

		GLLinearLayout addLayout = (GLLinearLayout) findViewById(R.id.add_layout);
		// Clipping is turned off on each button's parent, so a button's drawing is not cut at the
		// layout bounds.
		addLayout.setClipChildren(false);
		this.addButton = new GLModel3DView(getContext(), ScreenUtil.dpToPx(25.0F), ScreenUtil.dpToPx(25.0F));
		this.addButton.setBackgroundDrawable(theme.getFolderAddIcon().getDrawable());
		this.addButton.setAlternateStyle(true);
		this.addButton.setOnClickListener(this);
		addLayout.addView(this.addButton);

		// Each sort button starts with its full-alpha theme icon. applySortIcons later dims the
		// buttons that are not the active sort.
		GLLinearLayout sortNameLayout = (GLLinearLayout) findViewById(R.id.folder_app_sort);
		sortNameLayout.setClipChildren(false);
		this.sortNameButton = new GLModel3DView(getContext(), ScreenUtil.dpToPx(25.0F), ScreenUtil.dpToPx(25.0F));
		this.sortNameButton.setBackgroundDrawable(IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog.getSortLetter().getDrawable());
		this.sortNameButton.setAlternateStyle(true);
		this.sortNameButton.setOnClickListener(this);
		sortNameLayout.addView(this.sortNameButton);

		GLLinearLayout sortTimeAscLayout = (GLLinearLayout) findViewById(R.id.folder_app_sort_time_asc);
		sortTimeAscLayout.setClipChildren(false);
		this.sortTimeAscButton = new GLModel3DView(getContext(), ScreenUtil.dpToPx(25.0F), ScreenUtil.dpToPx(25.0F));
		this.sortTimeAscButton.setBackgroundDrawable(IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog.getSortTimeNear().getDrawable());
		this.sortTimeAscButton.setAlternateStyle(true);
		this.sortTimeAscButton.setOnClickListener(this);
		sortTimeAscLayout.addView(this.sortTimeAscButton);

		GLLinearLayout sortTimeDescLayout = (GLLinearLayout) findViewById(R.id.folder_app_sort_time_dsc);
		sortTimeDescLayout.setClipChildren(false);
		this.sortTimeDescButton = new GLModel3DView(getContext(), ScreenUtil.dpToPx(25.0F), ScreenUtil.dpToPx(25.0F));
		this.sortTimeDescButton.setBackgroundDrawable(IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog.getSortTimeFar().getDrawable());
		this.sortTimeDescButton.setAlternateStyle(true);
		this.sortTimeDescButton.setOnClickListener(this);
		sortTimeDescLayout.addView(this.sortTimeDescButton);

		// The grid reports slot moves, item changes and visibility changes back to this dialog,
		// and it keeps this dialog as its Releasable.
		this.gridView = ((FolderGridView) findViewById(R.id.folder_grid));
		this.gridView.setGridCallback(this);
		this.gridView.setReleasable(this);

		this.pageIndicator = ((LineSliderIndicator) findViewById(R.id.folder_indicator));
		this.pageIndicator.setColors(theme.getIndicatorLine2().getGLDrawable(), theme.getIndicatorLine().getGLDrawable());

		// Large screens read a separate set of dimension resources for icon, cover, font and text
		// padding sizes.
		if (!ScreenUtil.isLargeScreen)
		{
			this.folderIconSize = getResources().getDimensionPixelSize(R.dimen.folder_icon);
			this.folderCoverSize = getResources().getDimensionPixelSize(R.dimen.folder_cover);
			this.appIconFontSize = getResources().getDimensionPixelSize(R.dimen.app_icon_font_size);
			this.appIconTextPad = getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad);
		}
		else
		{
			this.folderIconSize = getResources().getDimensionPixelSize(R.dimen.folder_icon_pad);
			this.folderCoverSize = getResources().getDimensionPixelSize(R.dimen.folder_cover_pad);
			this.appIconFontSize = getResources().getDimensionPixelSize(R.dimen.app_icon_font_size_pad);
			this.appIconTextPad = getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad_pad);
		}

		// The cover view gets a square of folderCoverSize on each side.
		GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(this.folderCoverSize, this.folderCoverSize);

		this.coverView = findViewById(R.id.folder_cover);
		this.coverView.setBackgroundDrawable(theme.getFolderIconFace().getDrawable());
		this.coverView.setLayoutParams(params);

		this.iconHalfSize = (this.folderIconSize / 2);
		this.scaleIconPadding = (getResources().getDimensionPixelSize(R.dimen.folder_scale_icon_padding));

		// Both flips rotate the cover over 150 ms: open goes from 0 to 45 degrees and close goes
		// from 45 back to 0.
		this.openAnim = new FolderFlipAnimation(0.0F, 45.0F, this.coverView);
		this.openAnim.setDuration(150L);
		this.closeAnim = new FolderFlipAnimation(45.0F, 0.0F, this.coverView);
		this.closeAnim.setDuration(150L);

		// The dialog starts with its layers hidden. open() or the fade makes them visible again.
		setLayersVisible(false);

		setClipChildren(false);

		// Registering with LauncherApplication lets messages reach handleMessage.
		LauncherApplication.registerHandler(this);

		updateDensity();

		setOnClickListener(this);
		// Margins are applied last, once bgLayout, topLayout, pageIndicator and gridView are all
		// resolved.
		applyDialogMargins();
	}

	/**
	 * The method lays out the name bar, the page indicator margin and the grid padding for the
	 * current orientation. The small-screen branch reads the landscape field, so
	 * applyDialogMargins must run first, and it does so by calling this method at its end.
	 */
	private void applyLayoutPadding()
	{
		// Large screens resolve orientation locally. Setting 0 means portrait, 1 means landscape,
		// and any other value follows the configuration, where 2 is landscape.
		boolean isLandscape = true;
		if (ScreenUtil.isLargeScreen)
		{
			int orientationMode = LauncherApplication.getSettingsManager().getScreenSettings().getOrientationMode();
			if (orientationMode == 0)
				isLandscape = false;
			else if ((orientationMode != 1) && (getResources().getConfiguration().orientation != 2))
				isLandscape = false;
			int padTop;
			int padBottom;
			int padLeft;
			int padRight;
			int indicatorTopPadding;
			int indicatorAddTop;
			int indicatorAddBottom;
			int gridSidePadding;
			if (isLandscape)
			{
				padTop = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_top_pad);
				padBottom = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_bottom_pad);
				padLeft = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_left_landscape_pad);
				padRight = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_left_landscape_pad);
				indicatorTopPadding = getResources().getDimensionPixelSize(R.dimen.folder_indicator_padding_landscape_pad);
				indicatorAddTop = (int) getResources().getDimension(R.dimen.folder_indicator_padding_landscape_pad);
				gridSidePadding = (int) getResources().getDimension(R.dimen.appdrawer_left_padding_landscape_pad);
				indicatorAddBottom = 0;
			}
			else
			{
				padTop = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_top_pad);
				padBottom = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_bottom_pad);
				padLeft = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_left_portrait_pad);
				padRight = getResources().getDimensionPixelSize(R.dimen.folder_name_padding_left_portrait_pad);
				indicatorTopPadding = getResources().getDimensionPixelSize(R.dimen.folder_indicator_padding_portrait_pad);
				indicatorAddTop = (int) getResources().getDimension(R.dimen.folder_indicator_padding_portrait_pad);
				indicatorAddBottom = (int) getResources().getDimension(R.dimen.folder_indicator_padding_portrait_pad);
				gridSidePadding = (int) getResources().getDimension(R.dimen.appdrawer_left_padding_portrait_pad);
			}
			// New layout params replace those from the layout file. The left and right margins
			// both use the same left dimension.
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			topParams.setMargins(padLeft, padTop, padRight, padBottom);
			this.topLayout.setLayoutParams(topParams);
			FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			indicatorParams.setMargins(0, indicatorTopPadding, 0, 0);
			this.pageIndicator.setLayoutParams(indicatorParams);
			// The indicator's top padding is also used as the grid's top padding. In landscape the
			// grid gets no bottom padding.
			this.gridView.setPadding(gridSidePadding, indicatorAddTop, gridSidePadding, indicatorAddBottom);
		}
		// On small screens only the name bar's bottom margin and the indicator's top margin
		// change. Other margins are kept, and a view whose params are not set yet is skipped.
		if (!ScreenUtil.isLargeScreen)
		{
			ViewGroup.LayoutParams topLayoutParams = this.topLayout.getLayoutParams();
			if (topLayoutParams != null)
			{
				int id = landscape ? R.dimen.classic_folder_rename_edit_margin_top_land
						: R.dimen.classic_folder_rename_edit_margin_top;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayoutParams;
				params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, getResources().getDimensionPixelSize(id));
				this.topLayout.setLayoutParams(topLayoutParams);
			}
			ViewGroup.LayoutParams indicatorParams = this.pageIndicator.getLayoutParams();
			if (indicatorParams != null)
			{
				int id = landscape ? R.dimen.folder_indicator_margin_top_land
						: R.dimen.folder_indicator_margin_top;
				FrameLayout.LayoutParams indParams = (FrameLayout.LayoutParams) indicatorParams;
				indParams.setMargins(indParams.leftMargin, getResources().getDimensionPixelSize(id), indParams.rightMargin, indParams.bottomMargin);
				this.pageIndicator.setLayoutParams(indicatorParams);
			}
		}
	}

	/**
	 * The method sizes bgLayout with margins from dimension resources, chosen by screen size and
	 * orientation, and applies the theme's box background and border.
	 */
	private void applyDialogMargins()
	{
		GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(GLRelativeLayout.LayoutParams.MATCH_PARENT, GLRelativeLayout.LayoutParams.MATCH_PARENT);
		UserFolderDialogTheme theme = IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog;
		Drawable bgDrawable = theme.getFolderBoxBg().getDrawable();
		// With no background drawable the padding stays zero, so the margins are used as read.
		Rect padding = new Rect();
		if (bgDrawable != null)
			bgDrawable.getPadding(padding);
		int orientationMode = LauncherApplication.getSettingsManager().getScreenSettings().getOrientationMode();
		// Orientation is resolved the same way as in applyLayoutPadding, but here the result is
		// stored in the field.
		landscape = false;
		if (orientationMode != 0)
		{
			if (orientationMode == 1)
				landscape = true;
			else
				landscape = getResources().getConfiguration().orientation == 2;
		}
		int t;
		int b;
		int l;
		int r;
		if (ScreenUtil.isLargeScreen)
		{
			if (landscape)
			{
				// Each margin has the background's padding on that side taken off, so the padded
				// content edge lands at the dimension value. For example, a 40 px margin with 12
				// px padding becomes 28 px.
				t = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_top_landscape_pad) - padding.top;
				b = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_bottom_landscape_pad) - padding.bottom;
				l = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_left_landscape_pad) - padding.left;
				r = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_right_landscape_pad) - padding.right;
			}
			else
			{
				t = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_top_portrait_pad) - padding.top;
				b = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_bottom_portrait_pad) - padding.bottom;
				l = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_left_portrait_pad) - padding.left;
				r = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_right_portrait_pad) - padding.right;
			}
		}
		else
		{
			// On small screens the left and right margins do not depend on orientation.
			l = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_left) - padding.left;
			r = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_right) - padding.right;
			if (landscape)
			{
				t = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_top_landscape) - padding.top;
				b = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_bottom_landscape) - padding.bottom;
			}
			else
			{
				b = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_bottom) - padding.bottom;
				t = getResources().getDimensionPixelSize(R.dimen.folder_dailog_margin_top) - padding.top;
			}
		}
		params.setMargins(l, t, r, b);
		this.bgLayout.setBorderDrawable(theme.getAppDrawerBorderBg().getDrawable());
		if (bgDrawable != null)
			this.bgLayout.setBackgroundDrawable(bgDrawable);
		this.bgLayout.setLayoutParams(params);
		this.bgLayout.setContentHeight(bgLayout.getHeight());
		// This runs last, so it sees the landscape value just computed.
		applyLayoutPadding();
	}

	public void setLauncher(LauncherHost host)
	{
		this.launcherHome = host;
		this.gridView.setLauncher(host);
	}

	/**
	 * bottomLayout is left alone when it is GONE. prepareFolder hides it for recommend folders,
	 * and this method must not bring it back.
	 */
	final void setLayersVisible(boolean vis)
	{
		if (!vis)
		{
			this.bgLayout.setVisibility(GLView.INVISIBLE);
			this.topLayout.setVisibility(GLView.INVISIBLE);
			if (this.bottomLayout.getVisibility() != GLView.GONE)
				this.bottomLayout.setVisibility(GLView.INVISIBLE);
			this.dialogLayout.setVisibility(GLView.INVISIBLE);
		}
		else
		{
			this.topLayout.setVisibility(GLView.VISIBLE);
			if (this.bottomLayout.getVisibility() != GLView.GONE)
				this.bottomLayout.setVisibility(GLView.VISIBLE);
			this.bgLayout.setVisibility(GLView.VISIBLE);
			this.dialogLayout.setVisibility(GLView.VISIBLE);
		}
	}

	/**
	 * Hiding the dialog also makes the folder container visible again and takes it out of edit
	 * mode, because startOpenAnimation made it invisible.
	 */
	private void setDialogVisible(boolean vis)
	{
		if (vis)
		{
			setVisibility(GLView.VISIBLE);
		}
		else
		{
			setVisibility(GLView.GONE);
			this.folderContainer.setVisibility(GLView.VISIBLE);
			this.folderContainer.setEditMode(false);
		}
	}

	public void setDragSource(DragController source)
	{
		this.gridView.setDragHandler(source);
	}

	/**
	 * A suspended dialog stays shown under another layer but takes no part until it opens again.
	 */
	public void setSuspended(boolean suspended)
	{
		this.interactive = !suspended;
		invalidate();
	}

	/**
	 * open() uses this to choose plainAnim.
	 */
	public boolean isFolderVisible()
	{
		return this.folderContainer.isContentReady();
	}

	/**
	 * The method binds the dialog to the container and starts the open sequence; a null container
	 * is ignored. The transition itself starts in onLayout, once it sees the pendingLayout flag
	 * that prepareFolder set.
	 */
	public void open(FolderViewContainer container, PointF startPoint)
	{
		if (container == null)
			return;
		saveOnDismiss = true;
		folderContainer = container;
		folderType = container.getFolderType();
		// Rotations above 180 degrees become their negative equivalent, so the dialog turns the
		// short way. For example, 350 becomes -10.
		folderRotation = container.getRotation();
		if (folderRotation > 180.0F)
			folderRotation = -(360.0F - folderRotation);
		folderInfo = null;
		folderInfo = container.getFolderInfo();
		// This is read before prepareFolder resets the readiness flags.
		plainAnim = isFolderVisible();
		// This is called after folderInfo is assigned, so a custom face takes effect.
		updateIconBackground();
		if (folderStyle != 0)
			setClipChildren(false);
		prepareFolder();
		// Without a given start point, the container's window position is used.
		if (startPoint == null)
			captureAnchor();
		else
			this.startPoint = startPoint;
		opening = false;

		setDialogVisible(true);
		LauncherApplication.getLauncherHost().setBarsVisible(false);
		// Style 0 shows its layers at once. Other styles clear bgLayout's animating child and let
		// the fade reveal the layers.
		if (folderStyle == 0)
		{
			setLayersVisible(true);
		}
		else
		{
			bgLayout.setAnimatingChild(null);
		}
		setWorkspaceVisible(true, true);
	}

	/**
	 * The method chooses the cover face. Icon type 5 decodes the second custom byte array when
	 * both arrays are present. Any other non-zero type loads the drawable named folder_icon_face
	 * from the custom package. If either lookup gives nothing, or there is no custom type, the
	 * theme face is used.
	 */
	private void updateIconBackground()
	{
		GLDrawable coverDrawable = null;
		UserFolderDialogTheme theme = IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog;

		if ((folderInfo != null) && (folderInfo.iconTypeCustom != 0))
		{
			if (folderInfo.iconTypeCustom == 5)
			{
				if ((folderInfo.iconBitmapCustom != null) && (folderInfo.iconBitmapCustom2 != null))
				{
					Bitmap bitmap = BitmapFactory.decodeByteArray(folderInfo.iconBitmapCustom2, 0, folderInfo.iconBitmapCustom2.length);
					coverDrawable = GLDrawable.getDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
				}
			}
			else
			{
				coverDrawable = FolderView.loadDrawable(folderInfo.iconPackageCustom, "folder_icon_face");
			}
		}

		if (coverDrawable == null)
		{
			coverDrawable = theme.getFolderIconFace().getGLDrawable();
		}

		if (coverDrawable != null)
		{
			this.coverView.setBackgroundDrawable(coverDrawable);
		}
	}

	/**
	 * The grid takes over the drag controller's scroll callback, and the previous callback is kept
	 * in dragHandler. resetState restores it, so these two calls must stay paired.
	 */
	private void registerDragHandler()
	{
		this.dragHandler = launcherHome.getDragController().getScrollCallback();
		launcherHome.getDragController().setScrollCallback((DragCallbacks) gridView);
	}

	/**
	 * The density is cached, and the icon padding is chosen for the display size.
	 */
	private void updateDensity()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.density = metrics.density;
		if ((metrics.widthPixels == 720) && (metrics.heightPixels == 1184) && (this.density == 2.0F))
		{
			this.iconPadX = PAD_SMALL_DP;
			this.iconPadY = PAD_SMALL_DP;
			return;
		}
		this.iconPadX = PAD_TINY_DP;
		this.iconPadY = PAD_TINY_DP;
	}

	public void closeFolder(boolean dismissOnly)
	{
		// A close that arrives while the grid is busy is deferred, not dropped. Before the content
		// is ready it sets pendingClose, which is acted on once the items have shown. Otherwise it
		// sets pendingVisible, which release turns into startDismissAnimation.
		if ((gridView.isScrolling()) || (gridView.isAnimating()) || (!contentReady) || (closing) || (gridView.isDragging())
				|| (gridView.isDropping()))
		{
			if (!contentReady)
			{
				pendingClose = true;
				return;
			}
			if (!pendingVisible)
			{
				pendingVisible = true;
			}
			return;
		}

		// Past the guard, this close happens now, so any earlier deferred close is cleared.
		pendingClose = false;
		// An open popup menu takes this close for itself, and the folder stays open.
		if (PopupMenuManager.isMenuShowing())
		{
			PopupMenuManager.dismissMenu();
			return;
		}
		// When dismissOnly is set and the grid is in edit mode, the call only leaves edit mode.
		// Style 0 then sends sendSortRequest, which acts only for type 1.
		if ((dismissOnly) && (gridView.isEditMode()))
		{
			this.gridView.exitEditMode();
			if (folderStyle == 0)
				sendSortRequest();
			return;
		}

		// The name is committed before the items animate out. The listener's onClose runs after
		// the close animation has started.
		setWorkspaceVisible(false, true);
		gridView.cancelLongPress();
		commitName();
		animateItemsOut(false);
		hideKeyboard();

		if (listener != null)
			listener.onClose(this);
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * The dialog counts as busy until content is ready, while suspended, while closing or while a
	 * close animation runs.
	 */
	public boolean isBusy()
	{
		return !this.contentReady || !this.interactive || this.closing || !this.idle;
	}

	public boolean isAnimatingItems()
	{
		return this.animatingItems;
	}

	public boolean canInteract()
	{
		return (this.interactive) && (!this.closing) && (this.idle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// In compact mode bgLayout is moved up by the tab area height, clamped at 0, and keeps its
		// height. For example, a top of 300 with a 120 px tab area becomes 180, and a top of 80
		// becomes 0.
		if (compact)
		{
			left = bgLayout.getLeft();
			right = bgLayout.getRight();
			top = bgLayout.getTop() - EffectMixSettingLayer.tabAreaHeight;
			if (top < 0)
				top = 0;
			bottom = bgLayout.getHeight() + top;
			bgLayout.layout(left, top, right, bottom);
		}
		// The open transition waits for the first layout after prepareFolder, so captureLayout
		// reads real sizes.
		if (this.pendingLayout)
		{
			this.pendingLayout = false;
			startTransition();
		}
	}

	/**
	 * The method captures bounds and anchors, then starts the open animation for the current
	 * style. For style 0, the folder content's size relative to bgLayout gives the starting scale.
	 * For example, a 96x96 content view over a 960x1200 bgLayout gives 0.1 by 0.08.
	 */
	private void startTransition()
	{
		captureLayout();
		computeAnchorPoints();
		if (this.folderStyle == 0)
		{
			GLView stateView = folderContainer.getFolderContent();
			float scaleX = (float) stateView.getWidth() / bgLayout.getWidth();
			float scaleY = (float) stateView.getHeight() / bgLayout.getHeight();
			int[] coords = new int[2];
			stateView.getLocationInWindow(coords);

			float offsetX;
			float offsetY;
			// For type 2 the location is converted through the Dock layer, and the scale is
			// multiplied by the root view's projection scale at depth -30.
			if (this.folderType == 2)
			{
				CanvasSaver.convertLocation(coords, 2);
				((Dock) this.launcherHome.getLayer(5)).toGlobalLocation(coords[0], coords[1], coords);
				float scale = getGLRootView().getProjectScale(-30.0F);
				offsetX = coords[0] - bgLayout.getLeft();
				offsetY = coords[1] - bgLayout.getTop();
				scaleX *= scale;
				scaleY *= scale;
			}
			else
			{
				CanvasSaver.convertLocation(coords, 1);
				offsetX = coords[0] - bgLayout.getLeft();
				offsetY = coords[1] - bgLayout.getTop();
			}
			// The grid ignores touches while the flip runs.
			this.gridView.setTouchable(false);
			FolderAnimations.startFlipAnimation(this.folderRotation, this.folderType, folderContainer, bgLayout, Boolean.valueOf(false), scaleX, scaleY, offsetX, offsetY, 500, new FolderDialogOpenListener(this, stateView));
		}
		else
		{
			FolderAnimations.startRotateAnimation(this.folderRotation, this.folderType, this.folderContainer, this.opening, this.startPoint.x, this.endPoint.x, this.startPoint.y, this.endPoint.y, 400, new FolderDialogRefreshListener(this));
		}
	}

	/**
	 * The method tells the host layers the folder opened, which is skipped in compact mode. It
	 * also replaces any pending MSG_OPEN_ANIM with one due in 100 ms, then notifies the listener.
	 */
	final void onShown()
	{
		if (!compact)
		{
			sendFolderMessage(true);
		}
		handler.removeMessages(MSG_OPEN_ANIM);
		handler.sendEmptyMessageDelayed(MSG_OPEN_ANIM, 100L);
		if (this.listener != null)
			this.listener.onOpen(this);
	}

	/**
	 * The cover flip starts at the current animation time, pivoting at x 0, y folderIconSize. The
	 * folder container is hidden because dispatchDraw now draws it at endPoint while bgVisible is
	 * true.
	 */
	final void startOpenAnimation()
	{
		if (!this.opening)
		{
			this.animating = true;
			this.bgVisible = true;
			this.animMode = 0;
			this.openAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
			this.openAnim.setPivot(0.0F, this.folderIconSize);
			if (shouldAnimate())
				this.folderContainer.setTitleVisible(false);
			this.folderContainer.clearAnimation();
			this.folderContainer.setVisibility(GLView.INVISIBLE);
			if (this.folderStyle != 0)
				this.folderContainer.getFolderView().setShowPreview(false);
		}
	}

	/**
	 * Style 0 finishes at once. Other styles set opening to true and run the rotate transition in
	 * reverse.
	 */
	final void startCloseAnimation()
	{
		if (this.folderStyle == 0)
		{
			finishDismiss();
		}
		else
		{
			this.opening = true;
			FolderAnimations.startRotateAnimation(this.folderRotation, this.folderType, this.folderContainer, this.opening, this.startPoint.x, this.endPoint.x, this.startPoint.y, this.endPoint.y, 400, new FolderDialogTransitionListener(this));
		}
	}

	/**
	 * The method hides the dialog's folder copy, restores the container's preview and label (type
	 * 2 hides the label), stops the grid and removes it from layout.
	 */
	final void onHideDone()
	{
		this.bgVisible = false;
		if (folderType == 2)
		{
			this.folderContainer.hideTitle();
		}
		else if (shouldAnimate())
		{
			this.folderContainer.setTitleVisible(true);
		}
		this.folderContainer.getFolderView().setShowPreview(true);
		this.gridView.stopScroll();
		this.gridView.setVisibility(GLView.GONE);
		if (this.bottomLayout.getVisibility() != GLView.GONE)
		{
			this.bottomLayout.setVisibility(GLView.INVISIBLE);
		}
	}

	/**
	 * The method resets the per-open flags and builds the grid's adapter. folderItems becomes the
	 * same list object as folderInfo.contents, so later edits to folderItems change the folder's
	 * contents directly.
	 */
	private void prepareFolder()
	{
		if ((this.folderInfo != null) && (this.folderInfo.contents != null))
		{
			this.folderItems = this.folderInfo.contents;
		}
		updateSortState();

		this.contentReady = false;
		this.interactive = true;
		this.animStartTime = -1L;
		this.bgVisible = false;
		this.pendingLayout = true;
		this.animDuration = 200.0F;
		this.animState = STATE_NONE;
		this.orderChanged = false;
		this.animating = false;
		this.idle = true;
		this.clipChildren = true;
		this.itemsShown = false;
		this.pendingClose = false;

		this.gridView.setEditable(true);
		bottomLayout.setVisibility(GLView.VISIBLE);
		// Recommend folders get their adapter from the recommend manager, with no bottom bar and
		// no editing.
		if (this.folderInfo.isRecommandFolder())
		{
			this.adapter = LauncherApplication.getRecommendManager().createAdapter(this.folderType);
			bottomLayout.setVisibility(GLView.GONE);
			this.gridView.setEditable(false);
		}
		else
		{
			this.adapter = new FolderIconAdapter(getContext(), 0, this.folderItems, this.folderType);
		}

		this.gridView.setAdapter(this.adapter);
		this.gridView.setLoopScroll(false);
		this.gridView.setFolderType(this.folderType);

		this.gridView.setVisibility(GLView.VISIBLE);
		// The indicator is synced to the pages the new adapter produced.
		this.pageIndicator.setPageCount(this.gridView.getPageCount());
		this.pageIndicator.setCurrentPage(this.gridView.getCurrentPage());

		this.gridView.setIconsVisible(true);
		this.gridView.setScrollEnabled(true);

		if ((this.nameEdit != null) && (this.folderInfo != null))
		{
			this.nameEdit.setText(this.folderInfo.title);
		}

		// This sets the overridden alpha, so drawing starts fully opaque.
		setAlpha(255);
		updatePadding();
	}

	/**
	 * The method shows the folder's stored sort, or no sort when the callback or the container is
	 * missing.
	 */
	private void updateSortState()
	{
		if ((this.callback != null) && (this.folderContainer != null))
		{
			applySortIcons(this.callback.getFolderState(this.folderContainer.getFolderId(), this.folderType == 1));
			return;
		}

		applySortIcons(-1);
	}

	// Dims the previously selected sort button and highlights the new one
	void applySortIcons(int sort)
	{
		// The method returns early until onFinishInflate has created all three buttons.
		if ((this.sortNameButton == null) || (this.sortTimeAscButton == null) || (this.sortTimeDescButton == null))
			return;
		UserFolderDialogTheme theme = IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog;
		// The switch on the previous sortMode runs first, and -1 dims all three buttons to alpha
		// 128. Then the new sort's button gets its full icon. For example, going from 2 to 1 dims
		// the time-ascending button and restores the name button.
		switch (this.sortMode)
		{
			case -1 :
				this.sortNameButton.setBackgroundDrawable(
						ScreenUtil.drawableWithAlpha(getApplicationContext(), theme.getSortLetter().getDrawable(), 128));
				this.sortTimeAscButton.setBackgroundDrawable(
						ScreenUtil.drawableWithAlpha(getApplicationContext(), theme.getSortTimeNear().getDrawable(), 128));
				this.sortTimeDescButton.setBackgroundDrawable(
						ScreenUtil.drawableWithAlpha(getApplicationContext(), theme.getSortTimeFar().getDrawable(), 128));
				break;
			case 1 :
				this.sortNameButton.setBackgroundDrawable(
						ScreenUtil.drawableWithAlpha(getApplicationContext(), theme.getSortLetter().getDrawable(), 128));
				break;
			case 2 :
				this.sortTimeAscButton.setBackgroundDrawable(
						ScreenUtil.drawableWithAlpha(getApplicationContext(), theme.getSortTimeNear().getDrawable(), 128));
				break;
			case 3 :
				this.sortTimeDescButton.setBackgroundDrawable(
						ScreenUtil.drawableWithAlpha(getApplicationContext(), theme.getSortTimeFar().getDrawable(), 128));
				break;
			default :
				break;
		}

		switch (sort)
		{
			case 1 :
				this.sortNameButton.setBackgroundDrawable(theme.getSortLetter().getDrawable());
				break;
			case 2 :
				this.sortTimeAscButton.setBackgroundDrawable(theme.getSortTimeNear().getDrawable());
				break;
			case 3 :
				this.sortTimeDescButton.setBackgroundDrawable(theme.getSortTimeFar().getDrawable());
				break;
			default :
				break;
		}
		this.sortMode = sort;
	}

	/**
	 * The message is 6008 on open or 6009 on close, with folderStyle as the argument and the
	 * container as the payload. Type 1 sends to target 2, types 0 and 2 send to targets 1 and 5,
	 * and any other type sends nothing.
	 */
	final void sendFolderMessage(boolean open)
	{
		int param = open ? 6008 : 6009;
		if (this.folderType == 1)
		{
			LauncherApplication.sendMessage(2, this, param, this.folderStyle, new Object[]{folderContainer});
		}
		else if (this.folderType == 0)
		{
			LauncherApplication.sendMessage(1, this, param, this.folderStyle, new Object[]{folderContainer});
			LauncherApplication.sendMessage(5, this, param, this.folderStyle, new Object[]{folderContainer});
		}
		else if (folderType == 2)
		{
			LauncherApplication.sendMessage(1, this, param, this.folderStyle, new Object[]{folderContainer});
			LauncherApplication.sendMessage(5, this, param, this.folderStyle, new Object[]{folderContainer});
		}
	}

	/**
	 * This starts the fade phase. Style 0 forces bgLayout to full opacity, because drawOpening
	 * fades only the other styles.
	 */
	final void beginOpening()
	{
		this.animState = STATE_OPENING;
		if (folderStyle == 0)
		{
			this.bgLayout.setAlpha(255);
			this.bgLayout.getBackground().setAlpha(255);
		}
		invalidate();
	}

	/**
	 * Setting animStartTime to -1 restarts the fade clock on the next drawAnimState frame.
	 */
	final void beginClose()
	{
		if (!compact)
			sendFolderMessage(false);
		this.interactive = true;
		this.animState = STATE_CLOSING;
		this.animStartTime = -1L;
	}

	/**
	 * The method records bgLayout's bounds as hitRect, gives the grid its on-screen rectangle and
	 * hands drag scrolling to the grid. It needs a finished layout, so it runs from onLayout.
	 */
	private void captureLayout()
	{
		this.bgWidth = this.bgLayout.getWidth();
		this.bgHeight = this.bgLayout.getHeight();
		int left = this.bgLayout.getLeft();
		int top = this.bgLayout.getTop();
		this.hitRect.set(left, top, left + this.bgWidth, top + this.bgHeight);
		int[] location = new int[2];
		this.gridView.getLocationInWindow(location);
		Rect screenRect = new Rect(location[0], location[1], location[0] + this.gridView.getWidth(),
				location[1] + this.gridView.getHeight());
		this.gridView.setScreenRect(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
		registerDragHandler();
	}

	private void captureAnchor()
	{
		if (this.folderContainer != null)
		{
			int[] pos = new int[2];
			this.folderContainer.getLocationInWindow(pos);
			this.startPoint = new PointF(pos[0], pos[1]);
		}
	}

	/**
	 * endPoint centres the folder horizontally in bgLayout, near its bottom edge: x is bg left +
	 * bgWidth/2 - fvWidth/2, and y is bg top + bgHeight - offsetY, plus 15 dp except in
	 * small-screen landscape. For example, bgLayout at (40, 200) sized 640x900, a folder 120 px
	 * wide and an offsetY of 10 give (300, 1090) before the 15 dp.
	 */
	private void computeAnchorPoints()
	{
		int[] pos = new int[2];
		this.bgLayout.getLocationInWindow(pos);
		int txtPad = getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad);
		GLTextViewWrapper tView = folderContainer.getTitleView();
		int txtHeight = tView.getHeight();
		// A label that is GONE counts as zero height.
		if (tView.getVisibility() == GLView.GONE)
			txtHeight = 0;
		int fvHeight = this.folderContainer.getHeight();
		int fvWidth = this.folderContainer.getWidth();
		int offsetX;
		int offsetY;
		int coverOffset;
		// Types 0 and 1 use the same offsets.
		if (folderType == 0)
		{
			offsetX = bgLayout.getWidth() / 2 - fvWidth / 2;
			offsetY = (fvHeight - folderIconSize - txtPad - txtHeight) / 2;
			coverOffset = 0;
		}
		else if (folderType == 1)
		{
			offsetX = bgLayout.getWidth() / 2 - fvWidth / 2;
			offsetY = (fvHeight - folderIconSize - txtPad - txtHeight) / 2;
			coverOffset = 0;
		}
		else if (folderType == 2)
		{
			// Type 2 ignores the label and shifts the cover anchor by the difference between the
			// icon size and the cover size.
			coverOffset = folderIconSize - this.folderCoverSize;
			offsetX = bgLayout.getWidth() / 2 - fvWidth / 2;
			offsetY = (fvHeight - folderIconSize) / 2;
		}
		else
		{
			coverOffset = 0;
			offsetY = 0;
			offsetX = 0;
		}

		pos[0] = offsetX + pos[0];
		if (landscape && !ScreenUtil.isLargeScreen)
		{
			pos[1] = pos[1] + bgLayout.getHeight() - offsetY;
		}
		else
		{
			pos[1] = pos[1] + bgLayout.getHeight() - offsetY + ScreenUtil.dpToPx(15.0F);
		}
		this.endPoint = new PointF(pos[0], pos[1]);
		// centerPoint is the icon's left edge inside the centred folder, at the vertical offset.
		int x = pos[0] + (fvWidth - folderIconSize) / 2;
		int y = coverOffset + (offsetY + pos[1]);
		this.centerPoint = new PointF(x, y);
	}

	@Override
	public void onClick(GLView view)
	{
		int sortType = 0;
		// Clicks are refused on the dialog itself and whenever theme mix mode is attached; in that
		// mode applyMixTheme opens the mix editor instead.
		if ((applyMixTheme(ThemeMixItem.folder)) || (view == this))
		{
			return;
		}

		if (LauncherApplication.getSettingsManager().getSecuritySettings().isScreenLocked())
		{
			performHapticFeedback(0, 1);
			ToastHelper.show(R.string.screen_locked);
			return;
		}
		this.lastClickedView = view;
		if (view == nameEdit)
		{
			// This opens the rename layer with the current name. Its result comes back as command
			// 6001, which handleMessage routes to renameFolder.
			LayerManager.getInstance().showInfoLayer(
					nameEdit.getText().toString(), 6, 6001, 0L, 1);
		}
		else if ((closing) || (this.sortPending) || (this.addingIcon) || (this.gridView.isSorting()))
		{
			return;
		}
		else if (view == addButton)
		{
			if ((closing) || (this.sortPending))
				return;
			if (folderType == 1)
			{
				StatsReporter.report(getApplicationContext(), "man_023", null);
			}

			// The add flow is split in two. The gather animation plays first, and
			// onModelAnimationEnd then clears closing and opens the app selector.
			this.gridView.prepareAdd();
			this.closing = true;
			this.addingIcon = true;
			setClipChildrenFlag(false);
			addButton.playGatherAnimation(this);
		}
		else if ((view == sortNameButton) || (view == sortTimeAscButton) || (view == sortTimeDescButton))
		{
			// Sorting runs only when the grid has children and item clicks are enabled. The
			// clicked button gives a sort type from 1 to 3, and the work is handed to
			// PackageLauncher.runOrDelay.
			if ((this.gridView == null) || (this.gridView.getChildCount() > 0))
			{
				if (this.itemsClickable)
				{
					if (this.lastClickedView == this.sortNameButton)
						sortType = 1;
					else if (this.lastClickedView == this.sortTimeAscButton)
						sortType = 2;
					else if (this.lastClickedView == this.sortTimeDescButton)
						sortType = 3;
					FolderDialogRefreshTask refreshTask = new FolderDialogRefreshTask(this, sortType);
					PackageLauncher.runOrDelay(mContext, refreshTask, 1, "folder_sort");
				}
			}
		}
	}

	/**
	 * The method gives the window point an item flies to or from. That point is the folder centre,
	 * raised by half the label height. The first three items lie on a diagonal spaced by
	 * scaleIconPadding: index 0 down-left, 1 at the centre, 2 up-right. Every later index uses the
	 * centre.
	 */
	private void computeIconPosition(int index, float[] positions)
	{
		float iconXCenter = endPoint.x + folderContainer.getWidth() / 2;
		float iconYCenter = endPoint.y + folderContainer.getHeight() / 2;
		GLTextViewWrapper txtView = folderContainer.getTitleView();
		iconYCenter -= txtView.getHeight() / 2;

		if (index < 3)
			switch (index)
			{
				case 0 :
					positions[0] = iconXCenter - scaleIconPadding;
					positions[1] = (scaleIconPadding + iconYCenter);
					break;
				case 1 :
					positions[0] = iconXCenter;
					positions[1] = iconYCenter;
					break;
				case 2 :
					positions[0] = iconXCenter + scaleIconPadding;
					positions[1] = iconYCenter - scaleIconPadding;
					break;
				default :
					break;
			}
		else
		{
			positions[0] = iconXCenter;
			positions[1] = iconYCenter;
		}
	}

	/**
	 * Only a reorder made by dragging is written back here.
	 */
	public void saveFolderChanges()
	{
		if (this.orderChanged)
		{
			this.folderContainer.setItems(this.folderItems);
			FolderDataManager.getInstance().addFolderItems(this.folderInfo, this.folderItems);
		}
	}

	/**
	 * This is the final step of every close path. It restores the folder icon, hides and resets
	 * the dialog, and then runs deferred work such as pendingIntent. resetState runs before the
	 * bars and the intent, so the dialog is already hidden by then.
	 */
	final void finishDismiss()
	{
		if (saveOnDismiss)
		{
			showEmptyHint();
		}
		if (folderType == 2)
		{
			LauncherApplication.sendMessage(5, null, 6025, 0, null);
		}
		if (gridView.isEditMode())
		{
			gridView.finishEditMode();
		}
		if (this.gridView != null)
		{
			this.gridView.clearAnimation();
			this.gridView.resetDrag();
		}

		FolderView fView = folderContainer.getFolderView();
		if (fView != null)
		{
			fView.setShowPreview(true);
			fView.clearFrontAnimation();
			fView.setVisibility(GLView.VISIBLE);
		}
		// The folder label animates back only when labels are shown and the folder is not type 2.
		boolean animate = shouldAnimate();
		if ((folderContainer.getFolderType() != 2) && (animate))
			this.folderContainer.animateTitle(true);
		resetState(saveOnDismiss);
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null)
		{
			DragController source = host.getDragController();
			ManagedLayer layer = LayerManager.getInstance().getLayer(27);
			// The bars come back only when no drag is running and layer 27 is absent.
			if ((source != null) && (!host.getDragController().isDragging()) && (layer == null))
			{
				host.setBarsVisible(true);
			}
			if ((folderType == 2) && (!this.compact))
			{
				((Workspace) host.getLayer(1)).setFolderIconVisible(true);
			}
		}
		if (this.popupMenu != null)
		{
			this.popupMenu.dismiss();
			this.popupMenu = null;
		}

		// The pending intent is launched only now, after the dialog is gone. One specific action
		// string starts a memory clear instead of launching.
		if (this.pendingIntent != null)
		{
			if ("com.evrotia.intent.action.CLEANMASTER".equals(pendingIntent.getAction()))
			{
				LayerManager.getInstance().startMemoryClear(1);
			}
			else
			{
				this.launcherHome.startIntent(this.pendingIntent, null);
			}

			this.pendingIntent = null;
		}

		hideKeyboard();
		RenderHelper renderHelper = LauncherApplication.getLauncherHost().getRenderHelper();
		if (renderHelper != null)
			renderHelper.reset();

		// Only style 0 reports onHide here.
		if ((folderStyle == 0) && (listener != null))
		{
			listener.onHide(this);
		}
	}

	/**
	 * Only type 1 sends this, as command 6019 carrying the grid's edit mode.
	 */
	public void sendSortRequest()
	{
		if (this.folderType == 1)
			LauncherApplication.sendMessage(2, this, 6019,
					this.folderStyle, new Object[]{Boolean.valueOf(this.gridView.isEditMode())});
	}

	/**
	 * The method flies each child of the first page from its preview position in the folder icon
	 * to its grid cell. Each child scales from 0.5 to 1 while it moves, and also fades in when
	 * plainAnim is false. Children are started from last to first.
	 */
	final void animateItemsIn()
	{
		this.gridView.setTouchable(false);
		ArrayList childList = this.gridView.getPageChildren(0);
		int childCount;
		if ((childList != null) && (childList.size() > 0))
		{
			childCount = childList.size();
		}
		else
		{
			childCount = 0;
		}

		// An empty page is ready at once. Any close that was deferred meanwhile is posted.
		if (childCount == 0)
		{
			this.contentReady = true;
			setClipChildren(false);
			this.itemsShown = true;
			if (this.pendingClose)
				post(new FolderDialogDismissTask(this));
		}
		else
		{
			long animDuration = this.folderStyle == 1 ? 400L : this.folderStyle == 2 ? 300L : 300L;

			float[] opVec = new float[2];
			int[] iconPad = new int[2];
			int rowCount = this.gridView.getRowCount();
			int colCount = this.gridView.getColumnCount();
			boolean animate = shouldAnimate();
			for (int i = childCount - 1; i >= 0; i--)
			{
				GLLinearLayout child = (GLLinearLayout) childList.get(i);
				GLView textView = child.getChildAt(1);
				if (animate)
				{
					FolderAnimations.startFadeAnimation(textView, true);
				}
				computeIconPosition(i, opVec);
				child.getLocationInWindow(iconPad);
				// The target point is the child's centre, raised by appIconTextPad. The vertical
				// delta is negated, as with centerPoint in drawCloseAnim.
				iconPad[0] += child.getWidth() / 2;
				iconPad[1] = iconPad[1] + child.getHeight() / 2 - appIconTextPad;
				AnimationSet animSet = new AnimationSet(false);
				ScaleAnimation scaleAnim = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
				animSet.addAnimation(scaleAnim);
				animSet.addAnimation(new Translate3DAnimation(opVec[0] - iconPad[0], 0.0F, -(opVec[1] - iconPad[1]), 0.0F, 0.0F, 0.0F));

				if (!plainAnim)
				{
					AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
					child.setHasPixelOverlayed(false);
					animSet.addAnimation(alphaAnim);
				}
				animSet.setFillAfter(true);
				animSet.setDuration(animDuration);
				// The delay comes from computeStartOffset with direction 1. Style 1 waits 43 ms
				// per index, style 2 waits 100 ms per row, and style 0 has no delay. So in the
				// staggered styles the last index starts last.
				animSet.setStartOffset(computeStartOffset(folderStyle, i, rowCount, colCount, 1));
				animSet.setInterpolator(InterpolatorFactory.getInterpolator(5));
				child.startAnimation(animSet);
				animatingItems = true;
				// The listener is on the scale animation, and it ends up in onItemAnimEnd with
				// this child's index.
				scaleAnim.setAnimationListener(new FolderDialogFadeListener(this, child,
						animate, textView, i, childCount));
			}
		}
	}

	/**
	 * Only the callback for the last index finishes the opening. The method marks content ready,
	 * re-enables clipping, and reports the open to the host layers. Those messages are the
	 * counterparts of the ones notifyFolderState sends on close.
	 */
	void onItemAnimEnd(int index, int count)
	{
		if (index == count - 1)
		{
			this.animatingItems = false;
			this.itemsShown = true;
			this.contentReady = true;
			if (listener != null)
				listener.onShow(this);
			setClipChildren(true);
			this.gridView.setDisplayMode(this.folderContainer.getItemCount());
			if (folderStyle != 0)
			{
				if (folderType == 0)
				{
					LauncherApplication.sendMessage(1, this, 1126, 1, new Object[]{null});
					LauncherApplication.sendMessage(5, this, 1126, 2, new Object[]{null});
				}
				else if (folderType == 1)
				{
					LauncherApplication.sendMessage(2, this, 3032, 0, new Object[]{Boolean.valueOf(false)});
				}
			}
			// In theme mix mode the bars stay hidden, and a deferred close is not acted on.
			if (!applyMixTheme(ThemeMixItem.folder))
			{
				LauncherApplication.getLauncherHost().setBarsVisible(true);
				if (this.pendingClose)
					post(new FolderDialogHideTask(this));
			}
		}
	}

	/**
	 * This is the reverse of animateItemsIn, used by the closing paths. It does nothing while the
	 * grid is animating or while another close is running (idle is false).
	 */
	private void animateItemsOut(boolean isClosing)
	{
		if ((this.gridView.isAnimating()) || (!this.idle))
			return;
		LauncherApplication.getLauncherHost().setBarsVisible(false);
		sendSortRequest();
		setClipChildrenFlag(false);
		ArrayList childList = this.gridView.getCurrentChildren();
		int childCount;
		if ((childList != null) && (childList.size() > 0))
		{
			childCount = childList.size();
		}
		else
		{
			childCount = 0;
		}
		// With nothing to animate, the cover closes at once and MSG_CLOSE_ANIM follows in 200 ms.
		// A type 2 folder also sends 6018 and skips saving on dismiss.
		if (childCount == 0)
		{
			notifyFolderState();
			if (folderType == 2)
			{
				LauncherApplication.sendMessage(5, this, 6018, this.folderStyle, new Object[]{this.folderContainer});
				saveOnDismiss = false;
			}
			else
			{
				saveOnDismiss = true;
			}
			this.idle = false;
			this.closeAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
			this.closeAnim.setPivot(0.0F, this.coverView.getHeight());
			this.animMode = 1;
			invalidate();
			this.handler.removeMessages(MSG_CLOSE_ANIM);
			this.handler.sendEmptyMessageDelayed(MSG_CLOSE_ANIM, 200L);
		}
		else if (folderStyle == 0)
		{
			GLView sourceView = folderContainer.getFolderContent();
			float factorX = this.bgLayout.getWidth();
			float factorY = this.bgLayout.getHeight();
			float scaleX = sourceView.getWidth() / factorX;
			float scaleY = sourceView.getHeight() / factorY;
			int[] offsetPlain = new int[2];
			sourceView.getLocationInWindow(offsetPlain);

			float offsetX;
			float offsetY;
			if (folderType == 2)
			{
				CanvasSaver.convertLocation(offsetPlain, 2);
				((Dock) this.launcherHome.getLayer(5)).toGlobalLocation(offsetPlain[0], offsetPlain[1], offsetPlain);
				float scale = getGLRootView().getProjectScale(-30.0F);
				offsetX = offsetPlain[0] - this.bgLayout.getLeft();
				offsetY = offsetPlain[1] - this.bgLayout.getTop();
				scaleX *= scale;
				scaleY *= scale;
			}
			else
			{
				CanvasSaver.convertLocation(offsetPlain, 1);
				offsetX = offsetPlain[0] - this.bgLayout.getLeft();
				offsetY = offsetPlain[1] - this.bgLayout.getTop();
			}

			folderContainer.setVisibility(GLView.VISIBLE);

			onAnimPlaceholder();

			FolderAnimations.startFlipAnimation(this.folderRotation, this.folderType, folderContainer, this.bgLayout, Boolean.valueOf(true), scaleX, scaleY, offsetX, offsetY, 500, new FolderDialogShowListener(this, isClosing, sourceView, childCount));
		}
		else
		{
			int curAnimating = 0;
			float[] positions = new float[2];
			int[] coords = new int[2];
			LauncherApplication.getLauncherHost().setBarsVisible(false);
			int rowCount = this.gridView.getRowCount();
			int colCount = this.gridView.getColumnCount();
			boolean animate = shouldAnimate();
			// Children scale back to 0.5 over 250 ms while moving toward the preview positions.
			// Style 1 offsets by curAnimating, which counts up as i counts down, so the last child
			// leaves first. Style 2 waits (rowCount - row) * 50 ms, so lower rows leave first:
			// with 4 rows, row 3 waits 50 ms and row 0 waits 200 ms.
			for (int i = childCount - 1; i >= 0; i--)
			{
				GLLinearLayout child = (GLLinearLayout) childList.get(i);
				GLView textView = child.getChildAt(1);
				// A child with no view at index 1 is neither animated nor counted.
				if (textView != null)
				{
					if (animate)
					{
						FolderAnimations.startFadeAnimation(textView, false);
					}
					computeIconPosition(i, positions);
					child.getLocationInWindow(coords);
					coords[0] += child.getWidth() / 2;
					coords[1] = coords[1] + child.getHeight() / 2 - appIconTextPad;
					AnimationSet animSet = new AnimationSet(false);
					animSet.addAnimation(new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, 1, 0.5F, 1, 0.5F));
					animSet.addAnimation(new Translate3DAnimation(0.0F, positions[0] - coords[0], 0.0F, -(positions[1] - coords[1]), 0.0F, 0.0F));
					if (!plainAnim)
					{
						AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
						child.setHasPixelOverlayed(false);
						animSet.addAnimation(alphaAnim);
					}
					animSet.setDuration(250L);
					if (folderStyle == 1)
						animSet.setStartOffset(computeStartOffset(folderStyle, curAnimating, rowCount, colCount, 2));
					else if (folderStyle == 2)
						animSet.setStartOffset(computeStartOffset(folderStyle, i, rowCount, colCount, 2));
					animSet.setInterpolator(new DecelerateInterpolator());
					child.startAnimation(animSet);
					animatingItems = true;
					curAnimating++;
					animSet.setAnimationListener(new FolderDialogAnimListener(this, textView,
							child, i, childCount));
				}
			}
		}
	}

	/**
	 * This tells the host layers that the folder is closing, for non-zero styles only. Type 0
	 * sends 1126 with argument 0 to targets 1 and 5. Type 1 sends 3032 with true to target 2.
	 * onItemAnimEnd sends the opening values.
	 */
	final void notifyFolderState()
	{
		if (folderStyle != 0)
		{
			if (folderType == 0)
			{
				LauncherApplication.sendMessage(1, this, 1126, 0, new Object[]{null});
				LauncherApplication.sendMessage(5, this, 1126, 0, new Object[]{null});
			}
			else if (folderType == 1)
			{
				LauncherApplication.sendMessage(2, this, 3032, 0, new Object[]{Boolean.valueOf(true)});
			}
		}
	}

	/**
	 * The method ends a close once the items are gone. The folder preview shows min(itemCount, 3)
	 * items, the grid is emptied and the cover flip starts. Only non-zero styles schedule
	 * MSG_CLOSE_ANIM.
	 */
	void closeWithItemCount(int itemCount)
	{
		if (itemCount >= 3)
		{
			folderContainer.setItemsDisplayed(true, 3);
		}
		else
		{
			folderContainer.setItemsDisplayed(true, itemCount);
		}

		if (folderStyle != 0)
		{
			onAnimPlaceholder();
			notifyFolderState();
		}

		this.interactive = false;
		setClipChildrenFlag(false);
		this.gridView.clearItems(true);
		this.gridView.setIconsVisible(false);
		this.saveOnDismiss = true;
		this.animMode = 1;
		this.closeAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		this.closeAnim.setPivot(0.0F, this.coverView.getHeight());
		if (this.folderStyle != 0)
		{
			this.handler.removeMessages(MSG_CLOSE_ANIM);
			this.handler.sendEmptyMessageDelayed(MSG_CLOSE_ANIM, 200L);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Until the dialog is idle, its items are shown and it is not closing, an ACTION_DOWN
		// outside hitRect before content is ready requests a close, which closeFolder defers
		// through pendingClose. Events are consumed here when a close is pending, the items are
		// shown, or the style is not 0. Only a style 0 dialog that is still opening passes them to
		// its children.
		if ((!this.idle) || (!this.itemsShown) || (this.closing))
		{
			if ((!this.contentReady) && (event.getAction() == MotionEvent.ACTION_DOWN) && (!this.pendingClose))
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (!this.hitRect.contains(x, y))
					closeFolder(false);
			}
			if ((this.pendingClose) || (this.itemsShown) || (this.folderStyle != 0))
				return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A tap is an up or cancel within 400 ms of the down and less than 4 dp away from it. A
		// tap outside hitRect closes the folder unless the preview layer is showing, and a tap
		// inside opens the theme mix editor when it is attached. The event is always consumed.
		if ((this.idle) && (this.itemsShown) && (!this.opening) && (!this.closing))
		{
			if ((event.getAction() != MotionEvent.ACTION_UP) && (event.getAction() != MotionEvent.ACTION_CANCEL))
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					this.touchDownX = event.getX();
					this.touchDownY = event.getY();
					this.touchDownTime = System.currentTimeMillis();
				}
			}
			else if ((System.currentTimeMillis() - this.touchDownTime < 400L)
					&& (GeometryUtils.distance(x, y, this.touchDownX, this.touchDownY) < ScreenUtil.dpToPx(4.0F)))
			{
				if (!this.hitRect.contains(x, y))
				{
					if (launcherHome.getPreviewLayer().getVisibility() == GLView.GONE)
					{
						closeFolder(false);
					}
				}
				else
				{
					applyMixTheme(ThemeMixItem.folder);
				}
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// While theme mix is attached, touches on the name field are taken by this view instead of
		// reaching the field. The coordinates are shifted by the topLayout and bgLayout offsets
		// because the field's hit rect is relative to topLayout.
		if ((ThemeMixManager.getInstance().isAttached()) && (this.nameEdit != null)
				&& (this.topLayout != null) && (this.bgLayout != null))
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			this.nameEdit.getHitRect(tempRect);
			if (tempRect.contains(x - this.topLayout.getLeft() - this.bgLayout.getLeft(),
					y - this.topLayout.getTop() - this.bgLayout.getTop()))
				return true;
		}
		return false;
	}

	@Override
	public void onSlotChanged(int source, int dest, boolean shift)
	{
		// The method moves the item at source to dest and shifts the items between them, mirroring
		// the move in the adapter. shift is true when source is before dest: [A,B,C,D] moved from
		// 1 to 3 gives [A,C,D,B]. When shift is false and source is after dest, moving 3 to 1
		// gives [A,D,B,C]. Exceptions are printed and the move is dropped.
		try
		{
			if ((this.folderItems != null) && (this.folderItems.size() > 0))
			{
				int i;
				if (shift)
				{
					ShortcutInfo info = (ShortcutInfo) this.folderItems.get(source);
					for (i = source; i < dest; i++)
					{
						this.folderItems.set(i, this.folderItems.get(i + 1));
					}
					this.folderItems.set(dest, info);
				}
				else
				{
					ShortcutInfo info = (ShortcutInfo) this.folderItems.get(source);
					for (i = source; i > dest; i--)
					{
						this.folderItems.set(i, this.folderItems.get(i - 1));
					}
					this.folderItems.set(dest, info);
				}
			}

			this.adapter.moveItem(source, dest, shift);

			this.gridView.onOrderChanged();
			// saveFolderChanges writes the list back only after this flag is set.
			this.orderChanged = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onItemsChanged(List itemOrder, boolean bounce)
	{
		// The method removes items at the given positions, last position first. For ascending
		// positions this keeps the earlier indices valid: [A,B,C,D] with [1,3] removes D, then B,
		// leaving [A,C].
		for (int i = itemOrder.size() - 1; i >= 0; i--)
		{
			ShortcutInfo info = (ShortcutInfo) this.folderItems.get(((Integer) itemOrder.get(i)));
			this.folderItems.remove(info);
		}

		if (bounce)
		{
			gridView.clearDisappearingChildren();
		}
	}

	@Override
	public void onIndexChanged(int index)
	{
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		// The adapter is rebound, and the indicator follows the new page count.
		this.gridView.setAdapter(this.adapter);
		this.pageIndicator.setPageCount(this.gridView.getPageCount());
		this.pageIndicator.setCurrentPage(this.gridView.getCurrentPage());
	}

	@Override
	public void onGatherToggled(boolean isGathered, int count, boolean animate)
	{
	}

	/**
	 * The method opens the app selector on the current items. The chosen list comes back as 6013
	 * for type 1, handled with notifyLauncher true, or as 6006 for other types, where the items
	 * are copied and nothing is broadcast.
	 */
	private void onAddShortcutPressed()
	{
		StatsReporter.report(getApplicationContext(), "scr_063", null);

		LauncherApplication.getLauncherHost().getPreviewLayer().setActive(false);
		DockActionRequest.getInstance().request(0);

		if (folderType == 1)
		{
			this.launcherHome.showAppSelector(this.folderItems, 6, 6013,
					FolderOpenController.getInstance(true));
		}
		else
		{
			this.launcherHome.showAppSelector(this.folderItems, 6, 6006,
					FolderOpenController.getInstance(false));
		}
	}

	public void setAddingFlag(boolean adding)
	{
		this.addingIcon = adding;
	}

	/**
	 * The new title is marked as user-set and persisted through the callback.
	 */
	private void renameFolder(String text)
	{
		this.folderInfo.title = text;
		this.folderContainer.setTitle(text);
		this.folderInfo.hasTitle = true;
		this.callback.updateFolder(folderContainer.getFolderType(), folderInfo);
	}

	/**
	 * The method applies a new item list by diffing it against folderItems. Items match by intent
	 * for type 1 and by id otherwise. If nothing was added or removed, the grid is restored and
	 * nothing is saved.
	 */
	private void updateItems(ArrayList items, boolean notifyLauncher)
	{
		ArrayList updatedItems = new ArrayList();
		if (notifyLauncher)
		{
			updatedItems.addAll(items);
		}
		else
		{
			// Without notifyLauncher, the folder gets its own ShortcutInfo copies rather than the
			// selector's objects.
			for (Iterator it = items.iterator(); it.hasNext(); )
			{
				ShortcutInfo info = (ShortcutInfo) it.next();
				updatedItems.add(new ShortcutInfo(info));
			}
		}

		this.addedItems.clear();
		this.removedItems.clear();

		for (Iterator it = folderItems.iterator(); it.hasNext(); )
		{
			ShortcutInfo item = (ShortcutInfo) it.next();
			if (!containsEquivalent(updatedItems, item))
				this.removedItems.add(item);
		}

		for (Iterator it = updatedItems.iterator(); it.hasNext(); )
		{
			ShortcutInfo item = (ShortcutInfo) it.next();
			if (!containsEquivalent(folderItems, item))
				this.addedItems.add(item);
		}

		if (((this.addedItems == null)
				|| (this.addedItems.size() == 0))
				&& ((this.removedItems == null)
				|| (this.removedItems.size() == 0)))
		{
			this.gridView.restoreAfterAdd();
			return;
		}

		if (folderInfo != null)
		{
			// Clicks are blocked and the page state is saved until refreshItems runs after the
			// grid's relayout.
			this.itemsClickable = false;
			this.savedItemCount = this.gridView.getPageCount();
			this.savedScrollPos = this.gridView.getCurrentPage();

			// The order is: persist the diff, drop the removed items, insert the added ones in
			// sort order, persist the whole list, then update folderInfo and the folder icon.
			callback.saveFolderItems(folderType, folderInfo.id, this.removedItems, this.addedItems);
			this.folderItems.removeAll(this.removedItems);
			reorderItems(this.addedItems);
			callback.addFolderItems(folderInfo, this.folderItems);
			this.folderInfo.contents = this.folderItems;
			this.folderContainer.setItems(this.folderItems);

			this.gridView.removeItems(this.removedItems);

			if (notifyLauncher)
				LauncherApplication.sendMessage(2, this, 6014, 0, new Object[]{folderInfo, removedItems, addedItems});
		}
	}

	/**
	 * The method centres a short item list vertically: each empty row adds half an item height at
	 * the top and at the bottom. For example, 5 items in 4 columns fill 2 of 4 rows, so with a 100
	 * px item height both sides gain 100 px. Screen type 2 first shrinks the item height by a
	 * tenth.
	 */
	private void updatePadding()
	{
		int paddingTop = landscape ? R.dimen.classic_user_folder_dialog_padding_top_land
				: R.dimen.classic_user_folder_dialog_padding_top;
		int paddingXTop = getResources().getDimensionPixelSize(paddingTop);
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.folder_edit_dialog_iconview_height);
		int count = folderItems.size();
		int columnCount = gridView.getColumnCount();
		int rowCount = gridView.getRowCount();
		int actualRows = (count + columnCount - 1) / columnCount;
		if (ScreenUtil.getScreenType() == 2)
		{
			itemHeight -= itemHeight / 10;
		}
		if (actualRows < rowCount)
		{
			int paddingBottom = itemHeight / 2 * (rowCount - actualRows);
			setPadding(getPaddingLeft(), paddingXTop + paddingBottom, getPaddingRight(), paddingBottom);
		}
		else
		{
			setPadding(getPaddingLeft(), paddingXTop, getPaddingRight(), 0);
		}
	}

	// Inserts the added items at the positions given by the folder's sort order
	private void reorderItems(List addedItems)
	{
		// The folder's stored sort becomes a comparator. Sort 1 is title ascending with sort 0.
		// Sorts 2 and 3 are getExistDateTime ascending or descending with sort 2. Any other value
		// is title ascending with sort 0.
		int sort = 2;
		int sortType = callback.getFolderState(folderContainer.getFolderId(), this.folderType == 1);
		String order = "ASC";
		String attr = "getTitle";
		switch (sortType)
		{
			case 1 :
				order = "ASC";
				attr = "getTitle";
				sort = 0;
				break;
			case 2 :
				order = "ASC";
				attr = "getExistDateTime";
				break;
			case 3 :
				order = "DESC";
				attr = "getExistDateTime";
				break;
			default :
				sort = 0;
				break;
		}
		List target = this.folderItems;
		for (Iterator it = addedItems.iterator(); it.hasNext(); )
		{
			ShortcutInfo add = (ShortcutInfo) it.next();
			int count = target.size();
			// An empty list simply takes the first item.
			if (count == 0)
			{
				target.add(add);
				continue;
			}
			// Each new item goes right after the last existing item that it compares greater than,
			// scanning from the end, or at the front if there is none. For example, in [A,C,E]
			// where only A and C compare lower, D lands at index 2.
			for (int i = count - 1; i >= 0; i--)
			{
				ItemInfo item = (ItemInfo) target.get(i);
				if ((item instanceof ShortcutInfo) && (ItemComparator.compare(attr, null, null, order, add, item, sort) > 0))
				{
					target.add(i + 1, add);
					break;
				}
				if (i == 0)
				{
					target.add(0, add);
				}
			}
		}
	}

	/**
	 * Cached views are dropped, so every cell is rebuilt, and the vertical padding is recomputed.
	 */
	public void refreshAfterChange()
	{
		adapter.clearViews();
		refreshGrid();
		updatePadding();
	}

	/**
	 * For type 1, items are the same when their intents are equal under filterEquals. For other
	 * types they are the same when their ids are equal.
	 */
	private boolean containsEquivalent(List list, ShortcutInfo item)
	{
		if (folderType == 1)
		{
			for (Iterator it = list.iterator(); it.hasNext(); )
			{
				ShortcutInfo info = (ShortcutInfo) it.next();
				if ((info.intent != null) && (info.intent.filterEquals(item.intent)))
					return true;
			}
			return false;
		}
		for (Iterator it = list.iterator(); it.hasNext(); )
		{
			ShortcutInfo shortcut = (ShortcutInfo) it.next();
			if (shortcut.id == item.id)
				return true;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Object sender, int command, int arg, Object... params)
	{
		// The method dispatches commands from other layers and results of this dialog's own
		// requests. It returns true for every command.
		switch (command)
		{
			// A theme change for icons rebuilds the adapter, and a change for folders reapplies
			// the dialog theme.
			case 224 :
				if (arg == ThemeMixItem.icon.ordinal())
				{
					rebuildAdapter();
					break;
				}
				if (arg == ThemeMixItem.folder.ordinal())
				{
					applyTheme();
				}
				break;
			// An item from another folder is removed first. A type 1 or type 2 folder left with
			// exactly one item then reports it with 6022. Otherwise the empty hint is sent, which
			// happens only if no items remain.
			case 1107 :
				if ((params != null) && (params.length > 0))
				{
					removeItemIfOtherFolder(params);
				}
				if ((this.folderType == 2) || (this.folderType == 1))
				{
					int messageType = this.folderType == 2 ? 5 : this.folderType == 1 ? 2 : 0;
					if ((this.folderItems != null) && (this.folderItems.size() == 1))
					{
						LauncherApplication.sendMessage(messageType, this, 6022, 0, new Object[]{folderContainer, folderItems.get(0)});
						break;
					}
				}
				showEmptyHint();
				break;
			// The item is taken out of the folder and the dialog closes with
			// startDismissAnimation.
			case 1111 :
				notifyFolderState();
				if ((params != null) && (params.length > 0))
				{
					removeAndUpdateAdapter((ShortcutInfo) params[0]);
				}
				startDismissAnimation();
				break;
			case 6001 :
				if ((params != null) && (params.length > 0))
				{
					renameFolder(params[0].toString());
				}
				break;
			case 6002 :
				if ((params != null) && (params.length > 0))
				{
					removeItem((ShortcutInfo) params[0]);
				}
				break;
			// params[1] is the target index, and a negative index appends the item.
			case 6003 :
				if ((params != null) && (params.length > 1))
				{
					int index = (Integer) params[1];
					insertItem((ShortcutInfo) params[0], index);
				}
				break;
			case 6004 :
				flushPendingItems();
				break;
			case 6005 :
				if ((params != null) && (params.length > 0))
				{
					renameItem(params);
				}
				break;
			case 6006 :
				if ((params != null) && (params.length > 0)
						&& ((params[0] instanceof ArrayList)))
				{
					updateItems((ArrayList) params[0], false);
				}
				break;
			case 6007 :
				if ((params != null) && (params.length > 0))
				{
					removeAndRefresh((ShortcutInfo) params[0]);
				}
				break;
			case 6010 :
				// The mix type is stored. 0 also makes the host leave theme mix mode.
				this.pendingAction = arg;
				if (this.pendingAction == 0)
				{
					LauncherApplication.getLauncherHost().resetMixMode();
				}
				break;
			// A list is the selector's result for type 1. A Boolean only refreshes edit mode when
			// the grid has a refresh pending.
			case 6013 :
				if ((params != null) && (params.length > 0))
				{
					if ((params[0] instanceof ArrayList))
					{
						updateItems((ArrayList) params[0], true);
						break;
					}
					if ((params[0] instanceof Boolean) && (gridView.isRefreshPending()))
					{
						gridView.refreshEditMode();
					}
				}
				break;
			case 6015 :
				if ((params != null) && (params.length > 0))
				{
					setDrawingEnabled(((Boolean) params[0]).booleanValue());
				}
				break;
			case 6020 :
				closeIfIdle(false);
				break;
			case 6021 :
				if ((params != null) && (params.length > 1))
				{
					refreshItemsFromSource((ArrayList) params[0], ((Boolean) params[1]).booleanValue());
				}
				break;
			case 6023 :
				if ((params != null) && (params.length > 0))
				{
					removeDisconnectedApps((ArrayList) params[0]);
				}
				break;
			default :
				break;
		}
		return true;
	}

	/**
	 * The method does nothing while the fade is in its closing phase. Style 0 animates the items
	 * out over 500 ms, and other styles flip the cover for 150 ms. Either way MSG_CLOSE_ANIM is
	 * posted after that duration, and nothing is saved on dismiss.
	 */
	private void startDismissAnimation()
	{
		int itemCount = 0;
		if (this.animState == STATE_CLOSING)
			return;
		sendSortRequest();

		onAnimPlaceholder();

		setWorkspaceVisible(false, true);
		long duration;
		if (folderStyle == 0)
		{
			duration = 500L;
			animateItemsOut(true);
		}
		else
		{
			duration = 150L;
			this.closeAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
			this.closeAnim.setPivot(0.0F, this.coverView.getHeight());
		}
		this.saveOnDismiss = false;
		if ((this.folderItems != null) && (this.folderItems.size() > 0))
		{
			itemCount = this.folderItems.size();
		}
		// The folder preview shows at most three items.
		if (itemCount >= 3)
		{
			this.folderContainer.setItemsDisplayed(true, 3);
		}
		else
		{
			this.folderContainer.setItemsDisplayed(true, itemCount);
		}

		this.animMode = 1;
		invalidate();
		this.handler.removeMessages(MSG_CLOSE_ANIM);
		this.handler.sendEmptyMessageDelayed(MSG_CLOSE_ANIM, duration);
	}

	private void flushPendingItems()
	{
		if (this.pendingUpdate)
		{
			folderContainer.setItems(this.folderItems);
			this.pendingUpdate = false;
		}
	}

	private void onAnimPlaceholder()
	{
	}

	/**
	 * The method removes the item, syncs the removal through the callback and rebuilds the grid.
	 * Type 1 also refreshes edit mode, and an empty adapter dims all three sort buttons.
	 */
	private void removeItem(ShortcutInfo shortcut)
	{
		if ((this.folderItems != null) && (this.folderItems.size() > 0))
		{
			this.folderItems.remove(shortcut);
		}

		this.folderContainer.setItems(this.folderItems);
		this.callback.syncShortcut(this.folderType, this.folderContainer.getFolderId(), shortcut);
		this.adapter.clearViews();
		refreshGrid();
		if (folderType == 1)
			this.gridView.refreshEditMode();

		if ((this.adapter != null) && (this.adapter.getCount() <= 0))
			applySortIcons(-1);
	}

	/**
	 * The item is removed only when its refId differs from this folder's id, which is read from
	 * the container's tag.
	 */
	private void removeItemIfOtherFolder(Object[] params)
	{
		if ((params[0] != null)
				&& ((params[0] instanceof ShortcutInfo)))
		{
			long refId = ((ShortcutInfo) params[0]).refId;
			if (((UserFolderInfo) this.folderContainer.getTag()).id != refId)
				removeAndUpdateAdapter((ShortcutInfo) params[0]);
		}
	}

	/**
	 * When the folder has no items, this sends 6012 with the folder style. The target follows
	 * folderType: 0 sends to 1, 1 to 2, 2 to 5, and any other type to 1.
	 */
	public void showEmptyHint()
	{
		if ((folderItems == null) || (folderItems.size() <= 0))
		{
			int messageType;
			switch (folderType)
			{
				case 0 :
					messageType = 1;
					break;
				case 1 :
					messageType = 2;
					break;
				case 2 :
					messageType = 5;
					break;
				default :
					messageType = 1;
					break;
			}
			LauncherApplication.sendMessage(messageType, this, 6012, folderStyle, new Object[]{folderContainer});
		}
	}

	/**
	 * This rebuilds every cell view. removeAndUpdateAdapter drops only the removed item's cached
	 * view. Both do nothing when the list is already empty.
	 */
	private void removeAndRefresh(ShortcutInfo shortcut)
	{
		if ((this.folderItems != null) && (this.folderItems.size() > 0))
		{
			this.folderItems.remove(shortcut);
			this.callback.syncShortcut(folderType, folderContainer.getFolderId(), shortcut);
			folderContainer.setItems(folderItems);
			adapter.clearViews();
			refreshGrid();
		}
	}

	private void removeAndUpdateAdapter(ShortcutInfo shortcut)
	{
		if ((this.folderItems != null) && (this.folderItems.size() > 0))
		{
			this.folderItems.remove(shortcut);
			this.callback.syncShortcut(folderType, folderContainer.getFolderId(), shortcut);
			folderContainer.setItems(folderItems);
			adapter.removeCachedView(shortcut);
			refreshGrid();
		}
	}

	/**
	 * This updates only the list, the folder icon and storage; the grid is not rebuilt here.
	 */
	private void insertItem(ShortcutInfo shortcut, int index)
	{
		if (index >= 0)
		{
			this.folderItems.add(index, shortcut);
		}
		else
		{
			this.folderItems.add(shortcut);
		}
		folderContainer.setItems(folderItems);
		callback.addShortcut(folderType, folderContainer.getFolderId(), shortcut);
	}

	/**
	 * params[0] is the new name and params[1] is the item id as a Long. Only the first item with
	 * that id is renamed and saved. The grid is rebuilt even when no item matched.
	 */
	private void renameItem(Object[] params)
	{
		String itemName = String.valueOf(params[0]);
		long itemId = (Long) params[1];
		if ((this.folderItems != null) && (this.folderItems.size() > 0))
		{
			for (int i = 0; i < this.folderItems.size(); i++)
			{
				ShortcutInfo shortcutInfo = (ShortcutInfo) this.folderItems.get(i);
				if (shortcutInfo.id == itemId)
				{
					shortcutInfo.title = itemName;
					shortcutInfo.hasTitle = true;
					FolderDataManager.getInstance().addToFolder(this.folderInfo.id, shortcutInfo);
					break;
				}
			}
		}
		this.folderInfo.contents = this.folderItems;
		this.folderContainer.setItems(this.folderItems);
		refreshGrid();
	}

	/**
	 * Rebinding the adapter rebuilds the pages, so the indicator is reset to the new count and
	 * current page.
	 */
	private void refreshGrid()
	{
		this.gridView.setAdapter(this.adapter);
		this.pageIndicator.setPageCount(this.gridView.getPageCount());
		this.pageIndicator.setCurrentPage(this.gridView.getCurrentPage());
	}

	/**
	 * This is the same 6 that the dialog passes to showInfoLayer and showAppSelector. Their
	 * results come back as commands 6001, 6006 and 6013, which this class handles.
	 */
	@Override
	public long getLayerId()
	{
		return 6L;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas)
	{
		// The folder copy is drawn first, under the dialog. Clipping, alpha and culling are
		// adjusted around super.dispatchDraw. The cover flip and the fade are drawn last, on top.
		if (drawEnabled)
		{
			canvas.save();
			drawOpenContent(canvas);
			canvas.restore();
			boolean facing = canvas.isCullFaceEnabled();
			// Culling is turned off for the frame, so faces turned away by the flip still draw. It
			// is restored at the end.
			if ((this.cullFaceFix) && (facing))
			{
				canvas.setCullFaceEnabled(false);
			}
			// For non-zero styles, clipping is off while content is not ready or the dialog is
			// suspended, so flying items are not cut at the grid edges.
			boolean doClip = (!this.contentReady) || (!this.interactive);
			if ((doClip) && (this.folderStyle != 0))
			{
				setClipChildren(false);
				this.bgLayout.setClipChildren(false);
				this.gridView.setClipEnabled(false);
			}
			int savedAlpha = canvas.getAlpha();
			if (alphaValue != 255)
				canvas.multiplyAlpha(alphaValue);
			super.dispatchDraw(canvas);
			drawMixBackground(canvas);
			canvas.setAlpha(savedAlpha);
			if (doClip)
			{
				setClipChildren(true);
				this.gridView.setClipEnabled(true);
			}

			// The clipChildren flag wins over the temporary settings once children are drawn.
			setClipChildren(clipChildren);
			bgLayout.setClipChildren(clipChildren);

			if (animating)
			{
				drawCloseAnim(canvas);
			}
			drawAnimState(canvas);
			if ((this.cullFaceFix) && (facing))
				canvas.setCullFaceEnabled(facing);
		}
	}

	/**
	 * While theme mix is attached and no fade is running, this draws the mix background over
	 * bgLayout's bounds at the folder item's alpha. It keeps requesting frames for as long as
	 * those conditions hold.
	 */
	private void drawMixBackground(GLCanvas canvas)
	{
		ThemeMixManager themeMixManager = ThemeMixManager.getInstance();
		if ((themeMixManager.isAttached()) && (getAnimState() == STATE_NONE))
		{
			int alpha = themeMixManager.getItemAlpha(ThemeMixItem.folder);
			if ((alpha > 0) && (themeMixManager.getBgDrawable() != null))
			{
				GLDrawable bgDrawable = themeMixManager.getBgDrawable();
				tempRect.set(
						bgLayout.getLeft(),
						bgLayout.getTop(),
						bgLayout.getRight(),
						bgLayout.getBottom()
				);
				// Bounds are reset only when they differ from bgLayout's current bounds.
				if (!bgDrawable.getBounds().equals(this.tempRect))
					bgDrawable.setBounds(this.tempRect);
				int saveAlpha = canvas.getAlpha();
				canvas.multiplyAlpha(alpha);
				bgDrawable.draw(canvas);
				canvas.setAlpha(saveAlpha);
			}
			invalidate();
		}
	}

	@Override
	public void draw(GLCanvas canvas)
	{
		if (drawEnabled)
			super.draw(canvas);
	}

	/**
	 * This overrides the view alpha. The value is only stored here and applied as a canvas
	 * multiplier in dispatchDraw.
	 */
	@Override
	public void setAlpha(int alpha)
	{
		this.alphaValue = alpha;
	}

	public void setClipChildrenFlag(boolean needFlag)
	{
		this.clipChildren = needFlag;
	}

	/**
	 * The method draws one frame of the cover flip at centerPoint, with y negated for the canvas.
	 * When drawFrame returns false, more frames follow, so a redraw is requested. When closeAnim
	 * ends, the folder preview is shown again. Nothing is drawn when plainAnim is false.
	 */
	private void drawCloseAnim(GLCanvas canvas)
	{
		if (!plainAnim)
			return;
		if (coverView == null)
		{
			return;
		}

		if (centerPoint != null)
			canvas.translate(this.centerPoint.x, -this.centerPoint.y, animOffsetY);
		if (animMode == 0)
		{
			if (!openAnim.drawFrame(canvas))
			{
				invalidate();
			}
		}
		else if (!closeAnim.drawFrame(canvas))
		{
			invalidate();
		}
		else
		{
			this.animating = false;
			this.folderContainer.getFolderView().setShowPreview(true);
		}
	}

	/**
	 * The folder container is drawn at endPoint and turned back by its own rotation about its
	 * centre, so the icon stands upright inside the dialog.
	 */
	private void drawOpenContent(GLCanvas canvas)
	{
		if (this.bgVisible)
		{
			canvas.translate(this.endPoint.x, this.endPoint.y);
			canvas.rotate(-this.folderRotation,
					folderContainer.getWidth() / 2,
					folderContainer.getHeight() / 2);
			this.folderContainer.draw(canvas);
		}
	}

	/**
	 * Progress is the elapsed time over animDuration, clamped to the range 0 to 1. For example,
	 * 100 ms into a 200 ms fade gives 0.5. OPENED is handled on the frame after drawOpening
	 * reached 1.
	 */
	private void drawAnimState(GLCanvas canvas)
	{
		if (this.animState == STATE_NONE)
		{
			return;
		}
		if (this.animState == STATE_OPENED)
		{
			this.animState = STATE_NONE;
			this.bgLayout.setVisibility(GLView.VISIBLE);
			if (this.folderStyle != 0)
			{
				this.handler.removeMessages(MSG_ANIM_FINISHED);
				this.handler.sendEmptyMessage(MSG_ANIM_FINISHED);
			}
			return;
		}
		float t;
		if (this.animStartTime == -1L)
		{
			this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
		}
		t = Math.max(0.0F, Math.min((AnimationUtils.currentAnimationTimeMillis() - this.animStartTime) / this.animDuration, 1.0F));
		if (this.animState == STATE_OPENING)
		{
			drawOpening(canvas, t);
		}
		else if (this.animState == STATE_CLOSING)
		{
			drawClosing(canvas, t);
		}
	}

	/**
	 * At progress 0.5, scale is 0.5 and alpha is 127, and the background gets 70 percent of that
	 * alpha, 88. Only non-zero styles fade and draw bgLayout here. The layers become visible only
	 * at the end.
	 */
	private void drawOpening(GLCanvas canvas, float progress)
	{
		float scale;
		int alpha;
		if (progress == this.animDoneValue)
		{
			scale = 1.0F;
			alpha = 255;
			this.animState = STATE_OPENED;
			this.animDuration = 200.0F;
			this.bgLayout.setVisibility(GLView.VISIBLE);
			this.topLayout.setVisibility(GLView.VISIBLE);
			if (this.bottomLayout.getVisibility() != GLView.GONE)
			{
				this.bottomLayout.setVisibility(GLView.VISIBLE);
			}
		}
		else
		{
			scale = lerp(this.animFromScale, this.animToScale, progress);
			alpha = (int) lerp(0.0F, 255.0F, progress);
		}

		if (this.folderStyle != 0)
		{
			this.bgLayout.setAlpha(alpha);
			this.bgLayout.getBackground().setAlpha((int) (alpha * 0.7F));
			canvas.save();
			drawChildContent(canvas, scale);
			canvas.restore();
		}
		invalidate();
	}

	private void drawChildContent(GLCanvas canvas, float scale)
	{
		drawChild(canvas, bgLayout, getDrawingTime());
	}

	/**
	 * At progress 1, finishDismiss runs from inside the draw pass. Before that, alpha falls from
	 * 255. bgLayout is set invisible, so from the next frame on it is drawn only here, with the
	 * fading alpha.
	 */
	private void drawClosing(GLCanvas canvas, float progress)
	{
		if (progress == animDoneValue)
		{
			if (folderStyle != 0)
			{
				bgLayout.setAlpha(0);
				bgLayout.getBackground().setAlpha(0);
			}
			finishDismiss();
		}
		else
		{
			float scale = lerp(animToScale, animFromScale, progress);
			int alpha = (int) lerp(255.0F, 0.0F, progress);
			canvas.save();

			if (folderStyle != 0)
			{
				bgLayout.setAlpha(alpha);
				bgLayout.getBackground().setAlpha(alpha);
				if (!bgLayout.isVisible())
					drawChildContent(canvas, scale);
				bgLayout.setVisibility(GLView.INVISIBLE);
			}
			canvas.restore();
			invalidate();
		}
	}

	/**
	 * This is linear interpolation. For example, lerp(0, 255, 0.5) is 127.5.
	 */
	private float lerp(float from, float to, float t)
	{
		return (to - from) * t + from;
	}

	/**
	 * The method clears per-folder state and cancels all three handler messages, so no late
	 * message acts on a closed dialog. It restores the saved drag scroll callback and hides the
	 * dialog.
	 */
	private void resetState(boolean isClosing)
	{
		this.folderInfo = null;
		if (this.gridView.getChildCount() > 0)
			this.gridView.clearItems(isClosing);
		this.animatingItems = false;
		this.idle = true;
		this.contentReady = false;
		this.startPoint = null;
		this.centerPoint = null;
		this.handler.removeMessages(MSG_CLOSE_ANIM);
		this.handler.removeMessages(MSG_ANIM_FINISHED);
		this.handler.removeMessages(MSG_OPEN_ANIM);

		this.launcherHome.getDragController().setScrollCallback(this.dragHandler);

		// If layer 2 is present and visible, it is sent 3039.
		if ((this.launcherHome.getLayer(2) != null)
				&& (this.launcherHome.getLayer(2).isVisible()))
			LauncherApplication.sendMessage(2, this, 3039, 0, (Object[]) null);
		setLayersVisible(false);
		setDialogVisible(false);
	}

	/**
	 * This runs the close that closeFolder deferred because the grid was busy.
	 */
	@Override
	public void release()
	{
		if (this.pendingVisible)
		{
			this.pendingVisible = false;
			startDismissAnimation();
		}
	}

	/**
	 * The method restores the page after updateItems. The saved page is clamped to the range 0 to
	 * pageCount - 1, or 0 when there are no pages. If pages were added, the grid snaps to the new
	 * last page; otherwise addedItems are inserted in place. Sort icons are then reapplied and
	 * clicks enabled again.
	 */
	public void refreshItems()
	{
		this.gridView.setAnimationCallback((AnimationCallback) null);
		int itemCount = this.gridView.getPageCount();
		this.gridView.setLayoutCallback(new FolderDialogCallback(this));

		this.savedScrollPos = Math.max(0, Math.min(this.savedScrollPos, itemCount - 1));
		this.gridView.setCurrentPage(this.savedScrollPos);
		if (itemCount > this.savedItemCount)
		{
			this.gridView.snapToPage(itemCount - 1);
		}
		else
		{
			this.gridView.addItems(this.addedItems);
		}

		this.savedItemCount = itemCount;
		if ((this.adapter != null) && (this.adapter.getCount() <= 0))
			applySortIcons(-1);
		else if (this.sortMode == -1)
			applySortIcons(this.callback.getFolderState(this.folderContainer.getFolderId(), this.folderType == 1));
		else
			applySortIcons(this.sortMode);
		itemsClickable = true;
	}

	/**
	 * Turning drawing back on also requests a redraw.
	 */
	public void setDrawingEnabled(boolean drawingEnabled)
	{
		this.drawEnabled = drawingEnabled;
		invalidate();
	}

	public void updateIndicator(int firstPos, int visibleCount)
	{
		if (this.pageIndicator != null)
		{
			this.pageIndicator.setScrollPosition(firstPos, visibleCount);
		}
	}

	public void setScrollTarget(int page)
	{
		this.bgLayout.scrollToPage(page, this.gridView.getCurrentPage());
	}

	public int getAnimState()
	{
		return this.animState;
	}

	public FolderViewContainer getFolderContainer()
	{
		return this.folderContainer;
	}

	/**
	 * This ends the add button's gather animation. It re-enables clipping, clears closing, and
	 * opens the app selector if the add button was the last view clicked.
	 */
	@Override
	public void onModelAnimationEnd()
	{
		setClipChildrenFlag(true);
		this.closing = false;
		if (this.lastClickedView == this.addButton)
			onAddShortcutPressed();
	}

	/**
	 * Scrolling always stops first. The dialog closes only when content is ready, it is idle, it
	 * is not closing and no drop is in progress. The method returns true either way.
	 */
	public boolean closeIfIdle(boolean animate)
	{
		gridView.stopScroll();
		if ((contentReady) && (idle) && (!closing)
				&& (gridView == null || !gridView.isDropping()))
		{
			gridView.cancelLongPress();
			dismissWithAnim(animate);
		}
		return true;
	}

	final void dismissWithAnim(boolean performWithAnim)
	{
		if (popupMenu != null)
		{
			popupMenu.dismiss();
			popupMenu = null;
		}
		// An animated close needs the preview layer hidden. Type 1 fades out, and other types hide
		// the workspace and animate the items out. Otherwise everything is torn down at once
		// through finishDismiss.
		if ((!launcherHome.getPreviewLayer().isVisible()) && (performWithAnim))
		{
			if (folderType == 1)
			{
				fadeOut(true);
			}
			else
			{
				setWorkspaceVisible(false, true);
				if ((launcherHome.getScreenEffect().isActive()) && (!launcherHome.getScreenEffect().isFinished()))
					launcherHome.getScreenEffect().setActive(performWithAnim);
				animateItemsOut(false);
			}
		}
		else
		{
			setWorkspaceVisible(false, false);
			setDrawingEnabled(true);
			notifyFolderState();
			sendDismissMessages();
			finishDismiss();
		}
	}

	/**
	 * This closes at once without animation, but only when the dialog is ready, idle and not
	 * closing.
	 */
	public void closeQuickly()
	{
		if ((!contentReady) || (!idle) || (closing))
			return;
		sendSortRequest();
		setWorkspaceVisible(false, false);
		setDrawingEnabled(true);
		notifyFolderState();
		finishDismiss();
	}

	private void setWorkspaceVisible(boolean visible, boolean animate)
	{
		// Style 0 shows a black mask for 400 ms while the default wallpaper is in use, and
		// otherwise toggles screen visibility. Hiding removes the mask (layer 43) if present.
		// Other styles only remove the mask.
		if (folderStyle == 0)
		{
			boolean hasWP = WallpaperController.getInstance(launcherHome.getActivity()).isDefaultWallpaperInUse();

			if (visible)
			{
				if (hasWP)
					LayerManager.getInstance().showBlackMask(this, 400L);
				else
					launcherHome.setScreenVisible(visible, animate);
			}
			else
			{
				if (LayerManager.getInstance().hasLayer(43))
					LayerManager.getInstance().hideBlackMask(400L);
				launcherHome.setScreenVisible(visible, animate);
			}
		}
		else if (LayerManager.getInstance().hasLayer(43))
		{
			LayerManager.getInstance().hideBlackMask(400L);
		}
	}

	public void fadeOut(boolean sendDismiss)
	{
		fadeOutWithDuration(sendDismiss, true, 500);
	}

	/**
	 * The container fades in over the duration while the dialog gives up its drawing of the
	 * folder. A duration of 0 or less finishes the dismiss at once.
	 */
	public void fadeOutWithDuration(boolean sendDismiss,
			boolean hideWorkspace, int duration)
	{
		notifyFolderState();

		if (hideWorkspace)
			setWorkspaceVisible(false, true);
		if (sendDismiss)
			sendDismissMessages();
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(duration);
		this.folderContainer.setHasPixelOverlayed(false);
		this.folderContainer.startAnimation(animation);
		this.idle = false;
		this.bgVisible = false;
		this.animating = false;
		this.saveOnDismiss = true;
		if (duration <= 0)
			finishDismiss();
		else
		{
			Animation appearAnimation = FolderAnimations.createSlideAlphaAnimation(this, 255.0F, 0.0F);
			appearAnimation.setDuration(duration);
			appearAnimation.setAnimationListener(new FolderDialogCloseListener(this));
		}
	}

	/**
	 * Every type sends 6020 to its targets, except that type 0 sends 2012 to target 5.
	 */
	private void sendDismissMessages()
	{
		if (folderType == 1)
		{
			LauncherApplication.sendMessage(2, this, 6020, 0, new Object[0]);
		}
		else if (folderType == 0)
		{
			LauncherApplication.sendMessage(1, this, 6020, 0, new Object[0]);
			LauncherApplication.sendMessage(5, this, 2012, 0, new Object[0]);
		}
		else if (folderType == 2)
		{
			LauncherApplication.sendMessage(1, this, 6020, 0, new Object[0]);
			LauncherApplication.sendMessage(5, this, 6020, 0, new Object[0]);
		}
	}

	/**
	 * Type 1 replaces its contents with the given list. Other types keep their items and update
	 * them. Custom type 6 icons are reloaded from their file path. Unavailable type 2 items
	 * without a custom icon take the cached icon, and become available unless that icon is the
	 * default one.
	 */
	private void refreshItemsFromSource(ArrayList items, boolean force)
	{
		if (this.folderType == 1)
		{
			if (items != null)
			{
				if (this.folderItems == null)
				{
					this.folderItems = new ArrayList();
				}
				this.folderItems.clear();
				this.folderItems.addAll(items);
				this.folderContainer.setItems(folderItems);
				this.adapter.clearViews();
				refreshGrid();
			}
		}
		else if (folderItems != null)
		{
			AppIconCache iconCache = LauncherApplication.getAppIconCache();
			for (Iterator it = folderItems.iterator(); it.hasNext(); )
			{
				ShortcutInfo folderItem = (ShortcutInfo) it.next();
				if (folderItem.iconTypeCustom == 6)
				{
					Bitmap icon = BitmapUtils.loadBitmap(getContext(), folderItem.iconPathCustom);
					if (icon != null)
					{
						folderItem.setIcon(icon);
					}
				}

				if ((!folderItem.available) && (folderItem.iconType == 2) && (folderItem.iconTypeCustom == 0))
				{
					Bitmap bitmap = iconCache.getIcon(folderItem);
					folderItem.setIcon(bitmap);
					if (!iconCache.isDefaultIcon(bitmap))
					{
						folderItem.available = true;
					}
				}
				else if (items != null)
				{
					// Each item is matched to the source list by intent. With force, it takes the
					// app's icon (unless custom) and title (unless user-set) and becomes
					// available. Without force, it gets the default icon and is marked
					// unavailable.
					Intent intent = folderItem.intent;
					for (Iterator appIt = items.iterator(); appIt.hasNext(); )
					{
						ShortcutInfo appItem = (ShortcutInfo) appIt.next();
						if (intent.filterEquals(appItem.intent))
						{
							if (force)
							{
								if (folderItem.iconTypeCustom == 0)
								{
									folderItem.setIcon(LauncherApplication.getAppIconCache().getIcon(appItem.intent));
								}
								if (!folderItem.hasTitle)
								{
									folderItem.title = appItem.title;
								}
								folderItem.available = true;
							}
							else
							{
								if (folderItem.iconTypeCustom == 0)
								{
									folderItem.setIcon(LauncherApplication.getAppIconCache().getDefaultIcon());
								}
								folderItem.available = false;
							}
						}
					}
				}
			}
			adapter.clearViews();
			folderContainer.setItems(folderItems);
			refreshGrid();
		}
	}

	/**
	 * This is also true before the items have finished showing, not only during a close.
	 */
	public boolean isClosing()
	{
		return !idle || !contentReady;
	}

	/**
	 * When theme mix is attached, this shows the editor for the given item and returns true, so
	 * the caller stops its own handling.
	 */
	private boolean applyMixTheme(ThemeMixItem item)
	{
		if (ThemeMixManager.getInstance().isAttached())
		{
			ThemeMixManager.getInstance().show(mContext, item);
			return true;
		}
		return false;
	}

	/**
	 * Clearing sortMode makes applyTheme's updateSortState start from all-dimmed buttons.
	 */
	public void resetSort()
	{
		this.sortMode = -1;
		applyTheme();
		rebuildAdapter();
	}

	private void applyTheme()
	{
		UserFolderDialogTheme theme = IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog;

		setBackgroundColor(0);
		applyDialogMargins();
		topLayout.setBackgroundDrawable(theme.getSearchDialogEditSelector().getDrawable());
		nameEdit.getEditText().setTextColor(((Integer) theme.getFolderEditFontColor().value).intValue());
		addButton.setBackgroundDrawable(theme.getFolderAddIcon().getDrawable());
		pageIndicator.setColors(theme.getIndicatorLine2().getGLDrawable(), theme.getIndicatorLine().getGLDrawable());
		updateIconBackground();
		updateSortState();
	}

	/**
	 * The method builds a new adapter and reloads icons that have no custom type. The grid is
	 * rebound only when there are items.
	 */
	private void rebuildAdapter()
	{
		if (this.adapter != null)
			this.adapter.clearViews();
		this.adapter = new FolderIconAdapter(getContext(), 0, this.folderItems,
				this.folderType);
		if ((this.folderItems != null) && (this.folderItems.size() > 0))
		{
			int num = this.folderItems.size();
			for (int i = 0; i < num; i++)
				if (((ShortcutInfo) this.folderItems.get(i)).iconTypeCustom == 0)
					LauncherApplication.getDataManager().reloadIcon((ShortcutInfo) this.folderItems.get(i));
			refreshGrid();
			this.adapter.notifyDataSetChanged();
		}
	}

	// Reloads the icons of folder items whose package appears in the changed apps
	private void removeDisconnectedApps(ArrayList changes)
	{
		// Cached views are cleared even when no icon ends up changing.
		boolean changed = false;
		if (adapter != null)
		{
			adapter.clearViews();
		}

		if ((folderItems != null) && (folderItems.size() > 0))
		{
			int size = folderItems.size();
			for (int i = 0; i < size; i++)
			{
				if (((ShortcutInfo) folderItems.get(i)).iconTypeCustom == 0)
				{
					ShortcutInfo item = (ShortcutInfo) folderItems.get(i);
					ComponentName cn = item.intent.getComponent();
					if (cn != null)
					{
						for (Iterator it = changes.iterator(); it.hasNext(); )
						{
							ShortcutInfo change = (ShortcutInfo) it.next();
							if (change.componentName.getPackageName().equals(cn.getPackageName()))
							{
								if (LauncherApplication.getDataManager().reloadIcon(item))
								{
									changed = true;
								}
								break;
							}
						}
					}
				}
			}
			// The adapter is rebuilt only when at least one reload reported a change.
			if (changed)
			{
				adapter = new FolderIconAdapter(getContext(), 0, folderItems, folderType);
				refreshGrid();
				folderContainer.setItems(folderItems);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The method reapplies margins and grid layout for the new configuration. Content is refreshed
	 * when the size changed or the dialog is visible, and the listener always gets onDismiss.
	 */
	public void onConfigChanged(boolean sizeChanged)
	{
		applyDialogMargins();
		if (gridView != null)
		{
			gridView.relayout();
		}
		if ((sizeChanged) || (isVisible()))
		{
			refreshAfterChange();
		}
		if (listener != null)
		{
			listener.onDismiss(this);
		}
	}

	public UserFolderInfo getFolderInfo()
	{
		return folderInfo;
	}

	public void setGridItems(ArrayList newItems, int scrollPosition)
	{
		if (gridView != null)
		{
			gridView.setItems(newItems, scrollPosition);
		}
	}

	/**
	 * The folder's items from the given icon packages take their new icons (see
	 * FolderView.refreshIconsByType), and the open grid shows them.
	 */
	public void refreshShortcutIcons(ArrayList types, int type)
	{
		folderContainer.refreshShortcutIcons(types, type);
		int numCells = adapter.getCount();
		for (int i = 0; i < numCells; i++)
		{
			GLView view = gridView.getItemView(i);
			if (view instanceof IconView)
			{
				GLModel3DView modelView = (GLModel3DView) view.findViewById(R.id.model);
				if (modelView != null)
				{
					modelView.updateShortcutIcon((ShortcutInfo) view.getTag());
				}
			}
		}
	}

	/**
	 * This updates only the first cell whose intent matches. With reloadIcon, the view is
	 * refreshed only when the reload reports a change. Without it, the item gets the default icon.
	 */
	public void updateIconForInfo(ShortcutInfo info, boolean reloadIcon)
	{
		int numCells = adapter.getCount();

		for (int i = 0; i < numCells; i++)
		{
			GLView view = gridView.getItemView(i);
			if (view instanceof IconView)
			{
				IconView icon = (IconView) view;
				ShortcutInfo shortcutInfo = (ShortcutInfo) icon.getTag();
				if (shortcutInfo.intent.filterEquals(info.intent))
				{
					if (reloadIcon)
					{
						if (LauncherApplication.getDataManager().reloadIcon(shortcutInfo))
						{
							GLModel3DView modelView = (GLModel3DView) icon.findViewById(R.id.model);
							if (modelView != null)
							{
								modelView.updateShortcutIcon(shortcutInfo);
							}
						}
					}
					else
					{
						shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getDefaultIcon());
						GLModel3DView modelView = (GLModel3DView) icon.findViewById(R.id.model);
						if (modelView != null)
						{
							modelView.updateShortcutIcon(shortcutInfo);
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * This returns a start delay in milliseconds. Type 1 uses 43 ms per index. Type 2 finds the
	 * item's row: with 4 columns and 4 rows, index 9 is row 2, so direction 1 gives 200 and
	 * direction 2 gives (4 - 2) * 50 = 100. An index beyond the page counts as row 0. Other types
	 * return 0.
	 */
	public long computeStartOffset(int animType, int iconIndex, int rowCount, int colCount, int direction)
	{
		int startOffset = 0;
		switch (animType)
		{
			case 1 :
				startOffset = rowOffsetUnit * iconIndex;
				break;
			case 2 :
			{
				boolean found = false;
				int row = 0;
				for (int r = 0; r < rowCount; r++)
				{
					for (int c = 0; c < colCount; c++)
					{
						if (iconIndex == r * colCount + c)
						{
							found = true;
							row = r;
							break;
						}
					}
					if (found)
					{
						break;
					}
				}
				if (direction == 1)
				{
					startOffset = row * 100;
					break;
				}
				if (direction == 2)
				{
					startOffset = (rowCount - row) * 50;
				}
				break;
			}
			default :
				break;
		}
		return startOffset;
	}

	public void setFolderStyle(int style)
	{
		this.folderStyle = style;
	}

	public int getFolderStyle()
	{
		return folderStyle;
	}

	/**
	 * The height changes by the tab area only when the mode actually flips, so repeated calls do
	 * not shrink the dialog twice.
	 */
	public void setCompact(boolean enabled)
	{
		if (compact != enabled)
		{
			getLayoutParams().height += enabled ? -EffectMixSettingLayer.tabAreaHeight : EffectMixSettingLayer.tabAreaHeight;
			requestLayout();
		}
		compact = enabled;
	}

	public void setListener(FolderDialogStateListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean accept(Object object)
	{
		return false;
	}

	/**
	 * These are the same codes as the sort buttons: 1 sorts by key 0 ascending, and 2 and 3 sort
	 * by key 3 ascending and descending.
	 */
	void sortBy(int sort)
	{
		switch (sort)
		{
			case 1 :
				sortItems(0, "ASC");
				break;
			case 2 :
				sortItems(3, "ASC");
				break;
			case 3 :
				sortItems(3, "DESC");
				break;
			default :
				break;
		}
	}

	/**
	 * The list is stored, then re-sorted. The current page's old views are recorded with
	 * DrawerPositionAnimator before the adapter is cleared, so the animation can move them from
	 * their old cells. orderList holds each current child's new index.
	 */
	private void sortItems(int sort, String order)
	{
		FolderDataManager.getInstance().setFolderItems(folderInfo, folderItems, false);
		AppdrawerSortManager.getInstance().resortList(folderItems, sort, order);
		int firstIndex = gridView.getFirstVisibleIndex();
		int rowCount = gridView.getRowCount();
		int pageSize = gridView.getColumnCount() * rowCount;
		int listSize = folderItems.size();
		ArrayList oldInfoList = new ArrayList();
		for (int i = 0; i < pageSize && (firstIndex + i) < listSize; i++)
		{
			oldInfoList.add(Integer.valueOf(((ShortcutInfo) folderItems.get(firstIndex + i)).index));
		}
		List sourceViews = adapter.getViews(oldInfoList);

		List targetViews = gridView.getCurrentChildren();
		DrawerPositionAnimator.getInstance().recordPositions(targetViews, sourceViews);
		ArrayList orderList = new ArrayList();
		for (Iterator it = targetViews.iterator(); it.hasNext(); )
		{
			GLView view = (GLView) it.next();
			ShortcutInfo info = (ShortcutInfo) view.getTag();
			orderList.add(Integer.valueOf(folderItems.indexOf(info)));
		}
		gridView.prepareSortAnimation();
		gridView.setAnimationCallback(new FolderDialogAddTask(this, orderList));
		adapter.clearViews();
		refreshGrid();
		folderContainer.setItems(folderItems);
	}

	@Override
	public void onFinished()
	{
		this.sortPending = false;
	}

	@Override
	public void onDone()
	{
		this.gridView.cancelLongPress();
		if (this.gridView.isEditMode())
			this.gridView.refreshEditMode();
	}

	/**
	 * This returns whether labels are shown for the folder's host: the drawer setting for type 1,
	 * the screen setting for types 0 and 2, and true for any other type.
	 */
	final boolean shouldAnimate()
	{
		boolean showAnim = true;
		if (folderType == 1)
		{
			showAnim = LauncherApplication.getSettingsManager().getDrawerSettings().isLabelShown();
		}
		else if ((folderType == 0) || (folderType == 2))
		{
			showAnim = LauncherApplication.getSettingsManager().getScreenSettings().isLabelShown();
		}
		return showAnim;
	}

	public void setCanScroll(boolean canScroll)
	{
		this.canScrollFlag = canScroll;
	}

	public boolean canScroll()
	{
		return this.canScrollFlag;
	}

	public int getFolderType()
	{
		return this.folderType;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (animation == this.hideAnimation)
			setVisibility(GLView.INVISIBLE);
		else if (animation == this.showAnimation)
			setVisibility(GLView.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	public void setPendingIntent(Intent intent)
	{
		this.pendingIntent = intent;
	}

	/**
	 * A missing or empty name leaves the title unchanged. Otherwise the trimmed text is saved.
	 */
	private void commitName()
	{
		if ((this.nameEdit == null) || (this.nameEdit.getText() == null))
			return;
		String title = this.nameEdit.getText().toString();
		if (!title.equals(""))
			renameFolder(title.trim());
	}

	/**
	 * For style 0 only, the bars are hidden while the dialog is visible with a folder attached.
	 */
	public void hideBar()
	{
		if ((this.folderStyle == 0)
				&& (this.folderContainer != null)
				&& (isVisible())
				&& (this.launcherHome != null))
			this.launcherHome.setBarsVisible(false);
	}

	/**
	 * The adapter is rebuilt for the current folder the same way prepareFolder builds it, and the
	 * indicator is synced. Nothing happens when no folder is open.
	 */
	public void reloadItems()
	{
		if (this.folderInfo != null)
		{
			if (this.folderInfo.isRecommandFolder())
				adapter = LauncherApplication.getRecommendManager().createAdapter(this.folderType);
			else
				adapter = new FolderIconAdapter(getContext(), 0, folderItems, this.folderType);
			this.gridView.setAdapter(this.adapter);

			this.pageIndicator.setPageCount(this.gridView.getPageCount());
			this.pageIndicator.setCurrentPage(this.gridView.getCurrentPage());
		}
	}
}
