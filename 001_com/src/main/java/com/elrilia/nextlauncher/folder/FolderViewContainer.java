/*
 * Vertical GL layout that holds a FolderViewLayout, which in turn holds the FolderView and a title
 * text view below it. The open mode decides what happens to the folder's contents: mode 1 moves
 * them into pendingItems for a later fade-in and for gather or multi-drop; mode 2 registers them
 * with FolderDataManager at once. Add and remove calls update both the FolderView and
 * FolderDataManager, keyed by folderId and folderType. folderType also selects which launcher
 * layer handles drops. dispatchDraw layers an auto-sorting background that scales in and out, then
 * tilt, rotation, icon scale and alpha, before drawing the children and a theme-mix overlay.
 * cleanup nulls most references, so the object should not be used afterwards.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.drag.DropListener;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.workspace.CellLayout;

import java.util.ArrayList;

public class FolderViewContainer extends GLLinearLayout implements AnimationCallback, TimeListener {
    /**
     * Receives folder-change callbacks from onTick. While it is null, ticks are ignored.
     */
    private FolderActionHandler actionHandler;
    private boolean autoSorting;
    private long folderId;

    private FolderView folderView;
    private FolderViewLayout containerLayout;
    GLTextViewWrapper titleView;
    private int openMode;
    private float rotation;
    private float tilt;
    private boolean pendingEntrance;
    /**
     * Filled only in open mode 1 and later consumed by addGatheredViews and handleMultiDrop.
     * releaseResources sets it to null.
     */
    private ArrayList pendingItems = new ArrayList();
    private NinePatchGLDrawable background;
    /**
     * Drives the scale of the auto-sorting background. scaleValue keeps the last drawn scale so
     * that a restarted grow begins from the current size.
     */
    private ValueAnimation scaleAnimator = null;
    private float scaleValue = 0.0F;
    /**
     * scaleRunning is true while a grow may still be running. stopPending defers the shrink until
     * that grow has finished.
     */
    private boolean scaleRunning = false;
    private boolean stopPending = false;
    private boolean tiltEnabled;
    private boolean titleVisible;
    /**
     * -1 means the radius has not been measured yet. The first rotated getCenterPoint call sets
     * it, and nothing in this class resets it.
     */
    private int cachedRadius;
    private AnimationCallback listener;
    /**
     * 255 is treated as opaque and skips the alpha multiply in dispatchDraw.
     */
    private int alphaValue;
    int folderType;
    private LauncherHost moduleRegistry;
    private boolean dragLocked;
    private float iconScale = 1.0F;

    public FolderViewContainer(Context context, int mode, UserFolderInfo info) {
        super(context);
        // folderType is still 0 while setupFolder runs, so contents registered there in mode 2 go
        // under type 0 until setFolderType is called.
        folderType = 0;
        dragLocked = false;
        autoSorting = false;
        titleVisible = true;
        cachedRadius = -1;
        tiltEnabled = true;
        alphaValue = 255;
        initLayout();
        moduleRegistry = LauncherApplication.getLauncherHost();
        setupFolder(context, mode, info);
        setClipToPadding(false);
        scaleAnimator = new ValueAnimation(0.0F);
    }

    /**
     * In mode 1, contents move out of info into pendingItems and info.contents is emptied, so the
     * FolderView is built without them and the entrance fade is armed. Mode 2 registers them with
     * FolderDataManager. Other modes, and null or empty contents, do neither.
     */
    private void setupFolder(Context context, int mode, UserFolderInfo info) {
        openMode = mode;
        if (info != null)
            folderId = info.id;
        if (info != null && info.contents != null && info.contents.size() > 0) {
            if (mode == 1) {
                pendingEntrance = true;
                pendingItems.clear();
                pendingItems.addAll(info.contents);
                info.contents.clear();
            } else if (mode == 2)
                FolderDataManager.getInstance().addShortcuts(folderType, folderId, info.contents);
        }
        buildViews(context, info);
    }

    /**
     * The child order set here is what initViews relies on: containerLayout is child 0 of this
     * view, and the FolderView is child 0 of containerLayout, with the title after it.
     */
    private void buildViews(Context context, UserFolderInfo info) {
        containerLayout = new FolderViewLayout(context);
        containerLayout.setGravity(17);
        containerLayout.setOrientation(GLLinearLayout.VERTICAL);
        addView(containerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        folderView = new FolderView(context, info, this);
        containerLayout.addView(folderView);
        folderView.setContainer(this);
        int color = getResources().getColor(R.color.text_color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.app_icon_font_height));
        int textSize;
        // Large screens use the tablet padding and font-size resources. Other screens use the
        // phone ones.
        if (!ScreenUtil.isLargeScreen) {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top);
            textSize = (int) getResources().getDimension(R.dimen.app_icon_font_size);
        } else {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top_pad);
            textSize = (int) getResources().getDimension(R.dimen.app_icon_font_size_pad);
        }
        // A null folder title falls back to the default folder name string.
        String title = info.title == null ? getResources().getString(R.string.folder_name) : info.title;
        titleView = new GLTextViewWrapper(getContext());
        titleView.setGravity(17);
        titleView.setMaxLines(2);
        // The dimension is read in pixels and converted to sp for setTextSize.
        titleView.setTextSize(ScreenUtil.pxToSp(textSize));
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setLayoutParams(params);
        containerLayout.addView(titleView);
    }

    /**
     * The new title takes over the old view's layout params and is appended after the FolderView.
     * The old view is cleaned up only after its params have been read.
     */
    public void replaceTitleView(GLTextViewWrapper newTitleView) {
        containerLayout.removeView(titleView);
        containerLayout.addView(newTitleView, titleView.getLayoutParams());
        titleView.cleanup();
        titleView = newTitleView;
    }

    public void applyTitleStyle(IconTextLabel style) {
        // A shadow is shown only when the style's title is not "none" and it has no background
        // resource. Otherwise the shadow is hidden.
        if (!"none".equals(style.title) && style.backgroundResName == null)
            showTextShadow();
        else
            hideTextShadow();
        // In "theme" mode the text colour comes from the current icon theme instead of the style.
        if ("theme".equals(style.title)) {
            titleView.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.iconSource.getIconTextColor().value).intValue());
            titleView.setTextBackgroundDrawable(style.getBackgroundDrawable(mContext));
            titleView.setBold(style.bold);
        } else {
            titleView.setTextColor(style.textColor);
            titleView.setTextBackgroundDrawable(style.getBackgroundDrawable(mContext));
            titleView.setBold(style.bold);
        }
        // The size always comes from the desktop setting, so it overrides any size set earlier.
        setTitleSize((float) LauncherApplication.getSettingsManager().getDesktopSetting().getIconTextSize());
    }

    public GLLinearLayout getFolderLayout() {
        return containerLayout;
    }

    public long getFolderId() {
        return folderId;
    }

    private void initLayout() {
        setGravity(17);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(GLLinearLayout.VERTICAL);
    }

    public void setAutoSorting(boolean autoSorting) {
        // Does nothing when the state is unchanged. The background is created once, lazily, and
        // sized to the bounds at that moment.
        if (this.autoSorting != autoSorting) {
            this.autoSorting = autoSorting;
            if (background == null) {
                background = new NinePatchGLDrawable((NinePatchDrawable) getResources().getDrawable(
                        R.drawable.auto_sorint_bg));
                background.setBounds(0, 0, getWidth(), getHeight());
            }
            if (this.autoSorting) {
                scaleRunning = true;
                stopPending = false;
                // The grow time is scaled to the distance left to cover. For example, if
                // scaleValue is 0.25, the grow runs 200 × 0.75 = 150 ms.
                scaleAnimator.start(scaleValue, 1.0F, (long) (200F * (1.0F - scaleValue)));
            } else if (scaleRunning)
                stopPending = true;
            else
                scaleAnimator.start(1.0F, 0.0F, 200L);
            invalidate();
        }
    }

    public void setTitle(CharSequence sequence) {
        if (titleView != null)
            titleView.setText(sequence);
    }

    public void setTitleSize(float size) {
        if (titleView != null)
            titleView.setTextSize(size);
    }

    public void showTextShadow() {
        if (titleView != null)
            titleView.showTextShadow();
    }

    public void hideTextShadow() {
        if (titleView != null)
            titleView.hideTextShadow();
    }

    /**
     * Setting both max and min lines fixes the title at exactly that many lines.
     */
    public void setTitleLines(int lines) {
        titleView.setMaxLines(lines);
        titleView.setMinLines(lines);
    }

    public GLTextViewWrapper getTitleView() {
        return titleView;
    }

    public void hideTitle() {
        // A GONE title is left alone, so a title removed through setTitleVisible(false) stays
        // removed. INVISIBLE keeps its layout space.
        if (titleView != null && titleView.getVisibility() != View.GONE)
            titleView.setVisibility(View.INVISIBLE);
    }

    public void animateTitle(boolean show) {
        // When the title has been switched off, it is made GONE with no animation.
        if (!titleVisible)
            titleView.setVisibility(View.GONE);
        else {
            AlphaAnimation alphaAnimation;
            if (show) {
                alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            } else {
                alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            }
            titleView.setHasPixelOverlayed(false);
            alphaAnimation.setDuration(300L);
            titleView.startAnimation(alphaAnimation);
            // The listener receives the show flag and is attached after the 300 ms fade has
            // started.
            alphaAnimation.setAnimationListener(new FolderContainerVisibilityListener(this, show));
        }
    }

    public void showTitle() {
        if (titleView != null && titleView.getVisibility() != View.GONE)
            titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        if (titleView != null)
            titleView.setVisibility(visibility);
    }

    public void setActionHandler(FolderActionHandler handler) {
        actionHandler = handler;
    }

    public void setFolderType(int type) {
        folderType = type;
        // The type is also forwarded to the FolderView as its layout mode.
        folderView.setLayoutMode(type);
        if (titleView != null)
            if (type == 1) {
                setTitleLines(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (!ScreenUtil.isLargeScreen) {
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top);
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.app_icon_padding_left_right);
                    params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.app_icon_padding_left_right);
                } else {
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top_pad);
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.app_icon_padding_left_right);
                    params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.app_icon_padding_left_right);
                }
                titleView.setLayoutParams(params);
                titleView.setGravity(49);
                titleView.hideTextShadow();
            } else {
                setTitleLines(1);
                titleView.setGravity(49);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
    }

    public int getFolderType() {
        return folderType;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * The insert position comes from FolderDataManager's folder state, with type 1 passed as a
     * flag. The FolderView animates the add first, then the item is saved. Nothing happens when
     * folderView is null.
     */
    public void addShortcutWithCallback(DragView dragView, ShortcutInfo info, Runnable runnable) {
        DropListener dragListener = getDragController();
        if (folderView != null) {
            int position = FolderDataManager.getInstance().getFolderState(folderId, folderType == 1);
            folderView.addShortcut(dragListener, dragView, info, position, runnable);
            saveShortcut(info);
        }
    }

    public void addShortcutItem(DragView dragView, ShortcutInfo info) {
        addShortcutWithCallback(dragView, info, null);
    }

    public void addShortcuts(DragView dragView, ArrayList list) {
        DropListener dragListener = getDragController();
        if (folderView != null) {
            int position = FolderDataManager.getInstance().getFolderState(folderId, folderType == 1);
            folderView.addShortcuts(dragListener, dragView, list, position);
            // A folderId of 0 or less means none has been assigned yet, so it is read from the
            // folder info before saving.
            if (folderId <= 0L)
                folderId = getFolderInfo().id;
            FolderDataManager.getInstance().addShortcuts(folderType, folderId, list);
        }
    }

    /**
     * Type 0 maps to layer 1, type 1 to the app drawer grid view on layer 2, and type 2 to layer
     * 5. Any other type returns null.
     */
    public DropListener getDragController() {
        DropListener dragListener = null;
        switch (getFolderType()) {
            case 0:
                dragListener = (DropListener) moduleRegistry.getLayer(1);
                break;
            case 1:
                dragListener = ((Appdrawer2D) moduleRegistry.getLayer(2)).gridView;
                break;
            case 2:
                dragListener = (DropListener) moduleRegistry.getLayer(5);
                break;
        }
        return dragListener;
    }

    private void saveShortcut(ShortcutInfo info) {
        if (folderId <= 0L)
            folderId = getFolderInfo().id;
        FolderDataManager.getInstance().addShortcut(folderType, folderId, info);
    }

    /**
     * Rebinds the views if needed, then falls back to the view tag when the FolderView has no
     * info.
     */
    public UserFolderInfo getFolderInfo() {
        if (folderView == null)
            initViews();
        UserFolderInfo info = null;
        if (folderView != null)
            info = folderView.getFolderInfo();
        return info != null ? info : (UserFolderInfo) getTag();
    }

    /**
     * showFolder and hideFolder rebind folderView lazily, because it may not have been fetched
     * yet.
     */
    public void showFolder() {
        if (folderView == null)
            initViews();
        folderView.setOpened(true);
    }

    public void hideFolder() {
        if (folderView == null)
            initViews();
        folderView.setOpened(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs on every layout, but the entrance plays only once because it clears
        // pendingEntrance.
        playEntranceAnimation();
    }

    public void playOpenAnimation(Animation.AnimationListener listener) {
        folderView.setOpenAnimated(true, new FolderContainerEndListener(this, listener));
    }

    private void playEntranceAnimation() {
        // In this class pendingEntrance is set only for open mode 1, so the fade also needs that
        // flag in mode 3.
        if ((openMode == 1 || openMode == 3) && pendingEntrance) {
            pendingEntrance = false;
            Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            setHasPixelOverlayed(false);
            alphaAnimation.setDuration(500L);
            startAnimation(alphaAnimation);
        }
    }

    /**
     * reverse shrinks and fades out; otherwise the view grows and fades in. Both scales use pivot
     * values 0.5 and 0.5. A duration of 0 falls back to 500 ms. With no listener given,
     * FolderContainerHideListener is attached.
     */
    public void playScaleAnimation(boolean reverse, long duration,
                                   Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation;
        AlphaAnimation alphaAnimation;
        if (reverse) {
            alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        } else {
            alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
        }
        setHasPixelOverlayed(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(duration != 0L ? duration : 500L);
        startAnimation(set);
        if (listener != null)
            set.setAnimationListener(listener);
        else
            set.setAnimationListener(new FolderContainerHideListener(this));
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The canvas alpha is saved so it can be restored after the folder's alpha has been
        // multiplied in.
        int alpha = canvas.getAlpha();
        if (alphaValue != 255)
            canvas.multiplyAlpha(alphaValue);
        // The background is drawn before the children so it sits behind them. While the animator
        // runs, the background is drawn scaled about the centre and the current value is stored.
        // When it has ended, one of three things happens: a pending shrink is started (nothing is
        // drawn this frame), an active auto-sort draws the background at full size, or the scale
        // is reset to 0.
        if (background != null)
            if (scaleAnimator.animate()) {
                canvas.save();
                scaleValue = scaleAnimator.getValue();
                canvas.scale(scaleValue, scaleValue, getWidth() / 2, getHeight() / 2);
                background.draw(canvas);
                canvas.restore();
            } else {
                scaleRunning = false;
                if (stopPending) {
                    scaleAnimator.start(1.0F, 0.0F, 200L);
                    stopPending = false;
                } else if (autoSorting) {
                    scaleValue = 1.0F;
                    background.draw(canvas);
                } else
                    scaleValue = 0.0F;
            }
        // The tilt rotates about the point at half the width on the FolderView's top edge.
        if (tiltEnabled && tilt != 0.0F && folderView != null) {
            canvas.translate(mWidth / 2, folderView.getTop());
            canvas.rotate(tilt);
            canvas.translate(-mWidth / 2, -folderView.getTop());
        }
        if (rotation != 0.0F)
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        if (iconScale != 1.0F)
            canvas.scale(iconScale, iconScale, getWidth() / 2, getHeight() / 2);
        super.dispatchDraw(canvas);
        // The theme-mix overlay is drawn after the children, so it appears on top of them.
        drawFolderIcon(canvas);
        if (alphaValue != 255)
            canvas.setAlpha(alpha);
        // Requests another frame for as long as the background animation is still running.
        if (scaleAnimator.animate())
            invalidate();
    }

    /**
     * Works only while theme mix is attached and the parent is a CellLayout or FolderGridView. The
     * background drawable is drawn at the FolderView's offset with the mix alpha multiplied in.
     * The canvas state is restored afterwards.
     */
    private void drawFolderIcon(GLCanvas canvas) {
        ThemeMixManager themeMix = ThemeMixManager.getInstance();
        GLViewParent glParent = getGLParent();
        if (themeMix.isAttached() && (glParent instanceof CellLayout || glParent instanceof FolderGridView)) {
            int mixAlpha = themeMix.getItemAlpha(ThemeMixItem.foldericon);
            if (mixAlpha > 0 && themeMix.getBgDrawable() != null) {
                int alpha = canvas.getAlpha();
                canvas.multiplyAlpha(mixAlpha);
                int save = canvas.save();
                canvas.translate(folderView.getLeft(), folderView.getTop());
                themeMix.getBgDrawable().draw(canvas);
                canvas.restoreToCount(save);
                canvas.setAlpha(alpha);
            }
            // While these conditions hold, invalidate is called on every draw, even when nothing
            // is drawn.
            invalidate();
        }
    }

    /**
     * Only stores the value. dispatchDraw applies it on the next frame, and this method does not
     * request one.
     */
    @Override
    public void setAlpha(int alpha) {
        alphaValue = alpha;
    }

    /**
     * Animates the pending items into the FolderView when a gather view is given. The items are
     * registered with FolderDataManager in either case.
     */
    public void addGatheredViews(MultiGatherView view) {
        if (view != null) {
            int position = FolderDataManager.getInstance().getFolderState(folderId, folderType == 1);
            folderView.animateGatheredViews(view, pendingItems, position);
        }
        FolderDataManager.getInstance().addShortcuts(folderType, folderId, pendingItems);
    }

    public void handleMultiDrop(DropListener dragListener, GLView view, DragView dragView) {
        // Needs at least two pending items: the first two replace the dropped view, and all of
        // them are registered.
        if (view != null && dragView != null && pendingItems != null && pendingItems.size() > 1) {
            int position = FolderDataManager.getInstance().getFolderState(folderId, folderType == 1);
            folderView.replaceWithShortcut(dragListener, view, dragView,
                    (ShortcutInfo) pendingItems.get(0), (ShortcutInfo) pendingItems.get(1), position);
            FolderDataManager.getInstance().addShortcuts(folderType, folderId, pendingItems);
        }
    }

    @Override
    public void onTick(long folderId) {
        if (actionHandler != null) {
            hideFolder();
            actionHandler.onFolderChanged(folderId, this);
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setItems(ArrayList list) {
        folderView.setShortcuts(list);
    }

    public void setContents(ArrayList list) {
        folderView.replaceShortcuts(list);
    }

    public void updateItems(ArrayList list, boolean newList) {
        folderView.updateShortcuts(list, newList);
    }

    public void removeItems(ArrayList list) {
        folderView.onAppsRemoved(list);
    }

    /**
     * Removes the shortcut from both the view and the stored folder data.
     */
    public void removeShortcut(ShortcutInfo info) {
        folderView.removeShortcut(info);
        FolderDataManager.getInstance().removeFromFolder(folderId, info);
    }

    public void setDisplayMode(int index) {
        folderView.setState(index);
    }

    public void setStateListener(FolderStateListener listener) {
        folderView.setStateListener(listener);
    }

    /**
     * Returns the FolderView's current page, or -1 when no FolderView is bound.
     */
    public int getItemCount() {
        return folderView == null ? -1 : folderView.getCurrentPage();
    }

    public void setItemsDisplayed(boolean displayed, int index) {
        if (folderView != null)
            folderView.setOpenState(displayed, index);
    }

    /**
     * Edit mode is passed to the FolderView as its expanded state.
     */
    public void setEditMode(boolean editMode) {
        if (folderView == null)
            initViews();
        if (folderView != null)
            folderView.setExpanded(editMode);
    }

    /**
     * The scale the folder is drawn at, as an IconView's icon scale.
     */
    public float getScale() {
        return iconScale;
    }

    /**
     * dispatchDraw applies the scale about the container centre. The invalidate call makes the
     * change visible.
     */
    public void setScale(float scale) {
        iconScale = scale;
        invalidate();
    }

    /**
     * The view faded out when the folder is dragged away: the folder without its title.
     */
    public GLView getFadeOutView() {
        return folderView != null ? folderView : this;
    }

    public FolderView getFolderView() {
        FolderView view;
        if (folderView != null)
            view = folderView;
        else {
            initViews();
            view = folderView;
        }
        return view;
    }

    /**
     * With a listener, this container becomes the FolderView's layout callback and forwards
     * onAnimationFinished with itself as the view. With null, the callback is cleared.
     */
    public void setListener(AnimationCallback listener) {
        this.listener = listener;
        if (listener != null)
            folderView.setLayoutCallback(this);
        else
            folderView.setLayoutCallback(listener);
    }

    @Override
    public void onAnimationFinished(GLView view) {
        if (listener != null)
            listener.onAnimationFinished(this);
    }

    /**
     * Recovers the view references from the child order that buildViews sets up.
     */
    public void initViews() {
        if (containerLayout == null)
            containerLayout = (FolderViewLayout) getChildAt(0);
        folderView = (FolderView) containerLayout.getChildAt(0);
    }

    public void setDrawPosition(int[] position) {
        folderView.setAnchorLocation(position);
    }

    public boolean isDragLocked() {
        return dragLocked;
    }

    public void setDragLocked(boolean locked) {
        dragLocked = locked;
    }

    /**
     * titleVisible changes only when the title actually enters or leaves GONE. animateTitle reads
     * that flag.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisible(true);
                titleVisible = true;
            }
        } else if (titleView.getVisibility() != View.GONE) {
            titleView.setVisibility(View.GONE);
            titleVisible = false;
        }
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        folderView.setColorFilter(color, mode);
    }

    @Override
    public void cleanup() {
        // Resources are released before the superclass cleanup runs.
        releaseResources();
        super.cleanup();
    }

    private void releaseResources() {
        // The FolderView's own cleanup runs first. Then each direct child has its animation
        // cleared, is cleaned up, and is removed. After this, folderView, titleView and
        // pendingItems are null.
        if (folderView != null)
            folderView.cleanupFolder();
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                GLView childAt = getChildAt(i);
                childAt.clearAnimation();
                childAt.cleanup();
            }
            removeAllViewsInLayout();
        }
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
        setTag(null);
        if (background != null) {
            background.clear();
            background = null;
        }
        folderView = null;
        titleView = null;
        actionHandler = null;
        listener = null;
        moduleRegistry = null;
    }

    /**
     * Without rotation, the result is the FolderView's centre in the parent's coordinates. Without
     * a FolderView, it starts from (0, 0).
     */
    public int[] getCenterPoint() {
        int x;
        int y;
        if (folderView != null) {
            int left = mLeft + folderView.getLeft();
            x = folderView.getWidth() / 2 + left;
            y = mTop + folderView.getTop() + folderView.getHeight() / 2;
        } else {
            y = 0;
            x = 0;
        }
        // When rotated, place the icon centre on a circle around the container centre.
        if (rotation != 0.0F) {
            if (cachedRadius == -1)
                cachedRadius = Math.abs(y - (getTop() + getHeight() / 2));
            // Subtracting π/2 makes rotation 0 point straight up. Example: a container at (0, 0),
            // 100 × 100, with the icon centre at y 20 gives a radius of |20 − 50| = 30. With
            // rotation 90 the angle is 0, so the point is (50 + 30, 50) = (80, 50).
            double angle = (double) (rotation / 180F) * 3.1415926535897931D - 1.5707963267948966D;
            x = (int) ((double) (getLeft() + getWidth() / 2) + (double) cachedRadius * Math.cos(angle));
            double radius = cachedRadius;
            y = (int) ((double) (getTop() + getHeight() / 2) + Math.sin(angle) * radius);
        }
        return new int[]{x, y};
    }

    public GLView getFolderContent() {
        return folderView;
    }

    public boolean isContentReady() {
        return folderView.isShowPreview();
    }

    /**
     * Only stores the rotation. It does not invalidate or reset cachedRadius.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Converts radians to degrees and flips the sign. For example, 0.1 rad becomes about −5.73°.
     * The tilt applies only while tiltEnabled is set, which the constructor does and this class
     * never changes.
     */
    public void setTilt(float radians) {
        tilt = -(float) Math.toDegrees(radians);
    }

    public void applyTheme() {
        folderView.reloadIcons();
    }

    public void refreshIcons() {
        folderView.refreshOtherIcons();
    }

    public void refreshShortcutIcons(ArrayList list, int index) {
        folderView.refreshIconsByType(list, index);
    }

    public void refreshFolder() {
        if (folderView != null)
            folderView.layoutPreviewIcons();
    }

    public boolean isRecommendedFolder() {
        return getFolderInfo().isRecommandFolder();
    }

}
