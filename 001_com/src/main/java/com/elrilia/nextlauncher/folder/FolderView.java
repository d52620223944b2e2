/*
 * Draws a launcher folder icon as a stack of GL views (a back plate, a face plate and up to three
 * shortcut previews between them) and animates shortcuts flying into or out of it. Shortcut data
 * lives in the UserFolderInfo.contents list. Methods such as updateShortcuts, setShortcuts and
 * refreshIconsByType change that list or its icons, then bind the first three entries to the
 * preview views. Opening scales the container's folder layout and rotates the face plate about a
 * point near its lower-left corner. Adding a dragged item chains that opening with an enter
 * animation whose start and end points come from the anchor and offset locations and the layout
 * mode. Drawing goes through dispatchDraw, which picks a collapsed or an expanded path, and
 * cleanupFolder must be the last call on an instance.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.FolderRegistry;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DropListener;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.UserFolderDialogTheme;
import com.elrilia.util.ItemComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * init adds the children in a fixed order that the rest of the class indexes directly: 0 is the
 * back view, 1 the face view, and 2, 3 and 4 the preview views for shortcuts 0, 1 and 2. The face
 * is drawn after the previews so it covers them, and the open and close rotations act on child 1
 * only.
 */
public class FolderView extends GLRelativeLayout {
    /**
     * Folder data for this view. Its contents list is replaced, changed and finally cleared here,
     * so anything else holding the same UserFolderInfo sees those changes.
     */
    UserFolderInfo folderInfo = null;
    /**
     * Replaced by each addShortcut, addShortcuts or replaceWithShortcut call and cleared by
     * cleanupFolder.
     */
    DropListener dragController;
    /**
     * Taken from the launcher host in init and left null when there is no host; getIconOffset
     * reads it without a check, so the fly-in animations need a host.
     */
    DragController dragSource = null;
    /**
     * Called with a null argument after every layout pass, not only after animations.
     */
    private AnimationCallback layoutCallback;
    /**
     * Duration of the face rotation built by createScaleAnimation; every path in this class that
     * starts a face rotation sets it to 150 ms first.
     */
    long animDuration = 800;

    private final int pivotInset = 10;
    private int lastIndex = -1;
    /**
     * Multiplier that turns the degree angles given to computeOrbitPosition into the radians that
     * Math.sin and Math.cos take.
     */
    private final float degreesToRadians = 0.017F;
    /**
     * Depth used when projecting the out-animation in layout mode 2; only animateOutShortcut sets
     * it.
     */
    private float zOffset;
    /**
     * Face rotation angles in degrees: restAngle is the closed pose and flipAngle the open one;
     * setOpened and setOpenedNoAnim use 45 and setOpenAnimated uses 90.
     */
    float restAngle = 0f;
    float flipAngle = 45f;
    /**
     * When true, dispatchDraw takes the expanded path, which draws previewCount previews instead
     * of min(size, 3).
     */
    private boolean expanded = false;
    private boolean drawFront = true;
    /**
     * Set from outside through setOpenState or setPreviewCount; only drawPreview reads it.
     */
    private int previewCount = 0;
    private FolderViewContainer container;
    /**
     * Open flag; setOpened only animates when the requested state differs from it.
     */
    boolean opened = false;

    /**
     * Offsets for the gather slide and the per-slot step that fans the previews diagonally; init
     * reads all three from dimension resources.
     */
    float upFlyOffset;
    float bottomFlyOffset;
    float scaleIconPadding;
    private GLModel3DMultiView folderFaceView;
    private GLModel3DView folderBackView;

    private GLDrawable faceDrawable;
    private GLDrawable backDrawable;

    /**
     * Chooses how the anchor and final offsets are computed: 0 places the icon on an orbit at the
     * container's rotation, 1 centers it in a cell, and 2 also projects the out-animation through
     * depth. It also decides the FolderRegistry slot on attach.
     */
    private int layoutMode;

    /**
     * Set from outside. computeAnchorOffset does nothing unless both are set, which leaves the
     * anchor at its initial (0, 0).
     */
    private int[] anchorLocation = null;
    private int[] offsetLocation = null;
    /**
     * One scratch pair reused by every preview draw so drawing allocates nothing per frame;
     * cleanupFolder sets it to null.
     */
    private float[] tmpOffsets = new float[2];

    private boolean scaled = false;
    /**
     * Controls whether previews are drawn in the collapsed state; refreshIcons turns it off when a
     * custom back bitmap decodes.
     */
    private boolean showPreview = true;

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setContainer(FolderViewContainer container) {
        this.container = container;
    }

    public void setLayoutCallback(AnimationCallback callback) {
        layoutCallback = callback;
    }

    /**
     * Chooses the back and face drawables without touching the child views; reloadIcons and
     * refreshIconBackgrounds install the result afterwards. A non-zero iconType means a custom
     * icon: stored bytes when there is no icon package, otherwise drawables named folder_icon and
     * folder_icon_face from that package. The theme's dialog icons are used only when both custom
     * results are null, so if one custom drawable resolves and the other does not, the missing one
     * stays null.
     */
    public void refreshIcons() {
        UserFolderDialogTheme dialogTheme = IconThemeManager.getInstance().sceneController.shareSource.userFolderDialog;
        if (folderInfo.iconType != 0) {
            GLDrawable face = null;
            GLDrawable back;
            // The byte branch needs no package and non-null icon bytes. With no package and no
            // bytes, control reaches loadDrawable with a null package, which looks names up in the
            // launcher's own resources.
            if (folderInfo.iconPackage == null && folderInfo.icon != null) {
                Bitmap icon = BitmapFactory.decodeByteArray(folderInfo.icon, 0,
                        folderInfo.icon.length);
                back = GLDrawable.getDrawable(new BitmapDrawable(getContext().getResources(),
                        icon));
                // A decoded custom back image replaces the preview stack, so previews are hidden;
                // nothing in this method turns them back on.
                if (back != null) {
                    showPreview = false;
                }
                if (folderInfo.iconPackage == null && folderInfo.faceIconBytes != null) {
                    icon = BitmapFactory.decodeByteArray(folderInfo.faceIconBytes, 0, folderInfo.faceIconBytes.length);
                    face = GLDrawable.getDrawable(new BitmapDrawable(getContext()
                            .getResources(), icon));
                }
            } else {
                back = loadDrawable(folderInfo.iconPackage, "folder_icon");
                face = loadDrawable(folderInfo.iconPackage, "folder_icon_face");
            }
            if (back == null && face == null) {
                backDrawable = GLDrawable.getDrawable(dialogTheme.getFolderIcon().getDrawable());
                faceDrawable = GLDrawable.getDrawable(dialogTheme.getFolderIconFace().getDrawable());
            } else {
                backDrawable = back;
                faceDrawable = face;
            }
        } else {
            backDrawable = GLDrawable.getDrawable(dialogTheme.getFolderIcon().getDrawable());
            faceDrawable = GLDrawable.getDrawable(dialogTheme.getFolderIconFace().getDrawable());
        }
    }

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor builds the children. The attribute-set constructor adds none and
     * leaves folderInfo null, while the index-based drawing and animation code expects the five
     * children made by init.
     */
    public FolderView(Context context, UserFolderInfo folderInfo, TimeListener owner) {
        super(context);
        this.owner = owner;
        this.folderInfo = folderInfo;
        init();
    }

