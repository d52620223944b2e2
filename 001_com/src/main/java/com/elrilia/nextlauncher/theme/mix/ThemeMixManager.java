/*
 * Runs the theme-mix editing mode. It is a singleton that, while attached, moves a pulsing
 * highlight over the launcher's icon, dock, folder and preview parts, and opens a
 * ThemeChoiceDialog for a part. It then saves and applies the chosen theme package for that one
 * part only. attach must run before show, because show returns early while the dialog is null, and
 * detach releases the dialog, drawables and purchase receiver. getItemAlpha reports each part's
 * highlight alpha and, once the animation has stopped, calls advanceAnimationState to move to the
 * next part. Saved mix_* settings are compared with MixThemeManager's live mixValues, so only
 * parts that differ are reapplied.
 */
package com.elrilia.nextlauncher.theme.mix;

import com.elrilia.util.ToastHelper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.go.gl.GLActivity;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ComponentInfoMap;
import com.elrilia.framework.ThemeManager;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.settings.ThemeSettings;
import com.elrilia.nextlauncher.theme.MixThemeManager;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.nextlauncher.theme.ThemeApplyTask;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.theme.Theme;
import com.elrilia.util.ScreenUtil;
import com.elrilia.util.ThemePayUtils;
import com.elrilia.util.AppUtils;

import java.util.Map;

public class ThemeMixManager implements ThemeChoiceListener {
    private static ThemeMixManager sInstance = null;
    /**
     * Three dp converted to pixels once, when the class loads; attach adds it to every side of
     * bgDrawable's bounds.
     */
    private static final int margin = ScreenUtil.dpToPx(3.0F);
    private Context context;
    private boolean active = false;
    private ThemeChoiceDialog dialog;
    /**
     * The part whose dialog is open. While it is non-null, getItemAlpha shows that part fully
     * opaque and hides every other part. onThemeChosen, onCancelled and dismiss set it back to
     * null.
     */
    private ThemeMixItem pendingTarget = null;
    /**
     * The part the cycling highlight is on; advanceAnimationState moves it in a fixed order.
     */
    private ThemeMixItem currentTarget = ThemeMixItem.icon;
    /**
     * Runs from 0 to 540 for one full pulse; getItemAlpha folds the value into a rise and fall.
     */
    private InterpolatorValueAnimation animation = new InterpolatorValueAnimation(0F);
    /**
     * Set whenever the foldericon alpha is asked for, so the cycle visits the folder icon only if
     * it was asked for since the last advance; advanceAnimationState clears it.
     */
    private boolean foldIconPending = false;

