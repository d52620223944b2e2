/*
 * Shows step-by-step operation guides as a full-size overlay layer driven by messages from
 * LauncherApplication. handleMessage records who asked and with which code, inflates the matching
 * first page (most codes have a landscape variant), and brings the layer to the front. onClick
 * then either swaps in a second page or sends message 5000 with a callback object to id 18, the
 * value getLayerId returns. hideGuide replies to the remembered sender with the remembered code
 * and clears the overlay, while currentGuideId, set by every showGuideLayout call, is what onClick
 * and restoreGuide switch on.
 */
package com.elrilia.nextlauncher.operationguide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

public class OperationGuideLayer extends FrameLayout implements LayerCallback, View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Code of the message that opened the current guide, or -1 when none; hideGuide sends it back
     * to targetId and then resets it.
     */
    private int messageId = -1;
    /**
     * Id to reply to in hideGuide, taken from dstobjid of the last message whose code is not 5000;
     * set to -1 after hiding.
     */
    private int targetId;
    /**
     * Code of the page now shown, which can differ from messageId: a guide opened by 5001 becomes
     * 5002 after the first click. hideGuide does not reset it.
     */
    private int currentGuideId = -1;
    /**
     * Receives message 1 whenever a 5000 message arrives in handleMessage.
     */
    private Handler handler = new GuideHandler(this);

    /**
     * Static, so the flag is shared by every instance and can be read through isGuideShowing
     * without a reference to the layer.
     */
    private static boolean guideShowing = false;

    public static boolean isGuideShowing() {
        return guideShowing;
    }

    public OperationGuideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

        // Registration lets handleMessage receive messages; onDetachedFromWindow undoes it.
        LauncherApplication.registerHandler(this);
    }

    /**
     * Called after showGuideLayout has filled the layer; bringToFront puts the layer above its
     * siblings so the page covers them.
     */
    final void showGuide() {
        setVisibility(VISIBLE);
        bringToFront();
        guideShowing = true;
    }

    final void hideGuide() {
        // The reply must go out before the fields are reset below, because it reads targetId and
        // messageId; it carries 0 and an empty argument array.
        LauncherApplication.sendMessage(targetId, this, messageId, 0, new Object[0]);
        setVisibility(GONE);
        // Dropping the inflated page here means the next showGuideLayout starts from an empty
        // layer.
        removeAllViews();
        messageId = -1;
        targetId = -1;
        guideShowing = false;
    }

    @Override
    public boolean handleMessage(Object who, int what, int dstobjid, final Object... args) {
        // 5000 is the resume message; it does not replace the remembered sender and message
        if (what != 5000) {
            targetId = dstobjid;
            messageId = what;
        }
        // Orientation is read on each message, so a guide opened in landscape uses the landscape
        // layout; codes 5009, 5010 and 5018 use one layout in both orientations.
        LayoutMetrics cf = LayoutMetrics.getInstance(getContext());
        boolean landscape = cf.isLandscapeMode();
        int guideId = Integer.MIN_VALUE;

        // Codes not listed, including the second-page codes 5002, 5005, 5008 and 5017, show
        // nothing, but they have still overwritten targetId and messageId above.
        switch (what) {
            case 5001:
                guideId = landscape ? R.layout.guide_createfolder_landscape : R.layout.guide_createfolder;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5003:
                guideId = landscape ? R.layout.guide_multi_select_landscape
                        : R.layout.guide_multi_select;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5004:
                guideId = landscape ? R.layout.guide_add2desk1_landscape : R.layout.guide_add2desk1;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5006:
                guideId = landscape ? R.layout.guide_open_folder_landscape : R.layout.guide_open_folder;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5007:
                guideId = landscape ? R.layout.guide_screen_preview_landscape : R.layout.guide_screen_preview;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            // 5009 and 5010 share a layout. They differ in showGuideLayout, which relabels the
            // button for 5009 only, and in onClick, where 5009 leads on to more pages and 5010
            // finishes at once.
            case 5009:
                guideId = R.layout.guide_screen_edit;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5010:
                guideId = R.layout.guide_screen_edit;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5011:
                guideId = landscape ? R.layout.guide_open_menu_landscape : R.layout.guide_open_menu;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5012:
                guideId = landscape ? R.layout.guide_mulit_select_workspace_landscape
                        : R.layout.guide_mulit_select_workspace;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5013:
                guideId = landscape ? R.layout.guide_app_search_landscape : R.layout.guide_app_search;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5015:
                guideId = landscape ? R.layout.guide_use_smart_indicator_landscape
                        : R.layout.guide_use_smart_indicator;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5016:
                guideId = landscape ? R.layout.guide_mix_theme0_landscape : R.layout.guide_mix_theme0;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            case 5018:
                guideId = R.layout.guide_workspace_float_mode;
                showGuideLayout(what, guideId);
                showGuide();
                break;

            // Resume posts message 1 to the handler instead of acting here, and leaves the page
            // and the remembered sender untouched.
            case 5000:
                handler.sendEmptyMessage(1);
                break;
        }
        // Always false, whichever code arrives.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 接收所有的touch事件
        return true;
    }

    @Override
    public long getLayerId() {
        // 18 is also the destination id that onClick and restoreGuide use when they send 5000.
        return 18;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registerHandler call in the constructor.
        LauncherApplication.unregisterHandler(this);
    }

    /**
     * Back and dismiss both close the guide and reply to the sender, then return false.
     */
    public boolean handleBack() {
        hideGuide();
        return false;
    }

    /**
     * This layer never consumes key events.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean handleDismiss(boolean justCheck) {
        hideGuide();
        return false;
    }

    /**
     * Replaces whatever page is shown with the given layout, fills the layer with it, and records
     * id as currentGuideId. The layout must contain a Button with id next, because it is looked up
     * and given a click listener with no null check.
     */
    public void showGuideLayout(int id, int layout) {
        // With a null root the page's own root layout params are not applied; addView supplies
        // MATCH_PARENT in both directions instead.
        ViewGroup vg = (ViewGroup) inflater.inflate(layout, null);
        removeAllViews();
        addView(vg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        currentGuideId = id;
        Button next = (Button) findViewById(R.id.next);

        // Only the 5009 page relabels the button, because its guide goes on over two more pages,
        // 5007 and then 5008.
        if (5009 == id) {
            next.setText(R.string.next_step);
        }

        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LayoutMetrics cf = LayoutMetrics.getInstance(getContext());
        boolean landscape = cf.isLandscapeMode();
        int guideId = Integer.MIN_VALUE;

        // Trace for a guide opened by 5009: the first click shows the screen preview as 5007, the
        // next shows the add-screen page as 5008, and the third sends 5000 with a
        // NextStepCallback. Second-page codes reach this switch only because showGuideLayout
        // stored them as currentGuideId.
        switch (currentGuideId) {
            case 5001:
                guideId = landscape ? R.layout.guide_createfolder2_landscape : R.layout.guide_createfolder2;
                showGuideLayout(5002, guideId);
                break;
            case 5002:
            // These finish with a null argument array, unlike the other final pages.
            case 5003:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, (Object[]) null);
                break;

            case 5004:
                guideId = landscape ? R.layout.guide_add2desk2_landscape : R.layout.guide_add2desk2;
                showGuideLayout(5005, guideId);
                break;
            case 5005:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, (Object[]) null);
                break;

            case 5006:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, new Object[] { new OpenFolderCallback(this) });
                break;

            case 5007:
                guideId = R.layout.guide_addscreen;
                showGuideLayout(5008, guideId);
                break;

            case 5008:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, new Object[] { new NextStepCallback(this) });
                break;

            case 5009:
                guideId = landscape ? R.layout.guide_screen_preview_landscape : R.layout.guide_screen_preview;
                showGuideLayout(5007, guideId);
                break;

            case 5011:
            case 5010:
            case 5012:
            case 5013:
            case 5015:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, new Object[] { new NextStepCallback(this) });
                break;

            case 5016:
                guideId = landscape ? R.layout.guide_mix_theme_landscape : R.layout.guide_mix_theme;
                showGuideLayout(5017, guideId);
                break;

            case 5017:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, new Object[] { new NextStepCallback(this) });
                break;

            case 5018:
                // Before the usual 5000, 5018 also sends 227 with argument true to id 0.
                LauncherApplication.sendMessage(0, this, 227, 0, new Object[] {true});
                LauncherApplication.sendMessage(18, this, 5000
                        , currentGuideId, new Object[] { new FloatModeCallback(this) });
                break;


            // Unknown ids, including the initial -1, ignore the click.
            default:
                break;
        }
    }

    /**
     * Rebuilds the page for currentGuideId in the current orientation. First pages pass messageId,
     * the code that opened the guide, as their id. Second pages pass their own constant, so
     * onClick still treats them as final pages.
     */
    public void restoreGuide() {
        LayoutMetrics cf = LayoutMetrics.getInstance(getContext());
        boolean landscape = cf.isLandscapeMode();
        int guideId = Integer.MIN_VALUE;

        switch (currentGuideId) {
            case 5001:
                guideId = landscape ? R.layout.guide_createfolder_landscape : R.layout.guide_createfolder;
                showGuideLayout(messageId, guideId);
                break;
            case 5002:
                guideId = landscape ? R.layout.guide_createfolder2_landscape : R.layout.guide_createfolder2;
                showGuideLayout(5002, guideId);
                break;
            case 5003:
                guideId = landscape ? R.layout.guide_multi_select_landscape
                        : R.layout.guide_multi_select;
                showGuideLayout(messageId, guideId);
                break;

            case 5004:
                guideId = landscape ? R.layout.guide_add2desk1_landscape : R.layout.guide_add2desk1;
                showGuideLayout(messageId, guideId);
                break;

            case 5005:
                guideId = landscape ? R.layout.guide_add2desk2_landscape : R.layout.guide_add2desk2;
                showGuideLayout(5005, guideId);
                break;

            case 5006:
                guideId = landscape ? R.layout.guide_open_folder_landscape : R.layout.guide_open_folder;
                showGuideLayout(messageId, guideId);
                break;

            case 5007:
                guideId = landscape ? R.layout.guide_screen_preview_landscape : R.layout.guide_screen_preview;
                showGuideLayout(messageId, guideId);
                break;

            case 5008:
                guideId = R.layout.guide_addscreen;
                showGuideLayout(5008, guideId);
                break;

            case 5009:
                guideId = R.layout.guide_screen_edit;
                showGuideLayout(messageId, guideId);
                break;

            case 5011:
                guideId = landscape ? R.layout.guide_open_menu_landscape : R.layout.guide_open_menu;
                showGuideLayout(messageId, guideId);
                break;

            case 5012:
                guideId = landscape ? R.layout.guide_mulit_select_workspace_landscape
                        : R.layout.guide_mulit_select_workspace;
                showGuideLayout(messageId, guideId);
                break;

            case 5013:
                guideId = landscape ? R.layout.guide_app_search_landscape : R.layout.guide_app_search;
                showGuideLayout(messageId, guideId);
                break;

            case 5015:
                guideId = landscape ? R.layout.guide_use_smart_indicator_landscape
                        : R.layout.guide_use_smart_indicator;
                showGuideLayout(messageId, guideId);
                break;

            case 5016:
                guideId = landscape ? R.layout.guide_mix_theme0_landscape : R.layout.guide_mix_theme0;
                showGuideLayout(messageId, guideId);
                break;

            case 5017:
                guideId = landscape ? R.layout.guide_mix_theme_landscape : R.layout.guide_mix_theme;
                showGuideLayout(5017, guideId);
                break;

            // Ids with no page here, such as 5010, 5018 or the initial -1, are not redrawn; a 5000
            // message with a ResumeCallback goes to id 18 instead.
            default:
                LauncherApplication.sendMessage(18, this, 5000,
                        currentGuideId, new Object[] { new ResumeCallback(this) });
                break;
        }

    }
}
