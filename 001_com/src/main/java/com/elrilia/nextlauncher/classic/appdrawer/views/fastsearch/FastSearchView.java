/*
 * Runs the fast app search screen, made of a translucent black backdrop, a guide strip on one
 * edge, the keyboard-and-list view, a result grid and a no-content message. initViews creates
 * these children when showSearch runs, and destroy tears them down. Typing in the list view's
 * search edit reaches onTextChanged, which queries the shared AppDrawerController and switches
 * between the guide, the results and the no-content message. Guide show and hide callbacks start
 * animations on this view and on the list. resetSearch rebuilds the list and replays the current
 * text. Measure, layout and draw skip any null child, so they do nothing before initViews or after
 * destroy.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ScreenMetrics;
import com.elrilia.nextlauncher.EventDispatcher;
import com.elrilia.nextlauncher.appdrawer.controller.AppDrawerController;
import com.elrilia.nextlauncher.prefs.AppSearchPrefs;

import java.util.List;

/**
 * 快速搜索，搜索视图
 */
public class FastSearchView extends GLViewGroup implements TextWatcher, SearchListener, SearchGuideListener {

    // 判断是否是横向
    public static boolean landscape = false;
    
    /** 引导图标视图 */
    private SearchGuideView guideView;
    /** 键盘和列表视图 */
    private SearchListView listView;
    /** 应用列表 */
    private FastSearchReaultView resultView;
    /** 背景 */
    private GLDrawable background;
    /** 应用搜索引擎，检索 */
    private AppDrawerController appSearcher;
    /** 无内容提示视图 */
    private GLView noContentView;

    /**
     * Alpha for the second backdrop pass in dispatchDraw, which is drawn between the two list
     * passes. It starts at 0, so that pass dims nothing until the value changes.
     */
    int searchAlpha = 0;
    /**
     * onGuideShow and onGuideHide copy searchAlpha here just before they start their animation.
     */
    int savedAlpha = 0;

    public FastSearchView(Context context) {
        super(context);
    }

    public FastSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The backdrop is a single ColorGLDrawable, and dispatchDraw paints it twice. dispatchDraw
        // draws each child explicitly, so the addView order below does not decide stacking.
        background = new ColorGLDrawable(0xBB000000);
        guideView = new SearchGuideView(mContext);
        guideView.setGuideListener(this);
        addView(guideView);

        listView = new SearchListView(mContext);
        addView(listView);

        resultView = new FastSearchReaultView(mContext);
        resultView.setVisibility(View.GONE);
        addView(resultView);
        resultView.setListener(this);

        noContentView = GLLayoutInflater.from(getContext()).inflate(R.layout.app_search_no_content, null);
        noContentView.setVisibility(View.GONE);
        addView(noContentView);