    private int appIconSize;
    private int appIconFontSize;
    private int folderIconSize;
    private int folderIconHalf;
    private int appIconTextPad;
    private int appIconTotalHeight;

    /**
     * Must run after folderInfo is set, because refreshIcons reads it and the first three
     * shortcuts are bound to previews here. Sizes come from either the large-screen or the phone
     * dimension set; only app_icon_total_height is the same in both.
     */
    private void init() {
        if (LauncherApplication.getLauncherHost() != null)
            dragSource = LauncherApplication.getLauncherHost().getDragController();
        upFlyOffset = getResources().getDimensionPixelSize(R.dimen.folder_icon_up_fly);
        bottomFlyOffset = getResources().getDimensionPixelSize(R.dimen.folder_icon_bottom_fly);
        scaleIconPadding = getResources().getDimensionPixelSize(R.dimen.folder_scale_icon_padding);

        if (!ScreenUtil.isLargeScreen) {
            folderIconSize = getResources().getDimensionPixelSize(R.dimen.folder_icon);
            appIconTotalHeight = getResources().getDimensionPixelSize(R.dimen.app_icon_total_height);
            appIconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            appIconFontSize = getResources().getDimensionPixelSize(R.dimen.app_icon_font_size);
            appIconTextPad = getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad);
        } else {
            folderIconSize = getResources().getDimensionPixelSize(R.dimen.folder_icon_pad);
            appIconTotalHeight = getResources().getDimensionPixelSize(R.dimen.app_icon_total_height
                    );
            appIconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size_pad);
            appIconFontSize = getResources().getDimensionPixelSize(R.dimen.app_icon_font_size_pad);
            appIconTextPad = getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad_pad);
        }
        // Previews are half the folder icon; a 96 px folder gives 48 px previews.
        folderIconHalf = folderIconSize / 2;
        setGravity(Gravity.CENTER);
        // This view and the back and face views share one square, centered params object, so all
        // three cover the same area.
        LayoutParams lp = new LayoutParams(folderIconSize, folderIconSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
        refreshIcons();
        // Added first so it becomes child 0 and is drawn under everything else.
        folderBackView = new GLModel3DView(mContext);
        folderBackView.setBackgroundDrawable(backDrawable);
        folderBackView.setLayoutParams(lp);
        addView(folderBackView);
        GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
        // Becomes child 1, a multi-state view whose current index setState and getCurrentPage
        // manage, with its badge turned off.
        folderFaceView = (GLModel3DMultiView) inflater.inflate(R.layout.model_multi_state,
                null);
        folderFaceView.setBackgroundDrawable(faceDrawable);
        folderFaceView.setLayoutParams(lp);
        folderFaceView.setShowBadge(false);
        addView(folderFaceView);
        LayoutParams iconLp = new LayoutParams(folderIconHalf,
                folderIconHalf);
        ArrayList<ShortcutInfo> shortcuts = null;
        if (folderInfo != null && folderInfo.contents != null) {
            shortcuts = folderInfo.contents;
        }
        int size = 0;
        if (shortcuts != null && shortcuts.size() > 0) {
            size = shortcuts.size();
        }
        // three preview icon views follow the back and face views
        for (int i = 0; i < 3; i++) {
            // All three preview views are added even when the folder has fewer shortcuts, so after
            // init children 2 to 4 exist; empty slots just get no background.
            GLModel3DView icon = new GLModel3DView(mContext);
            icon.setLayoutParams(iconLp);
            if (i < size) {
                setPreviewIcon(shortcuts.get(i), icon);
            }
            addView(icon);
        }
    }

    /**
     * Angle passed to the enter animation: the container's rotation minus the icon offset of the
     * dragged view when that view is an IconView, otherwise the rotation alone. It reads
     * dragSource and container without null checks.
     */
    private float getIconOffset() {
        float offset = 0.0f;
        if (dragSource.getCurrentView() != null
                && dragSource.getCurrentView() instanceof IconView) {
            offset = ((IconView) dragSource.getCurrentView()).getIconOffset();
        }
        return container.getRotation() - offset;
    }

    /**
     * Updates every folder shortcut from a batch of changed apps; inside the loop, folderInfo
     * names the loop's ShortcutInfo, not the field. Custom-path icons (iconType 6) are reloaded
     * first. An unavailable entry with itemType 2 and iconType 0 is refreshed from the cache and
     * skips the batch match. Other entries are matched by Intent.filterEquals: newList true
     * refreshes the entry and marks it available, false reverts it to the default icon and marks
     * it unavailable. The list then goes through setShortcuts to rebind the previews.
     */
    public void updateShortcuts(ArrayList<ShortcutInfo> infos, boolean newList) {
        final ArrayList<ShortcutInfo> folderShortcuts = folderInfo.contents;
        if (folderShortcuts != null) {
            final AppIconCache iconCache = LauncherApplication.getAppIconCache();
            for (ShortcutInfo folderInfo : folderShortcuts) {
                // These icons are reloaded from iconPathCustom on every call; if the load fails,
                // the current icon is kept.
                if (folderInfo.iconType == 6) {
                    Bitmap bmp = BitmapUtils.loadBitmap(getContext(), folderInfo.iconPathCustom);
                    if (bmp != null) {
                        folderInfo.setIcon(bmp);
                    }
                }
                final Intent intent = folderInfo.intent;
                if (!folderInfo.available
                        && folderInfo.itemType == 2) {
                    if (folderInfo.iconType == 0) {
                        // reload the application's icon from the cache
                        Bitmap bmp = iconCache.getIcon(folderInfo);
                        folderInfo.setIcon(bmp);
                        // Availability turns on only once the cache returns a real icon rather
                        // than its default; otherwise the entry stays unavailable and is retried
                        // on the next call.
                        if (!iconCache.isDefaultIcon(bmp)) {
                            folderInfo.available = true;
                        }
                        continue;
                    }
                }
                // The inner loop does not stop at the first match, so when infos holds duplicate
                // intents the last match decides the outcome.
                if (infos != null) {
                    for (ShortcutInfo updateInfo : infos) {
                        if (intent.filterEquals(updateInfo.intent)) {
                            if (newList) {
                                // update new shortcut's icon
                                if (folderInfo.iconType == 0
                                        && LauncherApplication.getIconCache() != null
                                        && updateInfo.intent != null
                                        && LauncherApplication.getAppIconCache().getIcon(
                                                updateInfo.intent) != null) {
                                    folderInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(
                                            updateInfo.intent));
                                }

                                folderInfo.componentName = intent.getComponent();

                                // hasTitle marks a user-chosen name, which an update must keep.
                                if (!folderInfo.hasTitle) {
                                    // if this is a user custom name, not change
                                    // title
                                    folderInfo.title = updateInfo.title;
                                }
                                folderInfo.available = true;

                            } else {
                                // removed, fall back to the default icon
                                if (folderInfo.iconType == 0) {
                                    // Only app icons revert to the cache default; custom icons
                                    // keep their image while the entry is marked unavailable.
                                    folderInfo.setIcon(
                                    LauncherApplication.getAppIconCache().getDefaultIcon());
                                }
                                folderInfo.available = false;
                            }
                        }
                    }
                }
            }

            // update preview icon in folder
            setShortcuts(folderShortcuts);
        }
    }

    /**
     * Nothing is taken out of the list; the method only decides whether previews need rebinding.
     * For each app-icon shortcut with a component, the first removed entry with the same component
     * ends the search. A rebind is needed only if LauncherHelper still reports that shortcut
     * valid. Shortcuts whose iconType is not 0 are skipped.
     */
    public void onAppsRemoved(ArrayList<ShortcutInfo> infos) {
        Iterator<ShortcutInfo> iter;
        final ArrayList<ShortcutInfo> folderShortcuts = folderInfo.contents;
        if (folderShortcuts != null) {
            boolean changed = false;
            for (ShortcutInfo folderInfo : folderShortcuts) {
                if (folderInfo.iconType != 0) {
                    continue;
                }
                final ComponentName component = folderInfo.intent.getComponent();
                if (component != null) {
                    iter = infos.iterator();
                    while (iter.hasNext()) {
                        ShortcutInfo show = iter.next();
                        if (component.equals(show.componentName)) {
                            if (LauncherHelper
                                    .isShortcutValid(folderInfo)) {
                                changed = true;
                            }
                            break;
                        }
                    }
                }
            }
            if (changed) {
                setShortcuts(folderShortcuts);
            }
        }
    }

    /**
     * Rotates the face (child 1) between restAngle and 90 degrees over 150 ms, fading it out on
     * open and back in on close, and keeps the end pose. The pivot is 10 px in from the face's
     * left edge and 10 px up from its bottom, so a face at (0, 0) with height 96 pivots at (10,
     * 86). Unlike setOpened, it runs even when the state is unchanged, and it scales nothing.
     */
    public void setOpenAnimated(boolean open, Animation.AnimationListener listener) {
        opened = open;
        flipAngle = 90f;
        GLView v = getChildAt(1);
        AnimationSet animation = new AnimationSet(true);
        Animation a;
        AlphaAnimation b;
        float px = v.getLeft() + 10;
        float py = v.getTop() + v.getHeight() - 10;
        if (opened) {
            animDuration = 150;
            a = createRotateAnimation(restAngle, flipAngle, px, py);
            b = new AlphaAnimation(1f, 0f);
        } else {
            animDuration = 150;
            a = createRotateAnimation(flipAngle, restAngle, px, py);
            b = new AlphaAnimation(0f, 1f);
        }
        animation.addAnimation(a);
        animation.addAnimation(b);
        animation.setDuration(animDuration);
        animation.setFillAfter(true);
        v.setHasPixelOverlayed(false);
        v.startAnimation(animation);
        animation.setAnimationListener(listener);
    }

    /**
     * When folderInfo already has a list, the argument replaces it by reference, so later changes
     * made through either reference are the same list; a copy is made only when there is no list.
     * Previews are then rebound and a redraw is requested.
     */
    public void setShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        if (folderInfo != null && folderInfo.contents != null) {
            folderInfo.contents = shortcuts;
        } else {
            folderInfo.contents = new ArrayList<ShortcutInfo>();
            folderInfo.contents.addAll(shortcuts);
        }
        layoutPreviewIcons();
        invalidate();
    }

    /**
     * Only the first min(size, 3) previews are rebound, so a slot beyond that keeps its old
     * background. drawPreviewIcons draws only min(size, 3) slots, so it stays hidden. Going from
     * three shortcuts to two leaves child 4 bound but undrawn in the collapsed state.
     */
    public void removeShortcut(ShortcutInfo info) {
        if (folderInfo != null && folderInfo.contents != null) {
            folderInfo.contents.remove(info);
            layoutPreviewIcons();
            invalidate();
        }
    }

    /**
     * Recycles the icon cache, then rebinds app-icon (iconType 0) previews that LauncherHelper
     * reports valid. In screen mode 1 only system apps are rebound; in other modes every valid app
     * icon is. Shortcut i pairs with child i + 2, so only the first three shortcuts have a preview
     * view.
     */
    private void refreshUsableIcons() {
        if (folderInfo != null && folderInfo.contents != null && folderInfo.contents.size() > 0) {
            final ArrayList<ShortcutInfo> shortcuts = folderInfo.contents;
            final int count = shortcuts.size();
            int screenMode = LauncherApplication.getSettingsManager().getDesktopPrefs()
                    .getScreenMode();
            LauncherApplication.getAppIconCache().recycleCache();
            for (int i = 0; i < count; i++) {
                ShortcutInfo info = shortcuts.get(i);
                if (screenMode == 1) {
                    if (info.isSystemApp) {
                        if (info.iconType == 0 && LauncherHelper.isShortcutValid(info)) {
                            setPreviewIcon(info, (GLModel3DView) getChildAt(i + 2));
                        }
                    }
                } else if (info.iconType == 0 && LauncherHelper.isShortcutValid(info)) {
                    setPreviewIcon(info, (GLModel3DView) getChildAt(i + 2));
                }
            }
        }
    }

    /**
     * Recycles the icon cache, then rebinds every valid shortcut that is not a system app,
     * whatever its iconType.
     */
    public void refreshOtherIcons() {
        if (folderInfo != null && folderInfo.contents != null && folderInfo.contents.size() > 0) {
            final ArrayList<ShortcutInfo> shortcuts = folderInfo.contents;
            final int count = shortcuts.size();
            LauncherApplication.getAppIconCache().recycleCache();
            for (int i = 0; i < count; i++) {
                ShortcutInfo info = shortcuts.get(i);
                if (!info.isSystemApp && LauncherHelper.isShortcutValid(info) ) {
                    setPreviewIcon(info, (GLModel3DView) getChildAt(i + 2));
                }
            }
        }
    }
    
    /**
     * Replaces the folder contents without refreshing the preview icons.
     */
    public void replaceShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        // Follows the same list-sharing rule as setShortcuts. The previews only match the new list
        // after a later layoutPreviewIcons or setShortcuts.
        if (folderInfo != null && folderInfo.contents != null) {
            folderInfo.contents = shortcuts;
        } else {
            folderInfo.contents = new ArrayList<ShortcutInfo>();
            folderInfo.contents.addAll(shortcuts);
        }
    }

    /**
     * The callback fires after every layout pass, including passes not caused by an animation, so
     * it can run many times.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (layoutCallback != null) {
            layoutCallback.onAnimationFinished(null);
        }
    }

    /**
     * Binds shortcuts 0, 1 and 2 to children 2, 3 and 4. With an empty or missing list nothing
     * changes, so old previews keep their backgrounds.
     */
    public void layoutPreviewIcons() {
        if (folderInfo != null && folderInfo.contents != null && folderInfo.contents.size() > 0) {
            final ArrayList<ShortcutInfo> shortcuts = folderInfo.contents;
            final int count = shortcuts.size();
            for (int i = 0; i < count; i++) {
                if (i < 3) {
                    setPreviewIcon(shortcuts.get(i), (GLModel3DView) getChildAt(i + 2));
                }
            }
        }
    }

    /**
     * A shortcut with no bitmap clears the preview's background, so that slot draws nothing; each
     * call wraps the bitmap in a new BitmapGLDrawable.
     */
    private void setPreviewIcon(ShortcutInfo info, GLView preview) {
        if (preview != null) {
            // if there is no icon, set the background to null.
            Drawable d = info.getIcon() != null ? new BitmapGLDrawable(getResources(),
                    info.getIcon()) : null;
            preview.setBackgroundDrawable(d);
        }
    }

    /**
     * Switches dispatchDraw to or from the expanded path, sets how many previews that path draws,
     * and requests a redraw.
     */
    public void setOpenState(boolean expanded, int count) {
        setExpanded(expanded);
        setPreviewCount(count);
        invalidate();
    }

    public void setPreviewCount(int count) {
        previewCount = count;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setShowPreview(boolean show) {
        showPreview = show;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public int getFolderIconSize() {
        return folderIconSize;
    }

    /**
     * Drops one dragged shortcut into the folder. If the folder is closed, it first starts the 300
     * ms scale from 1.0 to 1.3 and delays the fly-in by the same 300 ms, so the item arrives after
     * the folder has grown; if already open, the fly-in starts at once. ItemAddListener gets the
     * shortcut, position, drag view and the optional notify callback.
     */
    public void addShortcut(DropListener dragController, DragView from, ShortcutInfo info, int position,
            Runnable notify) {
        this.dragController = dragController;
        if (!opened) {
            setOpened(true);
            animateShortcutIn(300, 0, from, info, position, notify);
        } else {
            animateShortcutIn(0, 0, from, info, position, notify);
        }
    }

    /**
     * Multi-selection version of addShortcut: it waits 200 ms when the folder has to open first,
     * and ItemMoveListener handles the finish.
     */
    public void addShortcuts(DropListener dragController, DragView from, ArrayList<ShortcutInfo> infos,
            int position) {
        this.dragController = dragController;
        if (!opened) {
            setOpened(true);
            animateShortcutsIn(200, 0, from, infos, position);
        } else {
            animateShortcutsIn(0, 0, from, infos, position);
        }
    }

    /**
     * Swaps one shortcut for another. setOpenedNoAnim puts the folder in its enlarged state
     * without growing it (scale 1.3 to 1.3). The outgoing view animates out with 150 as its start
     * time, and the incoming drag view flies in after a 300 ms offset.
     */
    public void replaceWithShortcut(DropListener dragController, GLView out, DragView from,
            ShortcutInfo outInfo, ShortcutInfo in, int position) {
        this.dragController = dragController;
        setOpenedNoAnim(true);
        animateOutShortcut(150, out, outInfo);
        animateShortcutIn(300, lastIndex, from, in, position);
    }

    /**
     * Runs the gather slide on the multi-selection view with -upFlyOffset and bottomFlyOffset,
     * then hands the shortcuts and layout mode to FolderOpenListener.
     */
    public void animateGatheredViews(MultiGatherView from, ArrayList<ShortcutInfo> shortcuts,
            int layoutMode) {
        FolderAnimations.startSlideAnimation(from, 0, -upFlyOffset, bottomFlyOffset,
                new FolderOpenListener(this, shortcuts, layoutMode));
    }

    /**
     * Moves a shortcut view from one folder height above the folder to the slot 0 column, one
     * folder height plus one preview size below the top, fading toward 0.6 alpha;
     * ShortcutDropListener gets the view and shortcut when it ends. With height 96 and preview
     * size 48, y runs from -96 to 144 and x from 0 to -scaleIconPadding.
     */
    private void animateOutShortcut(long startOffset, GLView view, ShortcutInfo info) {
        float initXY[] = new float[2];
        float toXY[] = new float[2];
        initXY[0] = 0;
        initXY[1] = -getHeight();
        toXY[0] = getPreviewColumnOffset(0);
        toXY[1] = -initXY[1] + folderIconHalf;

        // In mode 2, both points are projected onto the reference plane at a depth taken from the
        // dock's scroll progress. The start is projected half an app icon lower and its x
        // mirrored; the end y comes from projecting the start with its y negated. Without a root
        // view, the unprojected values stay.
        if (layoutMode == 2) {
            zOffset = -((Dock) LauncherApplication.getLauncherHost()
                    .getLayer(5)).getScrollProgress();
            float xyZ[] = new float[2];
            GLContentView contentView = getGLRootView();
            if (contentView != null) {
                contentView.projectFromWorldToReferencePlane(initXY[0],
                        initXY[1] + appIconSize / 2, zOffset, xyZ);
                initXY[1] = xyZ[1];
                initXY[0] = -xyZ[0];
                float toZ[] = new float[2];
                contentView.projectFromWorldToReferencePlane(initXY[0], -initXY[1], zOffset, toZ);
                toXY[1] = toZ[1];
            }
        }
        final float toAlpha = 0.6f;

        Animation a = FolderAnimations.createEnterAnimation(0.0f, layoutMode,
                0, view, initXY[0], initXY[1], toXY[0], toXY[1],
                toAlpha, new ShortcutDropListener(this, view, info));

        a.setStartTime(startOffset);
        view.startAnimation(a);
    }

    /**
     * Get offset used for temporary shortcut icon in opening folder
     * 
     * @param dragInfo
     *            temporary shortcut
     * @param index
     *            place index
     * @param anchor
     *            the anchor position
     * @param finalOffset
     *            final offset
     */
    private void computeOffsets(DragView dragInfo, int index, float[] anchor, float[] finalOffset) {
        // The anchor is where the fly-in starts and finalOffset is where it ends. Both are written
        // into arrays the caller owns, and the anchor keeps its incoming values when the anchor or
        // offset location is missing.
        computeAnchorOffset(index, anchor);
        computeFinalOffset(index, finalOffset);
    }

    /**
     * Computes the fly-in start relative to offsetLocation. Mode 1 aims at the icon in a cell
     * whose icon, gap and title block is centered vertically. Mode 2 aims one icon size below the
     * anchor top, or half that in a compact layout. Mode 0 takes the point on a circle of radius
     * height/2 around the container center at the container's rotation, moved up by half of the
     * height left over after an app icon's total height. Any other mode gives (0, 0).
     */
    private void computeAnchorOffset(int index, float[] anchor) {
        float anchorX;
        float anchorY = 0;
        if (anchorLocation != null && offsetLocation != null) {
            final int viewWidth = container.getWidth();
            final int viewHeight = container.getHeight();
            if (1 == layoutMode) {
                // the icon and title block is centered vertically
                float cellCenterH = anchorLocation[0] + viewWidth / 2;
                float cellCenterV = (viewHeight - (folderIconSize + appIconTextPad + container.getTitleView().getHeight())) / 2;

                cellCenterV = anchorLocation[1] + cellCenterV;
                anchorX = cellCenterH - offsetLocation[0];
                // With container height 200, icon 100, gap 10, title 30 and anchor y 0, the block
                // starts 30 px down, and anchorY is 30 - 25 - offsetLocation[1].
                anchorY = cellCenterV - folderIconHalf / 2 - offsetLocation[1];
            } else if (2 == layoutMode) {
                anchorX = anchorLocation[0] + viewWidth / 2 - offsetLocation[0];
                anchorY = anchorLocation[1] + folderIconSize - offsetLocation[1];
                if (ScreenUtil.isCompactLayout) {
                    anchorY -= folderIconSize / 2;
                }
            } else if (0 == layoutMode) {
                float rotation = container.getRotation();
                float pivot[] = new float[2];
                float pivotX = viewWidth / 2;
                float pivotY = viewHeight / 2;
                float radius = container.getHeight() / 2;
                float offsetTop = (viewHeight - appIconTotalHeight) / 2;
                computeOrbitPosition(pivotX, pivotY, radius, rotation, pivot);
                anchorX = anchorLocation[0] + pivot[0] - offsetLocation[0];
                anchorY = anchorLocation[1] - offsetTop
                        + pivot[1] - offsetLocation[1];
            } else {
                anchorX = 0;
            }
            anchor[0] = anchorX;
            anchor[1] = anchorY;
        }
    }

    /**
     * Finds where the next shortcut will sit. With fewer than three shortcuts that is slot size: x
     * is the slot's column offset, y its drawing offset plus the font size in mode 1 or a quarter
     * icon in mode 2. A full stack sends the item to (0, folderIconHalf). With two shortcuts, icon
     * 100 and padding 8, the target is slot 2 at x 8, y 25 - 8 = 17.
     */
    private void computePreviewSlot(float[] preview) {
        int previewCount = folderInfo.contents.size() > 3 ?
                3 : folderInfo.contents.size();
        if (previewCount < 3) {
            float[] previewOffsets = new float[2];
            computeIconOffset(previewCount, previewOffsets);
            preview[0] = getPreviewColumnOffset(previewCount);
            preview[1] = previewOffsets[1];
            if (layoutMode == 1) {
                preview[1] += appIconFontSize;
            } else if (layoutMode == 2) {
                preview[1] += folderIconHalf / 2;
            }
        } else {
            preview[0] = 0;
            preview[1] = folderIconHalf;
        }
    }

    /**
     * In mode 0, the slot point becomes a displacement along the orbit at the container's
     * rotation, measured from the container center minus the slot. At rotation 0,
     * computeOrbitPosition returns (cx, cy - R), so the result is (0, R) with R = height/2 - slot
     * y; height 300 and slot y 17 give (0, 133).
     */
    private void computeFinalOffset(int index, float[] finalOffset) {
        computePreviewSlot(finalOffset);

        if (layoutMode == 0) {
            float[] pivotXY = new float[2];
            float cellCenterH = container.getWidth() / 2 - finalOffset[0];
            float cellCenterV = container.getHeight() / 2 - finalOffset[1];
            computeOrbitPosition(cellCenterH, cellCenterV, container.getHeight() / 2
                    - finalOffset[1], container.getRotation(), pivotXY);
            finalOffset[0] = cellCenterH - pivotXY[0];
            finalOffset[1] = cellCenterV - pivotXY[1];
        }
    }

    /**
     * Overload with no completion callback, used by replaceWithShortcut.
     */
    private void animateShortcutIn(long startOffset, int layout, DragView dragView,
            ShortcutInfo info, int index) {
        animateShortcutIn(startOffset, layout, dragView, info, index, null);
    }

    /**
     * The layout argument serves as the index passed to computeOffsets and as the layout value
     * passed to createEnterAnimation. index is the list position handed to ItemAddListener, and
     * startOffset lets the fly-in follow an opening animation.
     */
    private void animateShortcutIn(long startOffset, int layout, DragView dragView,
            ShortcutInfo info, int index, Runnable notify) {
        float anchorOffset[] = new float[2];
        float finalOffset[] = new float[2];
        computeOffsets(dragView, layout, anchorOffset, finalOffset);

        Animation a = FolderAnimations.createEnterAnimation(getIconOffset(), layoutMode, layout,
                dragView, anchorOffset[0], anchorOffset[1], finalOffset[0], finalOffset[1],
                0.5f, new ItemAddListener(this, info, index, dragView, notify));

        a.setStartOffset(startOffset);
        dragView.startAnimation(a);
    }

    /**
     * Multi-item version of the fly-in; ItemMoveListener receives the whole list.
     */
    private void animateShortcutsIn(long startOffset, int layout, DragView dragView,
            ArrayList<ShortcutInfo> infos, int index) {
        float anchorOffset[] = new float[2];
        float finalOffset[] = new float[2];
        computeOffsets(dragView, layout, anchorOffset, finalOffset);

        Animation a = FolderAnimations.createEnterAnimation(getIconOffset(), layoutMode, layout,
                dragView, anchorOffset[0], anchorOffset[1], finalOffset[0], finalOffset[1],
                0.5f, new ItemMoveListener(this, infos, index, dragView));
        a.setStartOffset(startOffset);
        dragView.startAnimation(a);
    }

    /**
     * Collapsed drawing is back, then previews if shown, then the face on top; expanded drawing
     * goes through drawPreview. The scale fits the icon to GLModel3DView.scaledSize about the
     * icon's center: 80 over 100 gives 0.8 about (50, 50). scaled becomes true only after the
     * check, so the first draw after construction, or after setScaled(false), is unscaled.
     */
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // keep the same scale as GLModel3DView.scaledSize when it differs
        // from the folder icon size
        if (scaled && GLModel3DView.scaledSize > 0 && GLModel3DView.scaledSize != folderIconSize) {
            float scale = GLModel3DView.scaledSize * 1.0f / folderIconSize;
            canvas.scale(scale, scale, folderIconSize / 2, folderIconSize / 2);
        }
        setScaled(true);
        if (expanded) {
            drawPreview(canvas);
        } else {
            drawBack(canvas);
            if (showPreview) {
                drawPreviewIcons(canvas);
            }
            drawFront(canvas);
        }
    }

    /**
     * Clearing the flag skips the draw scale for one frame only, because dispatchDraw sets it
     * again.
     */
    public void setScaled(boolean isScaled) {
        scaled = isScaled;
    }

    /**
     * Does nothing when the state is unchanged. Opening scales the folder layout from 1.0 to 1.3
     * with FolderScaleInStartListener; closing rotates the face from 45 degrees back to restAngle
     * over 150 ms with FolderScaleInEndListener.
     */
    public void setOpened(boolean open) {
        if (open != opened) {
            opened = open;
            flipAngle = 45f;
            if (open) {
                startScaleAnimation(1, opened).setAnimationListener(
                        new FolderScaleInStartListener(this));
            } else {
                animDuration = 150;
                createScaleAnimation(flipAngle, restAngle).setAnimationListener(
                        new FolderScaleInEndListener(this));
            }
        }
    }

    /**
     * Runs even when the state is unchanged. Opening applies a 1.3-to-1.3 scale, which jumps
     * straight to the enlarged size and holds it; closing is the same face rotation as setOpened,
     * each with its own listener.
     */
    public void setOpenedNoAnim(boolean open) {
        opened = open;
        flipAngle = 45f;
        if (open) {
            startScaleAnimation(0, opened).setAnimationListener(
                    new FolderScaleOutStartListener(this));
        } else {
            animDuration = 150;
            createScaleAnimation(flipAngle, restAngle).setAnimationListener(
                    new FolderScaleOutEndListener(this));
        }
    }

    /**
     * Scales the container's folder layout, or this view when there is none, over 300 ms and keeps
     * the end scale. Type 0 starts at 1.3, any other type at 1.0, and scaleIn false shrinks from
     * 1.3 to 1.0. When the folder layout is animated, FolderLayoutFadeListener is attached to the
     * animation.
     */
    Animation startScaleAnimation(int animationType, boolean scaleIn) {
        ScaleAnimation a = null;
        if (scaleIn) {
            float fromScale = 1.0f;
            if (animationType == 0) {
                fromScale = 1.3f;
            } else {
                fromScale = 1.0f;
            }
            a = new ScaleAnimation(fromScale, 1.3f, fromScale, 1.3f,
                    1, 0.5f,
                    1, 0.5f);
            a.setFillAfter(true);
        } else {
            a = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                    1, 0.5f,
                    1, 0.5f);
            a.setFillAfter(true);
        }
        a.setDuration(300);
        if (container.getFolderLayout() != null) {
            GLLinearLayout view = container.getFolderLayout();
            view.startAnimation(a);
            a.setAnimationListener(new FolderLayoutFadeListener(this, view));
        } else {
            startAnimation(a);
        }
        return a;
    }

    /**
     * Expanded drawing: back, then previewCount previews, then the face unless drawFront is off.
     * Slots are drawn from the last down to 0, so slot 0, shifted left and down, ends up on top.
     * With icon 100 and padding 8, the slots sit at (17, 33), (25, 25) and (33, 17).
     */
    public void drawPreview(GLCanvas canvas) {
        drawBack(canvas);
        if (showPreview && previewCount > 0) {
            for (int i = previewCount - 1; i >= 0; i--) {
                // Each translation is wrapped in save and restore so slot offsets do not add up.
                canvas.save();
                GLView v = getChildAt(i + 2);
                if (v != null) {
                    computeIconOffset(i, tmpOffsets);
                    canvas.translate(tmpOffsets[0], tmpOffsets[1]);
                    drawChild(canvas, v, getDrawingTime());
                }
                canvas.restore();
            }
        }
        if (drawFront) {
            drawFront(canvas);
        }
    }

    /**
     * Only the expanded path reads this; the collapsed path always draws the face.
     */
    public void setDrawFront(boolean drawFront) {
        this.drawFront = drawFront;
    }

    /**
     * Draws child 0, the back view that init adds first.
     */
    private void drawBack(GLCanvas canvas) {
        long drawingTime = getDrawingTime();
        GLView folderView = getChildAt(0);
        if (folderView != null) {
            drawChild(canvas, folderView, drawingTime);
        }
    }

    /**
     * Draws child 1, the face view, which is the view the open and close rotations act on.
     */
    private void drawFront(GLCanvas canvas) {
        long drawingTime = getDrawingTime();
        GLView backFoldView = getChildAt(1);
        if (backFoldView != null) {
            drawChild(canvas, backFoldView, drawingTime);
        }
    }

    /**
     * Builds a rotation, not a scale: a FolderBounceAnimation of the face between the two angles,
     * about a pivot 10 px in from its lower-left corner. It runs for animDuration ms, keeps the
     * end pose and gets FolderCloseListener.
     */
    Animation createScaleAnimation(float from, float to) {
        GLView v = getChildAt(1);
        Animation a = createRotateAnimation(from, to, v.getLeft() + 10, v.getTop() + v.getHeight()
                - 10);
        a.setDuration(animDuration);
        a.setFillAfter(true);
        v.startAnimation(a);
        a.setAnimationListener(new FolderCloseListener(this));
        return a;
    }

    /**
     * FolderBounceAnimation receives the target angle before the start angle.
     */
    private Animation createRotateAnimation(float from, float to, float px, float py) {
        FolderBounceAnimation a = new FolderBounceAnimation(this, to, from, px, py);
        return a;
    }

    /**
     * Drops any running or held rotation on the face, which returns it to its untransformed pose.
     */
    public void clearFrontAnimation() {
        GLView backFoldView = getChildAt(1);
        if (backFoldView != null) {
            backFoldView.clearAnimation();
        }
    }

    /**
     * Collapsed drawing of min(size, 3) previews, in the same order and positions as drawPreview;
     * nothing is drawn without a list.
     */
    private void drawPreviewIcons(GLCanvas canvas) {
        int previewCount = 3;
        if (folderInfo != null && folderInfo.contents != null) {
            previewCount = folderInfo.contents.size() > 3 ?
                    3 : folderInfo.contents.size();
            if (previewCount > 0) {
                for (int i = previewCount - 1; i >= 0; i--) {
                    canvas.save();
                    GLView v = getChildAt(i + 2);
                    if (v != null) {
                        computeIconOffset(i, tmpOffsets);
                        canvas.translate(tmpOffsets[0], tmpOffsets[1]);
                        drawChild(canvas, v, getDrawingTime());
                    }
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Gives the top-left of each preview inside the folder square: slot 1 is centered, slot 0
     * moves left and down by scaleIconPadding, and slot 2 moves right and up. Any other slot
     * leaves the array unchanged.
     */
    private void computeIconOffset(int slot, float[] offset) {
        float cellCenterH = folderIconSize / 2 - folderIconHalf / 2;
        float cellCenterV = folderIconSize / 2 - folderIconHalf / 2;
        switch (slot) {
            case 0:
                offset[0] = cellCenterH - scaleIconPadding;
                offset[1] = cellCenterV + scaleIconPadding;
                break;
            case 1:
                offset[0] = cellCenterH;
                offset[1] = cellCenterV;
                break;
            case 2:
                offset[0] = cellCenterH + scaleIconPadding;
                offset[1] = cellCenterV - scaleIconPadding;
                break;
        }
    }

    /**
     * Horizontal shift of a slot relative to the centered slot 1: -scaleIconPadding for 0,
     * +scaleIconPadding for 2, and 0 for anything else.
     */
    private float getPreviewColumnOffset(int slot) {
        float offset = 0;
        switch (slot) {
            case 0:
                offset = -scaleIconPadding;
                break;
            case 2:
                offset = scaleIconPadding;
                break;
        }
        return offset;
    }

    /**
     * Finds the point on a circle of the given radius around (x, y) at r degrees, clockwise from
     * straight up in screen coordinates. Each quadrant folds the angle into 0 to 90 and applies
     * signs, so all four branches equal (x + radius·sin r, y - radius·cos r). r 0 gives (x, y -
     * radius) and r 180 gives (x, y + radius). An r below 0 or at 360 or above writes nothing.
     */
    public void computeOrbitPosition(float x, float y, float radius, float r, float[] outPos) {
        if (r >= 0 && r < 90) {
            // 第一象限
            float aTan = r * degreesToRadians;
            float x1 = sinTimes(aTan, radius);
            float z1 = cosTimes(aTan, radius);
            outPos[0] = x1 + x;
            outPos[1] = y - z1;
        } else if (r >= 90 && r < 180) {
            // 第二象限
            float aTan = (180 - r) * degreesToRadians;
            float x2 = sinTimes(aTan, radius);
            float z2 = cosTimes(aTan, radius);
            outPos[0] = x2 + x;
            outPos[1] = z2 + y;
        } else if (r >= 180 && r < 270) {
            // 第三象限
            float aTan = (r - 180) * degreesToRadians;
            float x3 = sinTimes(aTan, radius);
            float z3 = cosTimes(aTan, radius);
            outPos[0] = x - x3;
            outPos[1] = z3 + y;
        } else if (r >= 270 && r < 360) {
            // 第四象限
            float aTan = (360 - r) * degreesToRadians;
            float x4 = sinTimes(aTan, radius);
            float z4 = cosTimes(aTan, radius);
            outPos[0] = x - x4;
            outPos[1] = y - z4;
        }
    }

    private float sinTimes(float aTan, float length) {
        return (float) Math.sin(aTan) * length;
    }

    private float cosTimes(float aTan, float length) {
        return (float) Math.cos(aTan) * length;
    }

    public UserFolderInfo getFolderInfo() {
        return folderInfo;
    }

    TimeListener owner;

    /**
     * Tears the view down: clears the animation of each child and calls cleanup on it, then
     * removes the children without a layout pass. It also empties the shortcut list in place, so
     * anyone holding that UserFolderInfo or list sees it empty, drops folderInfo and clears both
     * folder drawables. Many other methods read folderInfo or children without checks, so nothing
     * else should be called on the instance afterwards.
     */
    public void cleanupFolder() {
        final int childCount = this.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                GLView child = getChildAt(i);
                child.clearAnimation();
                child.cleanup();
            }
            removeAllViewsInLayout();
        }
        if (folderInfo != null) {
            if (folderInfo.contents != null) {
                folderInfo.contents.clear();
            }
            folderInfo = null;
        }
        if (faceDrawable != null) {
            faceDrawable.clear();
            faceDrawable = null;
        }
        if (backDrawable != null) {
            backDrawable.clear();
            backDrawable = null;
        }
        anchorLocation = null;
        offsetLocation = null;
        folderFaceView = null;
        folderBackView = null;
        owner = null;
        tmpOffsets = null;
        dragController = null;
        layoutCallback = null;
        dragSource = null;
    }

    /**
     * Forwarded to the face view; ignored once cleanupFolder has dropped it.
     */
    public void setStateListener(FolderStateListener stateListener) {
        if (folderFaceView != null) {
            folderFaceView.setListener(stateListener);
        }
    }

    /**
     * The state becomes the face view's current index, which getCurrentPage reads back; with no
     * face view, getCurrentPage reports 0.
     */
    public void setState(int state) {
        if (folderFaceView != null) {
            folderFaceView.setCurrentIndex(state);
        }
    }

    public int getCurrentPage() {
        return folderFaceView != null ? folderFaceView.getCurrentIndex() : 0;
    }

    /**
     * The array is kept by reference, so later changes by the caller show up in the next
     * computeAnchorOffset.
     */
    public void setAnchorLocation(int[] anchorLocation) {
        this.anchorLocation = anchorLocation;
    }

    public void setOffsetLocation(int[] offsetLocation) {
        this.offsetLocation = offsetLocation;
    }

    /**
     * Tints the two folder drawables held in fields, plus the background of children 2 to 4 when
     * it is a BitmapGLDrawable. Drawables installed through setFolderDrawables are not these
     * fields and are not tinted here.
     */
    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        if (faceDrawable != null) {
            faceDrawable.setColorFilter(color, mode);
        }
        if (backDrawable != null) {
            backDrawable.setColorFilter(color, mode);
        }

        int count = getChildCount();
        for (int i = 2; i < count && i < 5; i++) {
            GLView view = getChildAt(i);
            Drawable background = view.getBackground();
            if (background != null && background instanceof BitmapGLDrawable) {
                ((BitmapGLDrawable) view.getBackground())
                        .setColorFilter(color, mode);
            }
        }
    }

    /**
     * The touch area reaches app_icon_margin_top above the top edge, so with a 12 px margin a view
     * at top 100 takes touches from 88.
     */
    @Override
    public void getHitRect(Rect outRect) {
        outRect.set(mLeft, mTop - getResources().getDimensionPixelSize(R.dimen.app_icon_margin_top),
                mRight, mBottom);
    }

    /**
     * Full refresh: picks the folder drawables again and installs them on the back and face views,
     * which refreshIcons alone does not do, then rebinds app-icon previews.
     */
    public void reloadIcons() {
        refreshIcons();
        folderBackView.setBackgroundDrawable(backDrawable);
        folderFaceView.setBackgroundDrawable(faceDrawable);
        refreshUsableIcons();
    }

    /**
     * Refreshes theme-packaged icons (iconType 7) whose iconPackage is in types. Type 1 or 4
     * reloads the item's icon. Type 3 swaps in the plain app icon, resets iconType to 0 and saves
     * that through FolderDataManager. Any type-7 shortcut among the first three gets its preview
     * rebound, even when its package did not match and its icon is unchanged.
     */
    public void refreshIconsByType(final ArrayList<String> types, final int type) {
        if (folderInfo != null && folderInfo.contents != null && folderInfo.contents.size() > 0) {
            final ArrayList<ShortcutInfo> shortcuts = folderInfo.contents;
            final int count = shortcuts.size();
            for (int i = 0; i < count; i++) {
                ShortcutInfo info = shortcuts.get(i);
                if (info.iconType == 7) {
                    for (String string : types) {
                        if (info.iconPackage.equals(string)) {
                            Bitmap bitmap = null;
                            if (type == 1 || type == 4) {
                                bitmap = LauncherApplication.getAppIconCache().getItemIcon(info);
                            } else if (type == 3) {
                                bitmap = LauncherApplication.getAppIconCache().getIntentIcon(info.intent);
                                // The old bitmap is recycled only when a replacement was found,
                                // before setIcon installs it. Without one, the old icon stays
                                // while iconType still resets to 0.
                                if (bitmap != null) {
                                    info.getIcon().recycle();
                                }
                                info.iconType = 0;
                                FolderDataManager.getInstance().updateShortcut(info.iconType, info);
                            }
                            if (bitmap != null) {
                                info.setIcon(bitmap);
                            }
                            // One match per shortcut is enough; the remaining package names are
                            // not checked.
                            break;
                        }
                    }
                    if (i < 3) {
                        setPreviewIcon(info, (GLModel3DView) getChildAt(i + 2));
                    }
                }
            }
        }
    }

    /**
     * Installs plain drawables on the back and face views without changing backDrawable or
     * faceDrawable, so a later reloadIcons or refreshIconBackgrounds replaces them.
     */
    public void setFolderDrawables(Drawable back, Drawable front) {
        if (folderBackView != null) {
            folderBackView.setBackgroundDrawable(back);
        }
        if (folderFaceView != null) {
            folderFaceView.setBackgroundDrawable(front);
        }
    }

    /**
     * Looks up a drawable by name in the given package's resources, or in the launcher's own when
     * the package is null. It tries a GL drawable by id first, then wraps Resources.getDrawable. A
     * null name gives null, and any failure (unknown package, missing name, out of memory) is
     * printed and also gives null, which refreshIcons treats as missing.
     */
    public static GLDrawable loadDrawable(String themePackage, String name) {
        GLDrawable loadDrawalbe = null;
        if (name != null) {
            try {
                Resources res;
                if (themePackage == null) {
                    res = LauncherApplication.getInstance().getApplicationContext().getResources();
                } else {
                    PackageManager pm = LauncherApplication.getInstance().getApplicationContext()
                            .getPackageManager();
                    res = pm.getResourcesForApplication(themePackage);
                }
                // getIdentifier yields 0 for an unknown name, and Resources.getDrawable throws
                // NotFoundException for that id, which is caught below.
                int ids = res.getIdentifier(name, "drawable", themePackage);
                loadDrawalbe = GLDrawable.getDrawable(res, ids);
                if (loadDrawalbe == null) {
                    loadDrawalbe = GLDrawable.getDrawable(res.getDrawable(ids));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loadDrawalbe;
    }

    /**
     * Same as reloadIcons but leaves the previews as they are.
     */
    public void refreshIconBackgrounds() {
        refreshIcons();
        folderBackView.setBackgroundDrawable(backDrawable);
        folderFaceView.setBackgroundDrawable(faceDrawable);
    }

    /**
     * Merges infos into the folder list in sorted order. Method 1 or any unknown value sorts by
     * title ascending with sub-method 0; 2 sorts by date descending and 3 by date ascending, both
     * with sub-method 2. An empty folder takes all items and AppdrawerSortManager re-sorts it
     * using only the sub-method and direction. Otherwise each item is inserted on its own and
     * existing items keep their order.
     */
    void sortShortcuts(List<ShortcutInfo> infos, int method) {
        String sortType = "ASC";
        String sortMethod = "getTitle";
        int sortSubMethod = 2;
        switch (method) {
            case 1:
                sortType = "ASC";
                sortMethod = "getTitle";
                sortSubMethod = 0;
                break;
            case 2:
                sortType = "DESC";
                sortMethod = "getExistDateTime";
                break;
            case 3:
                sortType = "ASC";
                sortMethod = "getExistDateTime";
                break;
            default:
                sortSubMethod = 0;
                break;
        }

        Iterator<ShortcutInfo> iterator = infos.iterator();
        ArrayList<ShortcutInfo> shortcuts = folderInfo.contents;
        final int count = shortcuts.size();
        if (count == 0) {
            shortcuts.addAll(infos);
            AppdrawerSortManager.getInstance().resortList(shortcuts, sortSubMethod, sortType);
        } else {
            while (iterator.hasNext()) {
                ShortcutInfo next = iterator.next();
                // Scans from the end for the first existing shortcut that ItemComparator gives a
                // positive result against and inserts the new item just after it; if none is found
                // by index 0, the item goes to the front. Against [A, C]: a positive result for C
                // appends it, a positive result only for A puts it at index 1, and none puts it at
                // index 0. The break after each insert keeps the changed size from affecting the
                // scan.
                for (int j = shortcuts.size() - 1; j >= 0; j--) {
                    ItemInfo info = shortcuts.get(j);
                    if (info instanceof ShortcutInfo
                            && ItemComparator.compare(sortMethod, null, null,
                                    sortType, next, info, sortSubMethod) > 0) {
                        shortcuts.add(j + 1, next);
                        break;
                    }
                    if (j == 0) {
                        shortcuts.add(0, next);
                    }
                }
            }
        }
    }

    /**
     * Returns the face view (child 1), not the whole folder icon.
     */
    public GLModel3DMultiView getFolderIconView() {
        return folderFaceView;
    }

    /**
     * Only layout modes 0 and 1 are registered, each under its own number; other modes such as 2
     * are not registered in FolderRegistry. The detach hook reads layoutMode again, so the mode
     * set at attach must still hold when the view is detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutMode == 0) {
            FolderRegistry.getInstance().register(0, this);
        } else if (layoutMode == 1) {
            FolderRegistry.getInstance().register(1, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutMode == 0) {
            FolderRegistry.getInstance().unregister(0, this);
        } else if (layoutMode == 1) {
            FolderRegistry.getInstance().unregister(1, this);
        }
    }

}