    public static synchronized ThemeMixManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeMixManager();
        }
        return sInstance;
    }

    public int getItemAlpha(ThemeMixItem item) {
        int result = 0;
        if (item == ThemeMixItem.foldericon) {
            foldIconPending = true;
        }
        if (pendingTarget != null) {
            if (item == pendingTarget) {
                result = 255;
            }
        } else {
            if (animation.animate()) {
                if (item == currentTarget) {
                    // the animation runs up to 540; the alpha rises until 270 and then falls back
                    float value = animation.getValue();
                    // For example, a value of 400 folds to 540 - 400 = 140, the same alpha as 140
                    // on the way up.
                    if (value > 270) {
                        value = 540 - value;
                    }
                    result = (int) value;
                }
            } else {
                // When animate() reports the animation has ended, this part gets 0 for this call
                // and the highlight moves on, which restarts the animation for the next part.
                advanceAnimationState();
            }
        }
        return result;
    }

    @Override
    public void onCancelled() {
        if (pendingTarget != null) {
            // Keeps the highlight on the part that was being edited.
            currentTarget = pendingTarget;
        }
        // Plays only the fading half of the pulse, 270 to 540, over 600 ms; cycling then goes on
        // from currentTarget.
        animation.start(270F, 540F, 600l);
        pendingTarget = null;
    }

    // Re-applies each mixed theme part, falling back to the launcher's own theme when its package is missing.
    public void applyThemeSelections(int themetype) {
        Context c = LauncherApplication.getInstance().getApplicationContext();
        String defaultTheme = LauncherApplication.getThemeManager().currentTheme.getPackageName();
        ThemeManager manager = ThemeManager.getInstance();
        MixThemeManager mixManager = NextThemeManager.getInstance().mixManager;
        // themes holds the saved choices and current holds what MixThemeManager has applied. Each
        // part below compares the two.
        Map<String, String> themes = manager.getMixSettings();
        Map<String, String> current = NextThemeManager.getInstance().mixManager.mixValues;
        String icon = themes.get("mix_icon");
        String currentIcon = current.get("mix_icon");
        // An installed package that is not the default and differs from the applied one is
        // applied. For icons a ThemeApplyTask with target type 2 rebuilds them; the other parts
        // post message 224 with the part's ordinal instead.
        if (AppUtils.isPackageInstalled(c, icon)) {
            if (!ThemeManager.DEFAULT_THEME.equals(icon)) {
                if (!icon.equals(currentIcon)) {
                    mixManager.applyMixIcon(c, icon, LauncherApplication.getThemeManager().currentTheme);

                    ThemeApplyTask task = new ThemeApplyTask();
                    task.setTargetType(2);
                    task.setFlags(true, false);
                    task.startApply();
                }
            }
        } else {
            // The stale saved key is removed only when themetype is 3; otherwise the saved setting
            // stays.
            if (themetype == 3) {
                manager.clearThemeSettings("mix_icon");
            }
            // Falls back only when the missing package is the one currently applied. For example,
            // if saved and applied mix_icon both name an uninstalled package, the launcher's own
            // theme package is applied.
            if (currentIcon != null && currentIcon.equals(icon)) {
                mixManager.applyMixIcon(c, defaultTheme, LauncherApplication.getThemeManager().currentTheme);
                ThemeApplyTask task = new ThemeApplyTask();
                task.setTargetType(2);
                task.setFlags(true, false);
                task.startApply();
            }
        }

        // Same compare-and-apply pattern for the preview part.
        String preview = themes.get("mix_preview");
        String currentPreview = current.get("mix_preview");
        if (AppUtils.isPackageInstalled(c, preview)) {
            if (!ThemeManager.DEFAULT_THEME.equals(preview)) {
                if (!preview.equals(currentPreview)) {
                    mixManager.applyMixPreview(c, preview);
                    LauncherApplication.sendMessage(this,  224, ThemeMixItem.preview.ordinal());
                }
            }
        } else {
            if (themetype == 3) {
                manager.clearThemeSettings("mix_preview");
            }
            if (currentPreview != null && currentPreview.equals(preview)) {
                mixManager.applyMixPreview(c, defaultTheme);
                LauncherApplication.sendMessage(this,  224, ThemeMixItem.preview.ordinal());
            }
        }
        // Same pattern for the dock part.
        String dock = themes.get("mix_dock");
        String currentDock = current.get("mix_dock");
        if (AppUtils.isPackageInstalled(c, dock)) {
            if (!ThemeManager.DEFAULT_THEME.equals(dock)) {
                if (!dock.equals(currentDock)) {
                    mixManager.applyMixDock(c, dock);
                    LauncherApplication.sendMessage(this,  224, ThemeMixItem.dock.ordinal());
                }
            }
        } else {
            if (themetype == 3) {
                manager.clearThemeSettings("mix_dock");
            }
            if (currentDock != null && currentDock.equals(dock)) {
                mixManager.applyMixDock(c, defaultTheme);
                LauncherApplication.sendMessage(this,  224, ThemeMixItem.dock.ordinal());
            }
        }
        // Same pattern for the folder part.
        String folder = themes.get("mix_folder");
        String currentFolder = current.get("mix_folder");
        if (AppUtils.isPackageInstalled(c, folder)) {
            if (folder != null && !ThemeManager.DEFAULT_THEME.equals(folder)) {
                if (!folder.equals(currentFolder) && AppUtils.isPackageInstalled(c, folder)) {
                    mixManager.applyMixFolder(c, folder);
                    LauncherApplication.sendMessage(this,  224, ThemeMixItem.folder.ordinal());
                }
            }
        } else {
            if (themetype == 3) {
                manager.clearThemeSettings("mix_folder");
            }
            if (currentFolder != null && currentFolder.equals(folder)) {
                mixManager.applyMixFolder(c, defaultTheme);
                LauncherApplication.sendMessage(this,  224, ThemeMixItem.folder.ordinal());
            }
        }
    }

    public void showExitConfirm(Activity activity) {
        LayerManager.getInstance().showPopupDialog(R.string.mix_theme_exit_confirm, 29, 1);
    }

    /**
     * Calls while already active do nothing until detach clears active; synchronized together with
     * detach.
     */
    public synchronized void attach(Context context) {
        if (!active) {
            this.context = context;
            // show depends on this dialog, and detach drops it again.
            dialog = new ThemeChoiceDialog(context, this);
            LayerManager.getInstance().showThemeMixTips();
            LauncherApplication.postMessage(1, this, 1141, 0, new Object[0]);

            // Shows panel 5016 only once: clearing the flag makes later attaches skip it.
            if (ThemeSettings.getInstance(this.context).isFlagSet("FIRST_USE_SMART_MENU")) {
                LayerManager.getInstance().showPanel(5016, 0, new Object[0]);
                ThemeSettings.getInstance(this.context).clearFlag("FIRST_USE_SMART_MENU");

            }

            // Releases any drawable left from an earlier attach before it is loaded again.
            if (bgDrawable != null) {
                bgDrawable.clear();
            }
            bgDrawable = GLDrawable.getDrawable(context.getResources(), R.drawable.theme_mix_light_bg);
            glowDrawable = GLDrawable.getDrawable(context.getResources(), R.drawable.theme_mix_light_bg);
            shadowDrawable = GLDrawable.getDrawable(context.getResources(), R.drawable.theme_mix_light_bg);
            highlightDrawable = GLDrawable.getDrawable(context.getResources(), R.drawable.theme_mix_light_bg);

            LayoutMetrics layout = LayoutMetrics.getInstance(context);
            // Example: iconSize 144 and margin 9 (3 dp at density 3) give bounds -9 to 153, a
            // 162-pixel square centred on the icon.
            bgDrawable.setBounds(-margin, -margin, layout.iconSize + margin, layout.iconSize + margin);
            startEnterAnimation();
            LauncherApplication.sendMessage(this,  226, 0);
            // Set last, so a second attach during setup still passes the guard.
            active = true;
        }
    }

    public void show(Context c, ThemeMixItem target) {
        // Null arguments are ignored.
        if (c == null || target == null) {
            return;
        }

        // Ignored before attach, after detach, or while a dialog is already open.
        if ((dialog == null) || dialog.isShowing()) {
            return;
        }

        // From here the highlight cycle is frozen on this part (see getItemAlpha).
        pendingTarget = target;
        dialog.showForType(target);
        // Registered on every show so that a purchase made from the dialog reaches
        // ThemeMixPurchaseReceiver, which applies the bought package as the icon theme.
        registerPurchaseReceiver(c);
    }

    @Override
    public void onThemeChosen(Theme t) {

        Context c = LauncherApplication.getInstance().getApplicationContext();
        String packageName = t.getPackageName();
        // Only themes that need no payment are applied here; paid ones are applied when the
        // purchase broadcast arrives.
        if (!ThemePayUtils.isNeedPay(c, t) && pendingTarget != null && t != null) {
            ThemeManager manager = ThemeManager.getInstance();
            MixThemeManager mixManager = NextThemeManager.getInstance().mixManager;
            Map<String, String> themes = manager.getMixSettings();

            switch (pendingTarget) {
                case folder:
                    String folder = themes.get("mix_folder");
                    // Picking the package already saved for mix_folder changes nothing and shows
                    // no toast.
                    if (folder == null || !packageName.equals(folder)) {
                        manager.saveThemePreference("mix_folder", packageName);
                        mixManager.applyMixFolder(c, packageName);
                        LauncherApplication.sendMessage(this,  224, pendingTarget.ordinal());

                        ToastHelper.show(R.string.change_theme_mix_success);
                    }
                    break;
                case icon:
                    // The icon path resets icon rendering (filter mode, 3D model type, icon style
                    // and cache mode) even when the chosen package equals the saved one.
                    ComponentInfoMap.setAppFilterMode(false);
                    String icon = themes.get("mix_icon");
                    GLModel3DView.sModelType = 0;
                    DesktopIconConfig dvConfig = LauncherApplication.getSettingsManager().getDesktopIconConfig();

                    if (dvConfig.getIconStyle() != 0) {
                        dvConfig.setIconStyle(0);
                        LauncherApplication.getAppIconCache().setMode(0);
                    }

                    // Only a different package is saved and applied through a ThemeApplyTask of
                    // target type 2.
                    if (icon == null || !packageName.equals(icon)) {
                        manager.saveThemePreference("mix_icon", packageName);
                        mixManager.applyMixIcon(c, packageName, LauncherApplication.getThemeManager().currentTheme);
                        ThemeApplyTask task = new ThemeApplyTask();
                        task.setTargetType(2);
                        task.setFlags(true, false);
                        task.startApply();
                        ToastHelper.show(R.string.change_theme_mix_success);
                    }
                    break;
                case dock:
                    String dock = themes.get("mix_dock");
                    if (dock == null || !packageName.equals(dock)) {
                        manager.saveThemePreference("mix_dock", packageName);
                        mixManager.applyMixDock(c, packageName);
                        LauncherApplication.sendMessage(this,  224, pendingTarget.ordinal());
                        ToastHelper.show(R.string.change_theme_mix_success);
                    }
                    break;
                case preview:
                    String preview = themes.get("mix_preview");
                    if (preview == null || !packageName.equals(preview)) {
                        manager.saveThemePreference("mix_preview", packageName);
                        mixManager.applyMixPreview(c, packageName);
                        LauncherApplication.sendMessage(this,  224, pendingTarget.ordinal());
                        ToastHelper.show(R.string.change_theme_mix_success);
                    }
                    break;
            }
            // The cycle goes on from the part just edited.
            currentTarget = pendingTarget;
        }
        // Runs after every choice, applied or not: the alpha falls from 270 to 0 over 1200 ms. The
        // next part then follows.
        animation.start(270F, 0, 1200l);
        pendingTarget = null;
    }

    /**
     * Loaded in attach and cleared and set to null in detach, so the getters below return null
     * while detached.
     */
    private GLDrawable bgDrawable;
    private GLDrawable glowDrawable;
    private GLDrawable shadowDrawable;
    private GLDrawable highlightDrawable;
    /**
     * One receiver instance, so the object registered in show is the same one that detach
     * unregisters.
     */
    private BroadcastReceiver purchaseReceiver = new ThemeMixPurchaseReceiver(this);

    public void registerPurchaseReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrilia.nextlauncher.theme.ACTION_THEME_PURCHASE_SUCCESS");
        context.registerReceiver(purchaseReceiver, filter);
    }


    /**
     * Clears pendingTarget directly, so the next getItemAlpha call goes back to cycling.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        pendingTarget = null;
    }

    public void unregisterPurchaseReceiver(Context context) {
        context.unregisterReceiver(purchaseReceiver);
    }

    /**
     * Does nothing unless attach ran; uses the context stored by attach.
     */
    public synchronized void detach() {
        if (active) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            active = false;
            // Layer 29 is the tips layer; ThemeMixTipsAnimationListener removes it when this hide
            // animation ends.
            ManagedLayer layerTipsLayer = LayerManager.getInstance().getLayer(29);
            if (layerTipsLayer != null) {
                ((ThemeMixTipsLayer) layerTipsLayer).animateTips(false);
            }

            LauncherApplication.sendMessage(this,  225, 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels notification id 3 through the context stored by attach.
            manager.cancel(3);
            if (bgDrawable != null) {
                bgDrawable.clear();
                bgDrawable = null;
            }
            if (glowDrawable != null) {
                glowDrawable.clear();
                glowDrawable = null;
            }
            if (shadowDrawable != null) {
                shadowDrawable.clear();
                shadowDrawable = null;
            }
            if (highlightDrawable != null) {
                highlightDrawable.clear();
                highlightDrawable = null;
            }
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, as when detach follows an attach with no show.
            try {
                unregisterPurchaseReceiver(context);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public boolean isAttached() {
        return active;
    }

    public void startEnterAnimation() {
        LauncherScreen screen = LauncherApplication.getLauncherScreen();
        // The first highlight is the preview part when layer 3 is showing, otherwise the icon
        // part.
        if (screen.isLayerShowing(3)) {
            currentTarget = ThemeMixItem.preview;
        } else {
            currentTarget = ThemeMixItem.icon;
        }
        // Plays a full pulse, 0 to 540 over 1200 ms, and asks the GL view to redraw.
        animation.start(0F, 540F, 1200l);
        ((GLActivity) screen.getActivity()).getContentGlView().postInvalidate();
    }

    // Moves the highlight on to the next target and restarts the animation.
    public void advanceAnimationState() {
        LauncherScreen screen = LauncherApplication.getLauncherScreen();
        // With no launcher screen nothing changes and the animation is not restarted, so the next
        // getItemAlpha call tries again.
        if (screen != null) {
            // Order: icon goes to folder if layer 6 shows, else dock. Dock goes to preview if
            // layer 3 shows, else to foldericon if it was asked for, else icon. Preview goes to
            // dock; folder and foldericon go back to icon.
            switch (currentTarget) {
                case folder:
                    currentTarget = ThemeMixItem.icon;
                    break;
                case foldericon:
                    currentTarget = ThemeMixItem.icon;
                    break;
                case icon:
                    if (screen.isLayerShowing(6)) {
                        currentTarget = ThemeMixItem.folder;
                    } else {
                        currentTarget = ThemeMixItem.dock;
                    }
                    break;
                case dock:
                    if (screen.isLayerShowing(3)) {
                        currentTarget = ThemeMixItem.preview;
                    } else {
                        if (foldIconPending) {
                            currentTarget = ThemeMixItem.foldericon;
                        } else {
                            currentTarget = ThemeMixItem.icon;
                        }
                    }
                    break;
                case preview:
                    currentTarget = ThemeMixItem.dock;
                    break;
            }
            animation.start(0F, 540F, 1200l);
            foldIconPending = false;
        }
    }

    /**
     * Passes the refresh to the dialog only while one exists, that is between attach and detach.
     */
    public void refresh() {
        if (dialog != null) {
            dialog.refresh();
        }
    }

    public GLDrawable getBgDrawable() {
        return bgDrawable;
    }

    public GLDrawable getGlowDrawable() {
        return glowDrawable;
    }
    public GLDrawable getShadowDrawable() {
        return shadowDrawable;
    }
    public GLDrawable getHighlightDrawable() {
        return highlightDrawable;
    }
}