        // One controller is handed to both the list and the result view. resetSearch and
        // onTextChanged use the same object, so all of them act on one searcher.
        appSearcher = new AppDrawerController(getContext());
        listView.setSearcher(appSearcher);
        resultView.setController(appSearcher);

        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.fast_search_padding_left_right);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.fast_search_padding_top);
        // Only the horizontal padding changes here: top and bottom keep their current values, and
        // paddingTop read above is not applied.
        setPadding(paddingHorizontal, getPaddingTop(), paddingHorizontal, getPaddingBottom());

        AppSearchPrefs prefs = AppSearchPrefs.getInstance(getContext());
        // This is a one-time event. While the FIRST_APP_SEARCH flag is set, the event is
        // dispatched and the flag is marked done, so later openings skip it.
        if (prefs.isFlagSet("FIRST_APP_SEARCH")) {
            EventDispatcher.getInstance().dispatch(5013, 0, new Object[0]);
            prefs.markFlagDone("FIRST_APP_SEARCH");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int statusBarHeight = ScreenMetrics.getInstance().getStatusBarHeight();
        // 设置背景的区域
        if (background != null) {
            // The backdrop's top is moved up by the status bar height so it also covers that
            // strip. For example, a 72 px bar makes it span y = -72 to the view height.
            background.setBounds(0, 0 - statusBarHeight, r - l, b - t);
        }

        // 设置列表的区域
        if (listView != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = r - l - getPaddingRight();
            int bottom = b - t - getPaddingBottom();

            listView.layout(left, top, right, bottom);
        }

        // 设置按键的区域
        if (guideView != null) {
            // 判断是否设置为左手还是右手习惯
            if (HabitChangeBar.isLeftHanded) {
                // The guide strip takes the full height and the key touch width, on the side
                // chosen by HabitChangeBar.isLeftHanded. For example, width 1080 and touch width
                // 120 give x 0..120 when left-handed and 960..1080 otherwise.
                guideView.layout(0, 0, getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_touch_width), b - t);
            } else {
                guideView.layout(width - getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_touch_width), 0, width, b - t);
            }

        }

        // 设置搜索结果的区域
        if (resultView != null) {
            int left = getPaddingLeft();
            // The result and no-content views start at the result top margin rather than at the
            // top padding. onMeasure also subtracts this margin from their height.
            int top = getResources().getDimensionPixelSize(R.dimen.fast_search_result_margin_top);
            int right = r - l - getPaddingRight();
            int bottom = b - t - getPaddingBottom();

            resultView.layout(left, top, right, bottom);
        }

        if (noContentView != null) {
            int left = getPaddingLeft();
            int top = getResources().getDimensionPixelSize(R.dimen.fast_search_result_margin_top);
            int right = r - l - getPaddingRight();
            int bottom = b - t - getPaddingBottom();

            noContentView.layout(left, top, right, bottom);
        }

    }

    public void relayout() {
        // Reruns onLayout directly with the current bounds instead of waiting for a layout pass.
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The draw order sets the stacking: backdrop, guide, list with SearchGroupView.showKeyView
        // false, a second backdrop at searchAlpha, the list again with the flag true, then the
        // no-content and result views if visible. Subclasses such as HabitChangeBar draw their
        // button only while the flag is true, so those keys appear above the dimming layer.
        drawBackground(canvas);

        if (guideView != null) {
            drawChild(canvas, guideView, getDrawingTime());
        }

        SearchGroupView.showKeyView = false;
        if (listView != null) {
            drawChild(canvas, listView, getDrawingTime());
        }

        // This local shadows the field. Restoring the canvas alpha after the dim pass lets later
        // children draw at their normal alpha.
        int savedAlpha = canvas.getAlpha();
        canvas.save();
        canvas.setAlpha(searchAlpha);
        drawBackground(canvas);
        canvas.setAlpha(savedAlpha);
        canvas.restore();

        SearchGroupView.showKeyView = true;
        if (listView != null) {
            drawChild(canvas, listView, getDrawingTime());
        }

        if (noContentView != null && noContentView.isVisible()) {
            drawChild(canvas, noContentView, getDrawingTime());
        }

        if (resultView != null && resultView.isVisible()) {
            drawChild(canvas, resultView, getDrawingTime());
        }
    }

    private void drawBackground(GLCanvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The spec sizes are used as the final size whatever the spec mode is.
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        setMeasuredDimension(width, height);

        if (width > height) { // 判断是否横向
            landscape = true;
        } else {
            landscape = false;
        }

        // 设置引导的大小
        if (guideView != null) {
            guideView.measure(getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_touch_width), height);
        }

        if (listView != null) {
            // This reads guideView, so it relies on guideView existing whenever listView does.
            // initViews creates both together, and destroy nulls both.
            listView.setGuideHitRect(guideView.getHitRect());
            listView.measure(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
            listView.getSearchEdit().addTextChangedListener(this);
        }

        if (resultView != null) {
            // Result and no-content heights subtract both vertical paddings and the result top
            // margin. For example, height 1920, paddings of 40 and a margin of 200 give 1640.
            resultView.measure(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom() -
                               getResources().getDimensionPixelSize(R.dimen.fast_search_result_margin_top));
        }

        if (noContentView != null) {
            noContentView.measure(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom() -
                                  getResources().getDimensionPixelSize(R.dimen.fast_search_result_margin_top));
        }
    }

    @Override
    public void onGuideShow() {
        // A 250 ms animation on this view runs while the list starts its own show animation.
        savedAlpha = searchAlpha;
        Animation animation = new ShowAnimation(this);
        animation.setDuration(250);
        startAnimation(animation);

        listView.startShowAnimation();
    }

    @Override
    public void onGuideHide() {
        savedAlpha = searchAlpha;
        Animation animation = new HideAnimation(this);
        animation.setDuration(250);
        startAnimation(animation);

        listView.startHideAnimation();
    }

    @Override
    public void onItemSelected(int item, int selection) {
        // Forwards a selection reported by the result view to the list.
        listView.selectItem(item, selection);
    }

    public void showSearch(boolean anim) {
        // With animation, the view fades in over 350 ms and ShowEndTask runs 355 ms later, just
        // after the fade. Both branches build the children through initViews.
        if (anim) {
            setVisibility(View.VISIBLE);
            initViews();
            setHasPixelOverlayed(false);
            Animation animation = new AlphaAnimation(0, 1f);
            animation.setDuration(350);
            this.startAnimation(animation);
            this.postDelayed(new ShowEndTask(this), 355);
        } else {
            setVisibility(View.VISIBLE);
            initViews();
        }
    }

    public void hideSearch(boolean anim) {

        if (anim) {
            // Visibility drops to INVISIBLE at once even when fading. Only the immediate branch
            // calls destroy here; the animated branch posts HideEndTask 5 ms after the 350 ms
            // fade.
            setVisibility(View.INVISIBLE);
            setHasPixelOverlayed(false);
            Animation animation = new AlphaAnimation(1f, 0);
            animation.setDuration(350);
            this.startAnimation(animation);
            this.postDelayed(new HideEndTask(this), 355);
        } else {
            setVisibility(View.INVISIBLE);
            destroy();
        }
    }

    /**
     * 设置是否打开引导
     */
    public void setGuideEnabled(boolean flag) {
        // Does nothing when the children are not built.
        if (listView != null) {
            listView.getGuide().setGuideOpen(flag);
        }
    }

    /**
     * 是否拥有搜索结果集
     */
    public boolean hasResults() {
        // Returns false when resultView is null; otherwise it returns what exitEditMode reports.
        return resultView != null && resultView.exitEditMode();
    }

    public void clearSearch() {
        // Both clearSearch and onSearchReset keep the typed text.
        resetSearch(true);
    }

    @Override
    public void onSearchReset() {
        resetSearch(true);
    }

    /**
     * 重置视图
     */
    public void resetSearch(boolean keepText) {
        // The Editable is captured before the teardown so it can be written back.
        // appSearcher.release() has no null check, so initViews must have run before this.
        Editable editable = listView != null ? listView.getSearchEdit().getText() : null;

        // 释放资源
        appSearcher.release();

        if (listView != null) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                GLView view = listView.getChildAt(i);
                // Each list child is cleaned up before removeAllViews. The searcher is set again
                // after resetItems.
                view.cleanup();
            }
            listView.removeAllViews();
            listView.resetItems();

            listView.setSearcher(appSearcher);

            // Only when keepText is true and results are showing: the result children are cleared,
            // the text is restored, and onTextChanged is replayed so the search runs again and
            // refills the results. With keepText false, the text is left as it is.
            if (keepText && resultView != null) {
                if (resultView.isVisible()) {
                    int resultCount = resultView.getChildCount();
                    for (int i = 0; i < resultCount; i++) {
                        GLView view = resultView.getChildAt(i);
                        view.cleanup();
                    }
                    resultView.removeAllViews();

                    listView.getSearchEdit().setText(editable);

                    onTextChanged(editable, 0, 0, 0);
                }
            }
        }
    }

    public void destroy() {
        // Each child is removed, cleaned up and nulled so the null checks skip it. appSearcher is
        // disposed but the field is kept, and the next initViews replaces it.
        if (listView != null) {
            removeView(listView);
            listView.cleanup();
            listView = null;
        }

        if (guideView != null) {
            removeView(guideView);
            guideView.cleanup();
            guideView = null;
        }

        if (resultView != null) {
            removeView(resultView);
            resultView.cleanup();
            resultView = null;
        }

        if (noContentView != null) {
            removeView(noContentView);
            noContentView.cleanup();
            noContentView = null;
        }

        if (background != null) {
            background.clear();
            background = null;
        }

        if (appSearcher != null) {
            appSearcher.dispose();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-empty change runs a fresh search. Null or empty text reopens the guide, hides
        // both the result and no-content views, and turns off edit mode.
        if (s != null && s.length() > 0) {
            String searchText = s.toString();
            List searchResult = appSearcher.search(searchText);

            // A null list and an empty list both count as no match.
            if (searchResult != null && searchResult.size() != 0) {
                // 关闭引导
                listView.getGuide().closeGuide();

                resultView.setVisibility(View.VISIBLE);
                listView.onSearchTextEntered();

                // 展示检索结果
                resultView.setApps(searchResult);
                noContentView.setVisibility(View.GONE);
            } else {
                listView.getGuide().showNoResultGuide();

                resultView.setVisibility(View.GONE);
                listView.onSearchTextEntered();

                noContentView.setVisibility(View.VISIBLE);
            }
        } else {
            // 打开引导
            listView.getGuide().openGuide();

            // 关闭检索结果
            resultView.setVisibility(View.GONE);
            resultView.setEditMode(false);
            listView.onSearchTextCleared();

            noContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
