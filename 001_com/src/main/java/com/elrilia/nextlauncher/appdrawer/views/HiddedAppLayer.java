/*
 * Shows the apps the user has hidden from the app drawer in a paged grid with a page indicator, a
 * lock button and a round popup menu for password actions. openWithApps fills the grid and either
 * animates the layer in or, when there are no apps, goes straight to the app selector.
 * setAppsAndApply takes a new selection and updates the drawer's data and views, using the 3D
 * scene or the 2D drawer as chosen by LauncherMode.is3D(). The flags clickAnimating, popupShowing
 * and hidden are shared by touch, back-key and click handling, and they hold off input while
 * animations run. The stored password state decides what the lock button does.
 */
package com.elrilia.nextlauncher.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherMode;
import com.elrilia.nextlauncher.Layer;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.Appdrawer;
import com.elrilia.nextlauncher.appdrawer.data.AppDataManager;
import com.elrilia.nextlauncher.appdrawer.grid.AppdrawerGrid;
import com.elrilia.nextlauncher.appdrawer.handler.HiddenAppHandler2D;
import com.elrilia.nextlauncher.appdrawer.handler.HiddenAppHandler3D;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderAppAdapter;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.password.PasswordInfo;
import com.elrilia.nextlauncher.password.PasswordManager;
import com.elrilia.nextlauncher.password.SetupPasswordActivity;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3DScene;
import com.elrilia.nextlauncher.scene.appdrawer.AppdrawerGridScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.theme.ThemeManager;
import com.elrilia.nextlauncher.theme.bean.HiddenAppThemeBean;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DeviceUtils;
import com.elrilia.util.GeometryUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HiddedAppLayer extends GLRelativeLayout implements GLView.OnClickListener,
        GridChangeListener, Layer {
    /**
     * Apps shown in the grid, which are also the selection that applyDrawerChanges reconciles with
     * the drawer. setAppList reuses this list and cleanup sets it to null.
     */
    private ArrayList apps;
    private HideAppGridView gridView;
    private LineSliderIndicator indicator;
    private GLImageView menuButton;
    /**
     * Round popup with forget-email, modify-password and unlock entries. popupShowing tracks
     * whether it is open, and onLayout shifts its position after each layout.
     */
    GLView popupMenu;
    /**
     * True while the layer is hidden behind the app selector. handleBack returns false in that
     * state so the key is not consumed here.
     */
    boolean hidden = false;
    private boolean popupShowing = false;
    /**
     * Set by onClick before the click-feedback animation and cleared by onClose. While it is true,
     * dispatchTouchEvent and handleBack swallow all input.
     */
    boolean clickAnimating = false;
    /**
     * View running the click-feedback animation. It is kept so clearClickedView can stop that
     * animation, which keeps its end state.
     */
    private GLView clickedView = null;
    PasswordManager passwordManager = PasswordManager.getInstance(mContext);

    /**
     * Built from XML. Child views are looked up in onFinishInflate, so every method that touches
     * gridView, indicator or popupMenu needs inflation to have finished.
     */
    public HiddedAppLayer(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * The list is stored before anything else. A non-empty list animates the layer in. A null or
     * empty list still sends the open message, then hands off at once to the app selector, leaving
     * this layer invisible.
     */
    public void openWithApps(List<ShortcutInfo> paramList) {
        setAppList(paramList);
        if ((paramList != null) && (paramList.size() != 0))
            animateLayer(true);
        else {
            sendOpenMessage(true);
            showHiddenApps(false);
        }
    }

    /**
     * Appearing scales and fades from 0 to 1 over 400 ms, and disappearing runs from 1 to 0.
     * LayerAnimationListener receives the direction so it can finish the open or close.
     */
    private void animateLayer(final boolean appear) {
        // On close, the drawer is made visible again before the layer starts shrinking.
        if (!appear)
            setAppDrawerOpen(true);
        sendOpenMessage(appear);
        float localFloat1;
        if (appear) {
            localFloat1 = 0.0F;
        } else {
            localFloat1 = 1.0F;
        }
        float localFloat2;
        if (appear) {
            localFloat2 = 1.0F;
        } else {
            localFloat2 = 0.0F;
        }
        ScaleAnimation localScaleAnimation = new ScaleAnimation(localFloat1, localFloat2,
                localFloat1, localFloat2, 1, 0.0F, 1, 1.0F);
        localScaleAnimation.setDuration(400L);
        localScaleAnimation.setAnimationListener(new LayerAnimationListener(this, appear));
        if (appear) {
            localFloat1 = 0.0F;
        } else {
            localFloat1 = 1.0F;
        }
        if (!appear)
            localFloat2 = 0.0F;
        else {
            localFloat2 = 1.0F;
        }
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(localFloat1, localFloat2);
        localAlphaAnimation.setDuration(400L);
        AnimationSet localAnimationSet = new AnimationSet(false);
        localAnimationSet.addAnimation(localScaleAnimation);
        localAnimationSet.addAnimation(localAlphaAnimation);
        // Called before every startAnimation in this class, on whichever view is animated.
        setHasPixelOverlayed(false);
        startAnimation(localAnimationSet);
    }

    /**
     * Layer id 306 cast to Appdrawer3DScene in 3D mode, or layer id 2 cast to Appdrawer in 2D
     * mode. sendOpenMessage and showHiddenApps use the same pair of ids.
     */
    public static void setAppDrawerOpen(boolean paramBoolean) {
        if (LauncherMode.is3D())
            ((Appdrawer3DScene) LauncherApplication.getLauncherHost().getLayer(306))
                    .setDrawerVisible(paramBoolean);
        else
            ((Appdrawer) LauncherApplication.getLauncherHost().getLayer(2))
                    .setDrawerVisible(paramBoolean);
    }

    /**
     * Open and close send different codes in each mode: 3057/3058 to layer 306 in 3D, and
     * 6016/6017 to layer 2 in 2D. onClose sends 3058 directly in 3D.
     */
    private void sendOpenMessage(boolean paramBoolean) {
        if (LauncherMode.is3D())
            LauncherApplication.sendMessage(306, this, paramBoolean ? 3057 : 3058, 0, null);
        else
            LauncherApplication.sendMessage(2, this, paramBoolean ? 6016 : 6017, 0, null);
    }

    /**
     * Compares the new selection in apps with the stored hidden list. Apps that were hidden but
     * are no longer selected are unhidden and put back in the drawer. Selected apps that were not
     * hidden are taken out of their folder or off the top level. For example, with {A,B} hidden
     * and {B,C} selected, B is dropped from the copy, so A gets unhidden and C gets hidden.
     */
    private void applyDrawerChanges3D() {
        Appdrawer3DScene localAppdrawer3DScene = (Appdrawer3DScene) LauncherApplication.getLauncherHost().getLayer(306);
        AppdrawerGridScene localGridScene = (AppdrawerGridScene) localAppdrawer3DScene.getGridView();
        AppDataManager localDataManager = AppDataManager.getInstance();
        // Copy of the hidden list, so removing entries here leaves the data manager's list
        // unchanged until addHiddenApps and removeHiddenApps run.
        LinkedList localLinkedList1 = new LinkedList(localDataManager.getHiddenApps());
        // Newly hidden apps that are not in a folder. Only these get removed from the top level of
        // the drawer.
        ArrayList localArrayList1 = new ArrayList();
        // Folders emptied by this pass. They are removed like top-level apps.
        ArrayList localArrayList2 = new ArrayList();
        ArrayList localArrayList3 = new ArrayList();
        ArrayList localLinkedList2 = new ArrayList();
        // Starts at Integer.MAX_VALUE so that Math.min with any real index picks the index. Each
        // folder touched overwrites it with that folder's index.
        int m = 2147483647;
        // Apps hidden before but no longer selected stay in localLinkedList1 and get unhidden.
        Iterator localIterator1 = this.apps.iterator();
        while (localIterator1.hasNext()) {
            ShortcutInfo localShortcutInfo1 = (ShortcutInfo) localIterator1.next();
            if (localLinkedList1.contains(localShortcutInfo1)) {
                localLinkedList1.remove(localShortcutInfo1);
            } else {
                // A folderId other than -1 marks an app inside a user folder. It is removed from
                // the folder and the folder's view gets the shortened contents. If the folder
                // cannot be found, nothing is removed, but the app is still recorded as newly
                // hidden.
                if (localShortcutInfo1.folderId != -1L) {
                    UserFolderInfo localUserFolderInfo = localAppdrawer3DScene
                            .findFolder(localShortcutInfo1.folderId);
                    if (localUserFolderInfo != null) {
                        localUserFolderInfo.remove(localShortcutInfo1);
                        m = localUserFolderInfo.index;
                        GLView localGLView = localGridScene.getViewForItem(localUserFolderInfo);
                        if ((localGLView instanceof FolderViewContainerScene)) {
                            ((FolderViewContainerScene) localGLView)
                                    .setContents(localUserFolderInfo.contents);
                        }
                        if (localUserFolderInfo.contents.size() == 0)
                            localArrayList2.add(localUserFolderInfo);
                    }
                } else {
                    localArrayList1.add(localShortcutInfo1);
                }
                // Every newly hidden app, in a folder or not, is recorded for the data manager.
                localLinkedList2.add(localShortcutInfo1);
            }
        }
        Iterator localIterator2 = localLinkedList1.iterator();
        while (localIterator2.hasNext()) {
            ShortcutInfo localShortcutInfo2 = (ShortcutInfo) localIterator2.next();
            localShortcutInfo2.hidden = false;
        }
        Iterator localIterator3 = localArrayList1.iterator();
        while (localIterator3.hasNext()) {
            ShortcutInfo localShortcutInfo3 = (ShortcutInfo) localIterator3.next();
            localShortcutInfo3.hidden = true;
        }
        // The data manager's hidden list is updated before the drawer receives the unhidden apps.
        localDataManager.addHiddenApps(localLinkedList2);
        localDataManager.removeHiddenApps(localLinkedList1);
        // addApps takes the unhidden apps, the empty localArrayList3, and the emptied folders.
        int n = Math.min(m, localAppdrawer3DScene.addApps(localLinkedList1, localArrayList3,
                localArrayList2));
        // Unhidden apps are appended to the all-apps list, and newly hidden top-level apps and
        // emptied folders are removed from it. Each of these also lowers n to the smallest index
        // seen.
        localDataManager.getAllApps().addAll(localLinkedList1);
        Iterator localIterator4 = localArrayList1.iterator();
        while (localIterator4.hasNext()) {
            ShortcutInfo localShortcutInfo4 = (ShortcutInfo) localIterator4.next();
            localDataManager.getAllApps().remove(localShortcutInfo4);
            n = Math.min(n, localShortcutInfo4.index);
        }
        Iterator localIterator5 = localArrayList2.iterator();
        while (localIterator5.hasNext()) {
            UserFolderInfo localUserFolderInfo = (UserFolderInfo) localIterator5.next();
            localDataManager.getAllApps().remove(localUserFolderInfo);
            n = Math.min(n, localUserFolderInfo.index);
        }
        ArrayList localArrayList4 = new ArrayList();
        localArrayList4.addAll(localLinkedList1);
        localArrayList4.addAll(localArrayList3);
        ArrayList localArrayList5 = new ArrayList();
        localArrayList5.addAll(localArrayList1);
        localArrayList5.addAll(localArrayList2);
        // Only the 3D path turns off auto-arrange before the removal.
        localAppdrawer3DScene.setAutoArrange(false);
        localAppdrawer3DScene.removeItems(localArrayList5);
        localAppdrawer3DScene.refresh(true);
        // The final drawer refresh is posted to run after this call returns.
        post(new RefreshDrawerRunnable(this));
    }

    /**
     * Same reconciliation as applyDrawerChanges3D, applied to the 2D Appdrawer on layer 2 with
     * FolderViewContainer views. It ends differently: auto-arrange is not touched, and instead of
     * posting a refresh runnable it queues a task on the data manager.
     */
    private void applyDrawerChanges2D() {
        Appdrawer localAppdrawer = (Appdrawer) LauncherApplication.getLauncherHost()
                .getLayer(2);
        AppdrawerGrid localGrid = (AppdrawerGrid) localAppdrawer.getGridView();
        AppDataManager localDataManager = AppDataManager.getInstance();
        LinkedList localLinkedList1 = new LinkedList(localDataManager.getHiddenApps());
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        ArrayList localArrayList3 = new ArrayList();
        ArrayList localLinkedList2 = new ArrayList();
        int m = 2147483647;
        // Apps hidden before but no longer selected stay in localLinkedList1 and get unhidden.
        Iterator localIterator1 = this.apps.iterator();
        while (localIterator1.hasNext()) {
            ShortcutInfo localShortcutInfo1 = (ShortcutInfo) localIterator1.next();
            if (localLinkedList1.contains(localShortcutInfo1)) {
                localLinkedList1.remove(localShortcutInfo1);
            } else {
                if (localShortcutInfo1.folderId != -1L) {
                    UserFolderInfo localUserFolderInfo = localAppdrawer
                            .findFolder(localShortcutInfo1.folderId);
                    if (localUserFolderInfo != null) {
                        localUserFolderInfo.remove(localShortcutInfo1);
                        m = localUserFolderInfo.index;
                        GLView localGLView = localGrid.getViewForItem(localUserFolderInfo);
                        if ((localGLView instanceof FolderViewContainer)) {
                            ((FolderViewContainer) localGLView)
                                    .setContents(localUserFolderInfo.contents);
                        }
                        if (localUserFolderInfo.contents.size() == 0)
                            localArrayList2.add(localUserFolderInfo);
                    }
                } else {
                    localArrayList1.add(localShortcutInfo1);
                }
                localLinkedList2.add(localShortcutInfo1);
            }
        }
        Iterator localIterator2 = localLinkedList1.iterator();
        while (localIterator2.hasNext()) {
            ShortcutInfo localShortcutInfo2 = (ShortcutInfo) localIterator2.next();
            localShortcutInfo2.hidden = false;
        }
        Iterator localIterator3 = localArrayList1.iterator();
        while (localIterator3.hasNext()) {
            ShortcutInfo localShortcutInfo3 = (ShortcutInfo) localIterator3.next();
            localShortcutInfo3.hidden = true;
        }
        localDataManager.addHiddenApps(localLinkedList2);
        localDataManager.removeHiddenApps(localLinkedList1);
        int n = Math.min(m, localAppdrawer.addApps(localLinkedList1, localArrayList3,
                localArrayList2));
        localDataManager.getAllApps().addAll(localLinkedList1);
        Iterator localIterator4 = localArrayList1.iterator();
        while (localIterator4.hasNext()) {
            ShortcutInfo localShortcutInfo4 = (ShortcutInfo) localIterator4.next();
            localDataManager.getAllApps().remove(localShortcutInfo4);
            n = Math.min(n, localShortcutInfo4.index);
        }
        Iterator localIterator5 = localArrayList2.iterator();
        while (localIterator5.hasNext()) {
            UserFolderInfo localUserFolderInfo = (UserFolderInfo) localIterator5.next();
            localDataManager.getAllApps().remove(localUserFolderInfo);
            n = Math.min(n, localUserFolderInfo.index);
        }
        ArrayList localArrayList4 = new ArrayList();
        localArrayList4.addAll(localLinkedList1);
        localArrayList4.addAll(localArrayList3);
        ArrayList localArrayList5 = new ArrayList();
        localArrayList5.addAll(localArrayList1);
        localArrayList5.addAll(localArrayList2);
        localAppdrawer.removeItems((List) localArrayList5);
        localAppdrawer.refresh(true);
        // The task receives the newly hidden apps, both in and outside folders.
        localDataManager.postTask(new HiddenAppsSavedTask(this, localLinkedList2, localDataManager));
    }

    private void applyDrawerChanges() {
        if (LauncherMode.is3D())
            applyDrawerChanges3D();
        else
            applyDrawerChanges2D();
    }

    /**
     * Shows the drawer again, then removes layer 45 from the LayerManager. onClose ends with this
     * call.
     */
    final void dismiss() {
        setAppDrawerOpen(true);
        LayerManager.getInstance().removeLayer(45);
    }

    /**
     * setAppList must run first, because applyDrawerChanges reads the new contents from apps.
     */
    public void setAppsAndApply(List<ShortcutInfo> paramList) {
        setAppList(paramList);
        applyDrawerChanges();
    }

    /**
     * A null or empty list leaves apps empty. A new adapter is built on each call and the grid
     * returns to its first screen before the indicator reads the screen count and current index.
     * Needs gridView and indicator, so it only works after onFinishInflate and not after cleanup.
     */
    public void setAppList(List<ShortcutInfo> paramList) {
        if (this.apps == null)
            this.apps = new ArrayList();
        else
            this.apps.clear();
        if ((paramList != null) && (paramList.size() > 0))
            this.apps.addAll(paramList);
        FolderAppAdapter localAdapter = new FolderAppAdapter(getContext(), 0, this.apps, null);
        this.gridView.setAppAdapter(localAdapter);
        this.gridView.resetToFirstScreen();
        this.indicator.setTotal(this.gridView.getScreenCount());
        this.indicator.setCurrent(this.gridView.getCurrentScreenIndex());
        // Set to 8 when there are apps and to 0 when the list is empty.
        findViewById(R.id.no_hidded_apps_tips).setVisibility(
                this.apps.size() != 0 ? 8 : 0);
    }

    /**
     * Looks up and wires the child views. The grid is its own click and long-click listener, and
     * this layer is its screen listener so that onScreenChanged and refreshPages keep the
     * indicator in step.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClipChildren(false);
        HiddenAppThemeBean localTheme = ThemeManager.getInstance().themeInfo.appdrawerTheme.hiddenAppTheme;
        this.gridView = ((HideAppGridView) findViewById(R.id.grid));
        this.gridView.setOnItemClickListener(this.gridView);
        this.gridView.setOnItemLongClickListener(this.gridView);
        this.gridView.setScreenListener(this);
        ((GLTextView) findViewById(R.id.folder_select_name))
                .setTextColor(((Integer) localTheme.getTitleStyle().color).intValue());

        this.indicator = ((LineSliderIndicator) findViewById(R.id.folder_select_app_indicator));
        this.indicator.setIndicatorDrawables(localTheme.getIndicatorNormal().getDrawable(),
                localTheme.getIndicatorLight().getDrawable());

        findViewById(R.id.hidded_app_edit).setOnClickListener(this);
        this.menuButton = ((GLImageView) findViewById(R.id.hidded_app_menu));
        this.menuButton.setOnClickListener(this);
        // The icon is chosen from isPasswordSet, which reports only the stored locked flag.
        updateLockIcon(isPasswordSet());

        this.popupMenu = findViewById(R.id.hidded_popupmenu);
        this.popupMenu.findViewById(R.id.menu_forget_email).setOnClickListener(this);
        this.popupMenu.findViewById(R.id.menu_modify_password).setOnClickListener(this);
        this.popupMenu.findViewById(R.id.menu_unlock).setOnClickListener(this);
    }

    /**
     * Consumes every touch that reaches the layer itself, so it goes no further.
     */
    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        return true;
    }

    /**
     * Each grid child is cleaned up before the grid's views are removed. gridView and menuButton
     * stay set, while indicator, popupMenu, apps and clickedView are released.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        int m = this.gridView.getChildCount();
        for (int n = 0; n < m; n++)
            this.gridView.getChildAt(n).cleanup();
        this.gridView.removeAllViewsInLayout();
        this.popupMenu = null;
        this.indicator = null;
        if (this.apps != null) {
            this.apps.clear();
            this.apps = null;
        }
        if (this.clickedView != null)
            this.clickedView = null;
    }

    @Override
    public void onScreenChanged(int paramInt1, int paramInt2) {
        if (this.indicator != null)
            this.indicator.setScrollOffset(paramInt1, paramInt2);
    }

    /**
     * Reapplies the two theme settings from onFinishInflate: indicator drawables and title colour.
     */
    @Override
    public void onThemeChanged() {
        HiddenAppThemeBean localTheme = ThemeManager.getInstance().themeInfo.appdrawerTheme.hiddenAppTheme;
        this.indicator.setIndicatorDrawables(localTheme.getIndicatorNormal().getDrawable(),
                localTheme.getIndicatorLight().getDrawable());
        ((GLTextView) findViewById(R.id.folder_select_name))
                .setTextColor(((Integer) localTheme.getTitleStyle().color).intValue());
    }

    /**
     * Clamps the current screen after the page count changes. For example, with 3 screens and
     * current index 3, the index becomes 2. The indicator always shows at least one page, so 0
     * screens gives a total of 1.
     */
    @Override
    public void refreshPages() {
        int m = this.gridView.getScreenCount();
        if (this.gridView.getCurrentScreenIndex() >= m)
            this.gridView.setCurrentScreenIndex(m - 1);
        int n = Math.max(1, m);
        this.indicator.setTotal(n);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Key code 4 goes to handleBack. Every other key is consumed.
        if (event.getKeyCode() == 4) {
            return handleBack();
        }
        return true;
    }

    @Override
    public boolean onClose(boolean paramBoolean) {
        this.clickAnimating = false;
        if (LauncherMode.is3D())
            LauncherApplication.sendMessage(306, this, 3058, 0, null);
        else
            ((Appdrawer) LauncherApplication.getLauncherHost().getLayer(2))
                    .closeHiddenAppLayer();
        dismiss();
        return false;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    /**
     * Checks run in order. Back is swallowed during click feedback or a grid item click. Next it
     * closes the popup if it is open. It returns false while the layer is hidden behind the
     * selector. Otherwise it starts the close animation only when no animation is running, and
     * consumes further presses until that animation ends.
     */
    @Override
    public boolean handleBack() {
        if (this.clickAnimating || this.gridView.isItemClicked())
            return true;
        if (this.popupShowing) {
            setPopupVisible(false);
            return true;
        }
        if (this.hidden)
            return false;
        if (getAnimation() == null)
            animateLayer(false);
        return true;
    }

    /**
     * The lock button goes to onMenuClicked. The edit button and the three popup entries, the
     * other views wired to this listener, play the click feedback first and then run
     * MenuActionRunnable with their view id.
     */
    @Override
    public void onClick(GLView view) {
        int id = view.getId();
        if (id == R.id.hidded_app_menu) {
            onMenuClicked();
        } else {
            this.clickedView = view;
            this.clickAnimating = true;
            animateClickFeedback(view, new MenuActionRunnable(this, id));
        }
    }

    /**
     * Fades from 1 to 0 and scales from 1 to 3 about the view's centre over 200 ms. The end state
     * is kept until clearClickedView clears it. ClickAnimationListener gets the runnable to run.
     * With a null view nothing starts, so the runnable is never run.
     */
    private void animateClickFeedback(GLView view, Runnable paramRunnable) {
        AnimationSet localAnimationSet = new AnimationSet(false);
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 3.0F, 1.0F, 3.0F, 1, 0.5F, 1,
                0.5F);
        localAlphaAnimation.setDuration(200L);
        localScaleAnimation.setDuration(200L);
        localAnimationSet.addAnimation(localAlphaAnimation);
        localAnimationSet.addAnimation(localScaleAnimation);
        localAnimationSet.setFillAfter(true);
        localAnimationSet.setAnimationListener(new ClickAnimationListener(this, paramRunnable));
        if (view != null) {
            view.setHasPixelOverlayed(false);
            view.startAnimation(localAnimationSet);
        }
    }

    /**
     * Acts on the stored password info. No info shows the set-password dialog and counts the
     * prompt. Info with neither email nor password shows the dialog while promptCount is below 3
     * (counts 0, 1, 2), and from 3 onward opens setup directly. With both set, a locked state
     * toggles the popup and an unlocked state locks and shows the lock icon. Only one of the two
     * set opens setup with the reset callback.
     */
    private void onMenuClicked() {
        PasswordInfo localInfo = this.passwordManager.getPasswordInfo();
        if (localInfo == null) {
            showSetPasswordDialog();
            this.passwordManager.increasePromptCount();
        } else if ((localInfo.email == null) && (localInfo.password == null)) {
            if (localInfo.promptCount < 3) {
                showSetPasswordDialog();
                this.passwordManager.increasePromptCount();
            } else {
                SetupPasswordActivity.start(mContext, 0, new PasswordSetupCallback(this));
            }
        } else if ((localInfo.email != null) && (localInfo.password != null)) {
            if (localInfo.locked) {
                setPopupVisible(!this.popupShowing ? true : false);
            } else {
                this.passwordManager.setLocked(true);
                updateLockIcon(true);
            }
        } else {
            SetupPasswordActivity.start(mContext, 0, new PasswordResetCallback(this));
        }
    }

    final void updateLockIcon(boolean paramBoolean) {
        this.menuButton.setImageResource(paramBoolean ? R.drawable.hide_app_lock
                : R.drawable.hide_app_unlock);
    }

    /**
     * Despite the name, this returns true only when info exists and its locked flag is set.
     */
    private boolean isPasswordSet() {
        PasswordInfo localInfo = this.passwordManager.getPasswordInfo();
        return (localInfo != null) && (localInfo.locked);
    }

    /**
     * Only the positive button has a listener. Cancel just closes the dialog.
     */
    private void showSetPasswordDialog() {
        AlterDialog localDialog = new AlterDialog(mContext);
        localDialog.setTitle(R.string.lockpattern_set_password_title);
        localDialog.setMessage(R.string.lockpattern_open);
        localDialog.setPositiveButton(R.string.ok, new SetPasswordClickListener(this));
        localDialog.setNegativeButton(R.string.cancel, null);
        localDialog.show();
    }

    /**
     * Opens the launcher's app selector with the current apps, the drawer layer id for the mode,
     * code 6006 and the matching hidden-app handler. Passing true hides this layer with an
     * animation. Passing false hides it at once and marks it hidden.
     */
    final void showHiddenApps(boolean paramBoolean) {
        int m;
        Object localObject;
        if (LauncherMode.is3D()) {
            m = 306;
            localObject = HiddenAppHandler3D.getInstance();
        } else {
            m = 2;
            localObject = HiddenAppHandler2D.getInstance();
        }
        LauncherApplication.getLauncherHost().showAppSelector(this.apps, m, 6006,
                (FolderChildContainer) localObject);
        if (paramBoolean)
            animateHideShow(false);
        else {
            this.hidden = true;
            setVisible(false);
        }
    }

    /**
     * hidden is updated before animating. If the layer is asked to reappear while the hide
     * animation is still running, that animation is reversed instead of starting a new one.
     * Otherwise it scales between 1 and 0.5 about the centre and fades over 300 ms.
     */
    public void animateHideShow(final boolean appear) {
        boolean wasHidden = this.hidden;
        this.hidden = (!appear);
        if (wasHidden && (appear) && (getAnimation() != null))
            backCurrentAnimation();
        else {
            float fromScale;
            float toScale;
            if (appear)
                fromScale = 0.5f;
            else {
                fromScale = 1.0F;
            }

            if (appear)
                toScale = 1.0F;
            else {
                toScale = 0.5F;
            }

            ScaleAnimation animator = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                    1, 0.5F, 1, 0.5F);
            animator.setDuration(300L);
            animator.setAnimationListener(new HideShowAnimationListener(this));
            float fromAlpha;
            if (appear)
                fromAlpha = 0.0F;
            else {
                fromAlpha = 1.0F;
            }

            float toAlpha;
            if (!appear)
                toAlpha = 0.0F;
            else {
                toAlpha = 1.0F;
            }

            AlphaAnimation alphaAnimator = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimator.setDuration(300L);

            AnimationSet animatorSet = new AnimationSet(false);
            animatorSet.addAnimation(animator);
            animatorSet.addAnimation(alphaAnimator);
            setHasPixelOverlayed(false);
            startAnimation(animatorSet);
        }

    }

    /**
     * Clears the kept end state of the click feedback so the clicked view looks normal again.
     */
    final void clearClickedView() {
        if (this.clickedView != null) {
            this.clickedView.clearAnimation();
            this.clickedView = null;
        }
    }

    /**
     * Does nothing when the popup is already in the requested state, so repeated closes from
     * touches are harmless. It opens by becoming visible first and then growing from 0 and fading
     * in over 300 ms. On close it stays visible during the animation, and PopupAnimationListener
     * receives the direction. The set shares interpolator 6 across both animations.
     */
    final void setPopupVisible(boolean paramBoolean) {
        if (this.popupShowing != paramBoolean) {
            this.popupShowing = paramBoolean;

            float fromScale;
            float toScale;
            if (paramBoolean)
                fromScale = 0.0F;
            else {
                fromScale = 1.0F;
            }

            if (paramBoolean)
                toScale = 1.0F;
            else {
                toScale = 0.0F;
            }

            ScaleAnimation animator = new ScaleAnimation(fromScale, toScale, fromScale,
                    toScale, 1, 0.5F, 1, 0.5F);
            animator.setDuration(300L);

            float fromAlpha;
            if (paramBoolean)
                fromAlpha = 0.0F;
            else {
                fromAlpha = 1.0F;
            }

            float toAlpha;

            if (paramBoolean)
                toAlpha = 1.0F;
            else {
                toAlpha = 0.0F;
            }

            AlphaAnimation alphaAnimator = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimator.setDuration(300L);
            alphaAnimator
                    .setAnimationListener(new PopupAnimationListener(this, paramBoolean));

            AnimationSet set = new AnimationSet(true);
            set.addAnimation(animator);
            set.addAnimation(alphaAnimator);
            set.setInterpolator(InterpolatorFactory.getInterpolator(6));
            if (paramBoolean)
                this.popupMenu.setVisible(true);
            this.popupMenu.setHasPixelOverlayed(false);
            this.popupMenu.startAnimation(set);
        }
    }

    /**
     * After the normal layout, shifts the popup by half the size difference between it and the
     * menu button. For example, a 300-pixel popup and a 100-pixel button give offsets of 150 - 50
     * = 100 to the right and the same downward.
     */
    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3,
            int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        GLView localGLView1 = findViewById(R.id.hidded_app_menu);
        GLView localGLView2 = findViewById(R.id.hidded_popupmenu);
        int m = localGLView2.getWidth() / 2 - localGLView1.getWidth() / 2;
        int n = localGLView2.getHeight() / 2 - localGLView1.getHeight() / 2;

        this.popupMenu.offsetLeftAndRight(m);
        this.popupMenu.offsetTopAndBottom(n);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All touches are swallowed while click feedback or a grid item click is running.
        if ((this.clickAnimating) || (this.gridView.isItemClicked()))
            return true;
        if (this.popupShowing) {
            float x = ev.getX();
            float y = ev.getY();
            int left = this.popupMenu.getLeft();
            int top = this.popupMenu.getTop();

            // The popup is treated as a circle whose radius is half its width, centred at
            // left+radius and top+radius.
            int radius = this.popupMenu.getWidth() / 2;
            // Touches outside the round popup menu close it.
            if (GeometryUtils.distance(x, y, left + radius, top + radius) > radius)
                setPopupVisible(false);
        }

        // A touch that closes the popup is still passed on to the children.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pads the grid on both sides so that whole icon columns are centred. For example, w=1080 with
     * a 250-pixel scaled cell gives 4 columns of 1000 pixels and 40 pixels of padding on each
     * side. At least one column is assumed, so if w is narrower than a cell the padding turns
     * negative.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((w > 0) || (h > 0)) {
            int totalWidth;
            int totalHeight;
            if (DeviceUtils.isTablet(getContext())) {
                totalWidth = getResources().getDimensionPixelSize(
                        R.dimen.appdrawer_icon_total_width_pad);
                totalHeight = getResources().getDimensionPixelSize(
                        R.dimen.appdrawer_icon_total_height_pad);
            } else {
                totalWidth = getResources()
                        .getDimensionPixelSize(R.dimen.app_icon_total_width);
                totalHeight = getResources().getDimensionPixelSize(
                        R.dimen.app_icon_total_height);
            }
            // The icon scale of the grid enlarges the base cell size before columns are counted.
            float scaleUp = HideAppGridView.getIconScale();
            int newWidth = (int) (totalWidth * scaleUp);
            int newHeight = (int) (totalHeight * scaleUp);
            int columnCount = Math.max(1, w / newWidth);
            int newLeft = columnCount * newWidth;
            this.gridView.setPadding((w - newLeft) / 2, 0, (w - newLeft) / 2, 0);
        }
    }
}
