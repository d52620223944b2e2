/*
 * Holds app drawer UI state in one shared object: the current operation mode number, flags for
 * running animations, scrolling, gathering and folder display, the load state and a focus index.
 * isIdle and isBusy combine these flags into two separate answers. isBusy also asks the drawer
 * view and the launcher activity. The drawer is fetched from launcher host layer 2 and cached
 * together with its grid view on first successful lookup. Every setter except setFocusIndex logs
 * the new value before storing it, and the fields are read and written without locking.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DGridView;

import java.text.MessageFormat;

public class AppdrawerStateManager {
    private static AppdrawerStateManager instance;

    /**
     * 0 is normal mode and 1 is folder mode. Values 2 to 8 are only tested by the isModeN methods,
     * and no value is validated.
     */
    private int operationMode = 0;

    /**
     * 强引用AppDrawer。
     */
    private Appdrawer2D appdrawer = null;

    /**
     * Only getGridView assigns this, so once a grid view is found it is reused and never looked up
     * again.
     */
    private Appdrawer2DGridView gridView = null;

    private boolean doSortAnimation = false;

    private boolean doHideAppAnimation = false;

    private boolean doNewFolder = false;

    private boolean doEnterOrExitAnimation = false;

    /**
     * Starts at -1, and setFocusIndex stores any int without a range check.
     */
    private int focusIndex = -1;

    /**
     * One of the flags that make isBusy true.
     */
    protected boolean doAnimation = false;

    private boolean doMenuContainerAnimation = false;

    /**
     * Counts against both isIdle and isBusy.
     */
    private boolean gridViewScrolling = false;

    /**
     * Makes isBusy true but is not checked by isIdle.
     */
    private boolean gathering = false;

    private boolean showFolder = false;

    private boolean doAppSearchAnimation = false;

    private boolean appLoadFinished = false;
    
    /**
     * Read only by isIdle, and this class has no getter for it.
     */
    private boolean arrangeOperGuideShowing = false;

    /**
     * Same double-checked locking as the sort manager: the second null check inside the lock
     * prevents two instances.
     */
    public static AppdrawerStateManager getInstance() {
        if (instance == null) {
            synchronized (AppdrawerStateManager.class) {
                if (instance == null) {
                    instance = new AppdrawerStateManager();
                }
            }
        }
        return instance;
    }

    private AppdrawerStateManager() {
        AppDrawerLog.debug(this.getClass(), "AppdrawerStateManager", "new()");
    }

    /**
     * @return the doAppSearchAnimation
     */
    public boolean isDoAppSearchAnimation() {
        return doAppSearchAnimation;
    }

    /**
     * @param doAppSearchAnimation the doAppSearchAnimation to set
     */
    public void setDoAppSearchAnimation(boolean doAppSearchAnimation) {
        AppDrawerLog.debug(this.getClass(), "setDoAppSearchAnimation",
            "isDoAppSearchAnimation=" + doAppSearchAnimation);
        this.doAppSearchAnimation = doAppSearchAnimation;
    }

    /**
     * @return the appLoadFinished
     */
    public boolean isAppLoadFinished() {
        return appLoadFinished;
    }

    /**
     * @param appLoadFinished the appLoadFinished to set
     */
    public void setAppLoadFinished(boolean appLoadFinished) {
        AppDrawerLog.debug(this.getClass(), "setAppLoadFinished",
            "isAppLoadFinished=" + appLoadFinished);
        this.appLoadFinished = appLoadFinished;
    }

    /**
     * This ignores animation and gathering flags, so normal mode with no scrolling, no folder and
     * no guide returns true even while doAnimation is set, when isBusy is also true.
     */
    public boolean isIdle() {
        return isNormalMode() && !gridViewScrolling && !showFolder && !arrangeOperGuideShowing;
    }

    /**
     * @return the showFolder
     */
    public boolean isShowFolder() {
        return showFolder;
    }

    /**
     * @param showFolder the showFolder to set
     */
    public void setShowFolder(boolean showFolder) {
        AppDrawerLog.debug(this.getClass(), "setShowFolder",
            "isShowFolder=" + showFolder);
        this.showFolder = showFolder;
    }

    /**
     * The cheap flags are checked first, and the drawer and activity are queried only when all of
     * them are false. Modes 0 and 2 count as not busy, while 1 and 3 to 8 count as busy. The host
     * frame is cast to LauncherActivity, so any other frame type throws ClassCastException.
     */
    public boolean isBusy() {
        return doAnimation || doEnterOrExitAnimation
                || doMenuContainerAnimation
                || gridViewScrolling
                || gathering
                || !(isNormalMode() || isMode2())
                || (getAppdrawer() != null && getAppdrawer().isBusy())
                || ((LauncherActivity) LauncherApplication
                    .getLauncherHost().getFrame()).isBusy();
    }

    /**
     * @return the gathering
     */
    public boolean isGathering() {
        return gathering;
    }

    /**
     * @param gathering the gathering to set
     */
    public void setGathering(boolean gathering) {
        AppDrawerLog.debug(this.getClass(), "setGathering",
            "isGathering=" + gathering);
        this.gathering = gathering;
    }

    /**
     * @return the gridViewScrolling
     */
    public boolean isGridViewScrolling() {
        return gridViewScrolling;
    }

    /**
     * @param scrolling the gridViewScrolling to set
     */
    public void setGridViewScrolling(boolean scrolling) {
        AppDrawerLog.debug(this.getClass(), "setGridViewScrolling",
            "isGridViewScrolling=" + scrolling);
        this.gridViewScrolling = scrolling;
    }

    /**
     * @return the doMenuContainerAnimation
     */
    public boolean isDoMenuContainerAnimation() {
        return doMenuContainerAnimation;
    }

    /**
     * @param menuContainerAnimation the doMenuContainerAnimation to set
     */
    public void setDoMenuContainerAnimation(boolean menuContainerAnimation) {
        AppDrawerLog.debug(this.getClass(), "setDoMenuContainerAnimation",
            "isDoMenuContainerAnimation=" + menuContainerAnimation);
        this.doMenuContainerAnimation = menuContainerAnimation;
    }

    /**
     * @return the doAnimation
     */
    public boolean isDoAnimation() {
        return doAnimation;
    }

    /**
     * @param animation the doAnimation to set
     */
    public void setDoAnimation(boolean animation) {
        AppDrawerLog.debug(this.getClass(), "setDoAnimation",
            "isDoAnimation=" + animation);
        this.doAnimation = animation;
    }

    /**
     * @return the doEnterOrExitAnimation
     */
    public boolean isDoEnterOrExitAnimation() {
        return doEnterOrExitAnimation;
    }

    /**
     * @param enterOrExitAniamtion the doEnterOrExitAnimation to set
     */
    public void setDoEnterOrExitAnimation(boolean enterOrExitAniamtion) {
        AppDrawerLog.debug(this.getClass(), "setDoEnterOrExitAniamtion",
            "isDoEnterOrExitAniamtion=" + enterOrExitAniamtion);
        this.doEnterOrExitAnimation = enterOrExitAniamtion;
    }

    /**
     * @return the doNewFolder
     */
    public boolean isDoNewFolder() {
        return doNewFolder;
    }

    /**
     * @param newFolder the doNewFolder to set
     */
    public void setDoNewFolder(boolean newFolder) {
        AppDrawerLog.debug(this.getClass(), "setDoNewFolder",
            "isDoNewFolder=" + newFolder);
        this.doNewFolder = newFolder;
    }

    /**
     * @return the doHideAppAnimation
     */
    public boolean isDoHideAppAnimation() {
        return doHideAppAnimation;
    }

    /**
     * @param hideAppAnimation the doHideAppAnimation to set
     */
    public void setDoHideAppAnimation(boolean hideAppAnimation) {
        AppDrawerLog.debug(this.getClass(), "setDoHideAppAnimation",
            "isDoHideAppAnimation=" + hideAppAnimation);
        this.doHideAppAnimation = hideAppAnimation;
    }

    /**
     * @return the doSortAnimation
     */
    public boolean isDoSortAnimation() {
        return doSortAnimation;
    }

    /**
     * @param sortAnimation the doSortAnimation to set
     */
    public void setDoSortAnimation(boolean sortAnimation) {
        AppDrawerLog.debug(this.getClass(), "setDoSortAnimation",
            "isDoSortAnimation=" + sortAnimation);
        this.doSortAnimation = sortAnimation;
    }

    /**
     * While the cache is null, each call asks the host for layer 2 again and casts the result to
     * Appdrawer2D.
     */
    private Appdrawer2D getAppdrawer() {
        if (appdrawer == null) {
            appdrawer = (Appdrawer2D) LauncherApplication
                .getLauncherHost()
                .getLayer(2);
        }
        return appdrawer;
    }

    /**
     * The lookup is retried on later calls until the drawer exists and returns a non-null grid
     * view.
     */
    private Appdrawer2DGridView getGridView() {
        if (gridView == null) {
            Appdrawer2D appdrawer = getAppdrawer();
            gridView = appdrawer == null ? null : appdrawer.getGridView();
        }
        return gridView;
    }

    public boolean isGridViewReady() {
        Appdrawer2DGridView gridView = getGridView();
        // Returns false when no grid view is available yet.
        return gridView != null ? gridView.isReady() : false;
    }

    /**
     * @param mode
     */
    public void setOperationMode(int mode) {
        // The old and new values are logged before the new one is stored; a mode outside 0 to 8
        // makes every isMode check false and counts as busy.
        AppDrawerLog.debug(this.getClass(), "setOperationMode", MessageFormat
            .format("Change operationMode[{0}] to operationMode[{1}].",
                operationMode, mode));
        this.operationMode = mode;
    }

    public boolean isNormalMode() {
        return operationMode == 0;
    }

    public boolean isFolderMode() {
        return operationMode == 1;
    }

    public boolean isMode6() {
        return operationMode == 6;
    }
    
    public boolean isMode8() {
    	return operationMode == 8;
    }
    
    public boolean isMode7() {
        return operationMode == 7;
    }

    public boolean isMode5() {
        return operationMode == 5;
    }
    
    public boolean isMode4() {
        return operationMode == 4;
    }

    public boolean isMode2() {
        return operationMode == 2;
    }

    public boolean isMode3() {
        return operationMode == 3;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /**
     * @param inx
     */
    public void setFocusIndex(int inx) {
        this.focusIndex = inx;
    }
    
    public void setArrangeOperGuideShowing(boolean isShowing) {
    	// This affects only isIdle: while the guide shows, the drawer is not idle.
    	AppDrawerLog.debug(this.getClass(), "setArrangeOperGuideShowing",
        "isArrangeOperGuideShowing=" + isShowing);
    	this.arrangeOperGuideShowing = isShowing;
    }
}
