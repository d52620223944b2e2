/*
 * Shows app icons in a grid of columnCount equal-width cells. Each child carries an
 * ItemLayoutParams built from its index when added. onMeasure gives each params object the cell
 * size, and onLayout places each child at the params' edges shifted by the padding. Nothing is
 * drawn until setDrawChildren(true). A click records the icon as pressed and registers this group
 * as its model view's item listener; launchPressedItem then starts the recorded shortcut's intent.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.SceneHelper;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.OnItemClickListener;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.model.AppInfoItem;

/**
 * 供选择应用展示区
 */
public class ItemGroupView extends GLViewGroup implements GLView.OnClickListener, OnItemClickListener {

    /**
     * 应用项的列数
     */
    public static int columnCount = 4;

    /** 点中的项 */
    private GLView pressedView;

    // 是否绘制子视图
    private boolean drawChildren = false;

    public ItemGroupView(Context context) {
        super(context);
        initConfig();
    }

    public ItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public ItemGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.fast_search_item_group_padding_top);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.fast_search_item_group_padding_buttom);
        // Left padding is always 0; only the top, right and bottom come from resources.
        setPadding(0, paddingTop, getResources().getDimensionPixelSize(R.dimen.fast_search_item_group_padding_right),
                   paddingBottom);

        columnCount = getResources().getInteger(R.integer.fast_search_col);
        // Scene mode replaces the column count with a separate resource value.
        if (SceneHelper.isSceneMode()) {
            columnCount = getResources().getInteger(R.integer.fast_search_col_scene);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            GLView view = getChildAt(index);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Children without ItemLayoutParams are not laid out.
            if (params instanceof ItemLayoutParams) {
                ItemLayoutParams layoutParams = (ItemLayoutParams) params;
                view.layout(layoutParams.left + paddingLeft, layoutParams.top + paddingTop, layoutParams.right +
                                                                                            paddingLeft,
                            layoutParams.bottom + paddingTop);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int count = getChildCount();
        setMeasuredDimension(width, height);

        // The cell width is the inner width divided by the column count. For example, width 1000,
        // right padding 40 and 4 columns give 240, and integer division drops any remainder. The
        // height is the icon size dimension whatever the cell width is.
        int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.fast_search_app_icon_size);

        for (int index = 0; index < count; index++) {
            GLView view = getChildAt(index);
            // GONE children are skipped and keep their previous size.
            if (view.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof ItemLayoutParams) {
                    ItemLayoutParams layoutParams = (ItemLayoutParams) params;
                    layoutParams.setSize(itemWidth, itemHeight);
                    measureChild(view, itemWidth, itemHeight);
                }
            }
        }
    }

    /**
     * 添加应用项
     */
    public void addAppItem(AppInfoItem appInfo) {
        GLView item = GLLayoutInflater.from(getContext()).inflate(R.layout.appdrawer_icon, null);

        GLModel3DView glModel3DView = (GLModel3DView) item.findViewById(R.id.model);
        // The model view's own touch handling is turned off, and its icon width comes from the
        // fast search dimension.
        glModel3DView.setTouchEnabled(false);
        glModel3DView.setIconWidth(getResources().getDimensionPixelSize(R.dimen.fast_search_app_icon_width));
        glModel3DView.setIcon(null, appInfo.shortcutInfo.getIcon());

        GLTextViewWrapper title = (GLTextViewWrapper) item.findViewById(R.id.app_name);
        title.setText(appInfo.shortcutInfo.getTitle());

        // The index is the child count before adding, so the first item gets 0. The tag holds the
        // shortcut that launchPressedItem reads back.
        item.setLayoutParams(new ItemLayoutParams(getChildCount()));
        item.setTag(appInfo.shortcutInfo);

        item.setOnClickListener(this);
        addView(item);
    }

    /**
     * 设置是否绘制子节点
     */
    public void setDrawChildren(boolean drawChildren) {
        this.drawChildren = drawChildren;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (drawChildren) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void onClick(GLView selectedItem) {
        GLModel3DView glModel3DView = (GLModel3DView) selectedItem.findViewById(R.id.model);
        if (glModel3DView != null) {
            // Only the first click is kept until launchPressedItem clears it, but each click
            // registers the listener again.
            if (pressedView == null) {
                pressedView = selectedItem;
            }
            glModel3DView.setItemClickListener(this);
        }
    }

    @Override
    public void launchPressedItem() {
        if (pressedView != null) {
            final ShortcutInfo shortcutInfo = (ShortcutInfo) pressedView.getTag();
            // With no tag, the method returns early and pressedView stays set.
            if (shortcutInfo == null) {
                return;
            }

            Intent intent = shortcutInfo.intent;
            ComponentName componentName = shortcutInfo.componentName;
            // An intent is not started when its component belongs to the launcher's own package; a
            // null component is always started. The animation is cleared either way.
            if (componentName == null || !componentName.getPackageName().equals("com.elrilia.nextlauncher")) {
                LauncherApplication.getInstance().getLauncherHost().startIntent(intent, pressedView, null, null);
            }
            pressedView.clearAnimation();
        }
        pressedView = null;
    }
}
