/*
 * Shows a paged grid of widgets, system widgets, app items, entries or pets to pick from, then
 * animates the grid away and hands the picked item on. setMode fills the grid through one load
 * method and parks a callback that onLayout runs after the next layout pass. A tap collapses the
 * layer at once. A long press scales the icon up, and when that ends onAnimationEnd starts a drag
 * or posts a ShortcutChooserDialog, depending on ModelFlags.getModel(). The busy flag, touchState
 * and pickedView carry state between these steps, and hideLayer removes the layer at the end.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.util.AppUtils;

import com.elrilia.framework.ModelFlags;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Ray;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DragLocation;
import com.elrilia.nextlauncher.drag.DragTarget;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.nextwidget.manager.NextPetManagerActivity;
import com.elrilia.nextlauncher.nextwidget.manager.NextWidgetManagerActivity;
import com.elrilia.nextlauncher.theme.ThemeDataProvider;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.MarketUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One object acts as the layer, the click, item-click and animation listener, the drag listener
 * and the drag target, so the whole pick, animate and drag sequence stays in this class.
 */
public class WidgetPickLayer extends GLRelativeLayout implements View.OnClickListener, Animation.AnimationListener,
                GLView.OnClickListener, GLAdapterView.OnItemClickListener, GLAdapterView.OnItemLongClickListener,
                GLDragListener, DragTarget, ManagedLayer {
    
    /**
     * Static scratch buffer for getLocationInWindow, shared by every instance and method; each
     * caller reads the two ints right after filling them, before another call writes over them.
     */
    private final static int[] location = new int[2];

    /**
     * Scale-up started by a long press; this layer is its listener, so onAnimationEnd continues
     * the pick when it finishes.
     */
    private Animation pickAnimation;
    
    WidgetGridView gridView = null;

    LineSliderIndicator sliderIndicator = null;
    
    private GLTextViewWrapper tipsText = null;
    
    private GLTextViewWrapper manageButton;
    
    private GLView upgradeTips = null;
    
    /**
     * View chosen by tap or long press; its tag holds the WidgetItem that onAnimationEnd and
     * refresh read back. While it is non-null, handleBack does nothing and handleBack(boolean)
     * does not hide the layer.
     */
    GLView pickedView = null;
    
    /**
     * Extra drag parameters for startDragFromView; only index 2 (a depth from getDepthForScale)
     * and index 4 (0x80) are written here, the rest stay 0.
     */
    private float[] dropParams = new float[5];
    
    /**
     * Callback held until the next onLayout, which runs it once and then clears it.
     */
    private AnimationCallback pendingAction = null;
    
    /**
     * True while items load or a layer animation runs; it blocks setMode, item clicks, long
     * presses and touch dispatch, and isShowing reports it.
     */
    boolean busy = false;
    
    /**
     * Reused transform; the chooser path sets it to the picked view's window position instead of
     * allocating a new one.
     */
    Transformation3D transform = new Transformation3D();
    
    // 0: idle, 1: an icon was long-pressed, 2: the touch ended after the long press
    int touchState = 0;
    
    /**
     * Item set that was loaded: 0 calls loadWidgetItems, 1 loadAppWidgetItems, 2 loadAppItems, 3
     * loadAppEntries, 4 loadPetItems; -1 until setMode runs. refresh and openManager branch on it.
     */
    private int mode = -1;
    
    public WidgetPickLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the child views after inflation, connects the grid's scroll, click and long-click
     * callbacks, and takes the indicator and background drawables from the scene or icon theme
     * manager, chosen by ModelFlags.getModel(). The indicator starts from the grid's page count
     * and index as they are now.
     */
    @Override
    protected void onFinishInflate() {
        gridView = (WidgetGridView) findViewById(R.id.widget_grid);
        sliderIndicator = (LineSliderIndicator) findViewById(R.id.widget_pick_indicator);
        tipsText = (GLTextViewWrapper) findViewById(R.id.text_operate_tips);
        upgradeTips = findViewById(R.id.upgrade_tips);
        
        gridView.setScreenScrollerListener(scrollerListener);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        
        manageButton = (GLTextViewWrapper) findViewById(R.id.text_widget_manage);
        manageButton.getView().setOnClickListener(this);
        upgradeTips.setOnClickListener(this);
        
        ThemeDataProvider provider = (ModelFlags.getModel() ? SceneThemeManager.getInstance().sceneController : IconThemeManager.getInstance().sceneController).getDataProvider();
        
        sliderIndicator.setIndicatorDrawables(provider.getPageIndicatorFocus().getDrawable(), provider.getPageIndicator().getDrawable());
        findViewById(R.id.frame_container).setBackgroundDrawable(provider.getTextStyle().getBackground().getDrawable());
        sliderIndicator.setTotal(gridView.getPageCount());
        sliderIndicator.setCurrent(gridView.getScreenIndex());
    }
    
    
    /**
     * Ignored while busy. busy is set before loading so input stays blocked while the grid fills;
     * a mode outside 0 to 4 loads nothing but still sets busy and the parked callback.
     */
    public void setMode(int mode) {
        if (busy) {
            return;
        }
        
        busy = true;
        this.mode = mode;
        if (mode == 0) {
            loadWidgetItems();
        } else if (mode == 1) {
            loadAppWidgetItems();
            ((GLTextViewWrapper) findViewById(R.id.text_widget_manage)).setVisibility(View.GONE);
        } else if (mode == 2) {
            loadAppItems();
        } else if (mode == 3) {
            loadAppEntries();
        } else if (mode == 4) {
            loadPetItems();
        }

        // Parked instead of run now, so it fires from onLayout after the grid has laid out the
        // items just set.
        pendingAction = new DismissClickListener(this, mode);
    }
    
    /**
     * Resyncs the indicator after every layout, because loading a new list can change the page
     * count, then runs the parked callback once.
     */
    @Override
    protected void onLayout(boolean animate, int l, int t, int r, int b) {
        super.onLayout(animate, l, t, r, b);
        
        sliderIndicator.setTotal(gridView.getPageCount());
        sliderIndicator.setCurrent(gridView.getScreenIndex());
        
        if (pendingAction != null) {
            pendingAction.onAnimationFinished(this);
            pendingAction = null;
        }
    }

    /**
     * Does nothing while an item is picked. Once animateIn has run (stage 1) it hides the mask,
     * toggles flipped and reverses the running animations; before that it collapses with locate 0.
     * The press always counts as handled.
     */
    public boolean handleBack() {
        if (pickedView == null) {
            if (stage == 1) {
                LayerManager.getInstance().hideBlackMask(400);
                flipped = !flipped;
                reverseAnimations();
            } else {
                animateOut(0);
            }
        }
        
        return true;
    }
    
    /**
     * Reverses the animation now set on each view that animateIn recorded, the layer itself
     * included; views whose animation has already been cleared are skipped.
     */
    private void reverseAnimations() {
        if (animatedViews != null && animatedViews.size() > 0) {
            for (GLView view : animatedViews) {
                Animation animation = view.getAnimation();
                if (animation != null) {
                    animation.reverse(view);
                }
            }
        }
    }
    
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return true;
    }

    /**
     * Toggled by each back press that reverses the animate-in.
     */
    boolean flipped = false;

    @Override
    public boolean handleBack(boolean animate) {
        if (!busy && animate) {
            handleBack();
        } else if (pickedView == null) {
            hideLayer();
            LayerManager.getInstance().hideBlackMask(400);
        }
        return false;
    }
    
    @Override
    public void onPause() {
        if (gridView != null) {
            int childcount = gridView.getChildCount();
            for (int i = 0; i < childcount; i++) {
                GLView v = gridView.getViewAt(i);
                if (v != null) {
                    v.clearAnimation();
                    v.setVisible(true);
                }
            }
        }
    }
    
    @Override
    public void onResume() {
        ThemeDataProvider provider = (ModelFlags.getModel() ? SceneThemeManager.getInstance().sceneController : IconThemeManager.getInstance().sceneController).getDataProvider();
        if (sliderIndicator != null) {
        	sliderIndicator.setIndicatorDrawables(provider.getPageIndicatorFocus().getDrawable(), provider.getPageIndicator().getDrawable());
        }
        GLView container = findViewById(R.id.frame_container);
        if (container != null) {
        	container.setBackgroundDrawable(provider.getTextStyle().getBackground().getDrawable());
        }
    }
    
    @Override
    public boolean isShowing() {
        return busy;
    }

    @Override
    public void onItemClick(GLAdapterView parent, GLView v, int position, long id) {
        if (busy) {
            return;
        }
        WidgetItem item = (WidgetItem) parent.getItemAtPosition(position);
        String tagId = null;
        if (item.itemType == 0) {
            tagId = "scr_086";
        } else if (item.layoutInfo == null || item.pluginInfo == null) {
        } else {
            if (!item.pluginInfo.installed) {
                if (item.itemType == 1) {
                    tagId = "scr_081";
                }
                // When the device uid equals ChannelType.BROWSER the plugin's detail page opens in
                // a browser; any other uid starts a download with the plugin's URL and label.
                if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.BROWSER) {
                    AppUtils.gotoBrowser(getContext(), MarketUrls.getDetailUrl(item.pluginInfo.packageName));
                } else {
                    AppUtils.startAppDownload(getContext(), item.pluginInfo.packageName, item.pluginInfo.downloadUrl, item.pluginInfo.providerInfo.label);
                }
                if (tagId != null) {
                    StatsReporter.report(getApplicationContext(), tagId, null);
                }
                return;
            }
            if (item.itemType == 1) {
                tagId = "scr_082";
            } else if (item.itemType == 3) {
                String pkgName = item.pluginInfo.packageName;
                // containsValue compares the package name with the registered full-screen widgets,
                // so a second instance of the same package is refused.
                if (FullScreenWidgetRegistry.getInstance().getWidgets().containsValue(pkgName)) {
                    Toast.makeText(getContext(), R.string.full_screen_unique, Toast.LENGTH_SHORT).show();
                    StatsReporter.report(getApplicationContext(), "scr_082", null);
                    return;
                }
                tagId = "scr_082";
            }
        }
        if (tagId != null) {
            StatsReporter.report(getApplicationContext(), tagId, null);
        }
        LauncherApplication.sendMessage(3, null, 4009, 0, new Object[] { null });
        
        pickedView = v;
        // The item goes on the view's tag so later steps can recover it from pickedView alone.
        pickedView.setTag(parent.getItemAtPosition(position));
        animateOut(1);
    }

    @Override
    public boolean onItemLongClick(GLAdapterView parent, GLView v, int position, long id) {
    	if (busy) {
    		return false;
    	}
		WidgetItem item = (WidgetItem) parent.getItemAtPosition(position);
    	if ((item.itemType == 1 || item.itemType == 2) && !item.pluginInfo.installed) {
    		if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.BROWSER) {
    			AppUtils.gotoBrowser(getContext(), MarketUrls.getDetailUrl(item.pluginInfo.packageName));
    		} else {
    			AppUtils.startAppDownload(getContext(), item.pluginInfo.packageName, item.pluginInfo.downloadUrl, item.pluginInfo.providerInfo.label);
    		}
    		return true;
    	} else {
    		String tagId = null;
    		if (item.itemType == 0) {
    			tagId = "scr_087";
        	} else if (item.itemType == 1) {
            	tagId = "scr_083";
        	} else if (item.itemType == 3) {
            	String pkgName = item.pluginInfo.packageName;
            	if (FullScreenWidgetRegistry.getInstance().getWidgets().containsValue(pkgName)) {
                    Toast.makeText(getContext(), R.string.full_screen_unique, Toast.LENGTH_SHORT).show();
                    StatsReporter.report(getApplicationContext(), "scr_082", null);
                    return true;
            	}
            	tagId = "scr_082";
        	}
    		if (tagId != null) {
    			StatsReporter.report(getApplicationContext(), tagId, null);
    		}

        	busy = true;
    		touchState = 1;
    		// The icon child, not the whole cell, becomes pickedView, so the drag starts from the
    		// icon's own window position and size.
    		pickedView = gridView.getViewAt(position).findViewById(R.id.widget_icon);
            pickedView.setTag(item);
    		
			// 1.21 is the same factor getDepthForScale passes to the root view, so the dragged
			// copy starts at the size the icon has grown to.
			pickAnimation = new ScaleAnimation(1.0f, 1.21f, 1.0f, 1.21f, 1, 0.5f, 1, 0.5f);
			pickAnimation.setAnimationListener(this);
			pickAnimation.setDuration(200);
			pickedView.startAnimation(pickAnimation);
		}
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchState == 1) {
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                touchState = 2;
                return true;
            }
        } else if (touchState == 2) {
            return true;
        }
        
        return busy ? true : super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    	LauncherHost host = LauncherApplication.getLauncherHost();
    	
        busy = false;
        
        if (host != null) {
        	if (!ModelFlags.getModel()) {
        		DragController dragHandler = host.getDragController();
        		
        		// Reads the shared static buffer straight away, because it is the drag origin and
        		// the next location query would write over it.
        		pickedView.getLocationInWindow(location);
        		dropParams[2] = getDepthForScale();
        		dropParams[4] = 0x80;
        		
        		WidgetItem item = (WidgetItem) pickedView.getTag();
        		boolean result = dragHandler.startDragFromView(
        				pickedView, location[0], location[1], this, item, 1, dropParams, 0);
        		
        		if (result) {
        			if (item.itemType == 3) {
        				LauncherApplication.sendMessage(3, this, 
        						4019, 0, new Object[] { null });
        			}
        			((LauncherActivity) host.getActivity()).setPendingGoWidget(item.pluginInfo);
        			
            		animateOut(2);
            		
            		LauncherApplication.getLauncherHost().getLayer(3).setDrawingCacheEnabled(false);
        		}
        		
        		// Reset even when the drag did not start, so later touches reach the grid again.
        		touchState = 0;
        	} else {
        		GLDragView dragView = host.getDragView();
        		pickedView.getLocationInWindow(location);
        		transform.clear().setTranslate(location[0], location[1]);
        		WidgetItem item = (WidgetItem) pickedView.getTag();
        		
        		if (item.itemType == 3) {
        			LauncherApplication.sendMessage(308, this, 
        					4019, 0, new Object[] { null });
        		}
        		
        		// Posted, so the dialog runs after this animation callback has returned.
        		post(new ShortcutChooserDialog(this, dragView, item));
        		
                ((LauncherActivity) host.getActivity()).setPendingGoWidget(item.pluginInfo);
        		
        		animateOut(2);
        		LauncherApplication.getLauncherHost().getLayer(3).setDrawingCacheEnabled(false);
        	}
		}
        
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
        
    /**
     * Stops grid loading and fades the mask. If a layout is still pending, item positions are not
     * final yet, so the collapse is handed to a ChoiceItemClickListener with the same locate that
     * onLayout will run.
     */
    private void animateOut(final int locate) {
        gridView.setLoadingEnabled(false);
        LayerManager.getInstance().hideBlackMask(400);

        // wait for the pending layout before measuring item positions
        if (isLayoutRequested()) {
            pendingAction = new ChoiceItemClickListener(this, locate);
        } else {
            runCollapseAnimation(locate);
        }
    }
    
    /**
     * Ignored while busy. It hides the neighbouring pages, posts a ChoiceDialogOkListener, pushes
     * each item on the current page outward from the grid center, and fades the whole layer from 1
     * to 0 over 400 ms. The fade's listener comes from a ColumnConfirmClickListener that wraps a
     * ChoiceDialogCancelListener carrying locate.
     */
    void runCollapseAnimation(final int locate) {
        if (busy) {
            return;
        }
        
        busy = true;
        int screenIndex = gridView.getCurrentScreen();
        int column = gridView.getColumnCount();
        int row = gridView.getRowCount();
        int count = column * row;
        // Items are stored page after page, so page p starts at p times (columns times rows); with
        // 4 by 4 cells, page 2 starts at 32.
        int first = screenIndex * count;
        setAdjacentPagesVisible(false);
        
        post(new ChoiceDialogOkListener(this));
        
        final ColumnConfirmClickListener listener = new ColumnConfirmClickListener(this,
        		new ChoiceDialogCancelListener(this, locate));

        int[] location = WidgetPickLayer.location;
        gridView.getLocationInWindow(location);
        int x = location[0] + gridView.getWidth() / 2;
        int y = location[1] + gridView.getHeight() / 2;
        // Twice the half-diagonal, that is, the grid's full diagonal cut to an int; a 400 by 300
        // grid gives 2 times 250, which is 500.
        float distance = 2 * (int) GeometryUtils.distance(0, 0, gridView.getWidth() / 2,
        		gridView.getHeight() / 2);
        
        // push every item of the current page outwards from the grid center
        for (int i = 0; i < count; i++) {
            GLView v = gridView.getViewAt(first + i);
            if (v != null) {
                v.getLocationInWindow(location);
                int cx = location[0] + v.getWidth() / 2;
                int cy = location[1] + v.getHeight() / 2;
                
                float nd = (int) GeometryUtils.distance(x, y, cx, cy);
                // Dividing each offset by nd over distance scales the item's direction from the
                // center out to the full diagonal. An item 100 px right of center in the 500 px
                // case has ratio 0.2, so its target is 500 px right of center and it travels 400
                // px.
                float ratio = nd / distance;
                float targetX;
                float targetY;
                
                if (cx > x) {
                    targetX = x + (cx - x) / ratio;
                } else {
                    targetX = x - (x - cx) / ratio;
                }

                if (cy > y) {
                    targetY = y + (cy - y) / ratio;
                } else {
                    targetY = y - (y - cy) / ratio;
                }
                
                // Runs from rest to the target with fillAfter off, so the item snaps back at the
                // end; the layer's own fade keeps fillAfter, so it stays transparent and the snap
                // back is not seen.
                Animation translate = new TranslateAnimation(0, targetX - cx, 0, targetY - cy);
                translate.setDuration(400);
                translate.setFillAfter(false);
                v.startAnimation(translate);
            }
        }
        
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(400);
        alpha.setAnimationListener(listener.getAnimationListener());
        setHasPixelOverlayed(false);
        alpha.setFillAfter(true);
        startAnimation(alpha);
    }

    // 1 once the layer has been animated in
    int stage = 0;
    
    /**
     * Views that animateIn animated, the items first and the layer last, so that handleBack can
     * reverse them. Entries are added on each animateIn call and only cleared by cleanup.
     */
    List<GLView> animatedViews = new ArrayList<GLView>();
    
    /**
     * Reverse of the collapse: the same outward targets are computed, but each item starts there
     * and eases back to its place with InterpolatorFactory interpolator 5, while the layer fades
     * from 0 to 1. Sets stage to 1 so Back reverses these animations instead of collapsing.
     */
    final void animateIn() {
        stage = 1;
        
        int screenIndex = gridView.getCurrentScreen();
        int column = gridView.getColumnCount();
        int row = gridView.getRowCount();
        int count = column * row;
        int first = screenIndex * count;
        setAdjacentPagesVisible(false);
        
        final GLViewGroup layout = (GLViewGroup) findViewById(R.id.frame_container);
        // Turns clipping off so items can draw outside the container while they fly in; an
        // IconActivityFinishTask gets the container when the fade ends.
        layout.setClipChildren(false);
        layout.setClipToPadding(false);

        int[] location = WidgetPickLayer.location;
        gridView.getLocationInWindow(location);
        int x = location[0] + gridView.getWidth() / 2;
        int y = location[1] + gridView.getHeight() / 2;
        float distance = 2 * (int) GeometryUtils.distance(0, 0, gridView.getWidth() / 2,
        		gridView.getHeight() / 2);
        
        // bring every item of the current page in from outside towards its place
        for (int i = 0; i < count; i++) {
            GLView v = gridView.getViewAt(first + i);
            if (v != null) {
                v.getLocationInWindow(location);
                int cx = location[0] + v.getWidth() / 2;
                int cy = location[1] + v.getHeight() / 2;
                
                float nd = (int) GeometryUtils.distance(x, y, cx, cy);
                float ratio = nd / distance;
                float targetX;
                float targetY;
                
                if (cx > x) {
                    targetX = x + (cx - x) / ratio;
                } else {
                    targetX = x - (x - cx) / ratio;
                }

                if (cy > y) {
                    targetY = y + (cy - y) / ratio;
                } else {
                    targetY = y - (y - cy) / ratio;
                }
                
                Animation translate = new TranslateAnimation(targetX - cx, 0, targetY - cy, 0);
                translate.setInterpolator(InterpolatorFactory.getInterpolator(5));
                translate.setDuration(400);
                translate.setFillAfter(false);
                animatedViews.add(v);
                v.startAnimation(translate);
            }
        }
        
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(400);
        alpha.setAnimationListener(new IconActivityFinishTask(this, layout));
        setHasPixelOverlayed(false);
        alpha.setFillAfter(true);
        startAnimation(alpha);
        animatedViews.add(this);
        
        LayerManager.getInstance().showBlackMask(this, 400);
    }
    
    /**
     * Changes only the page just before and the page just after the current one, so neighbours do
     * not show through during the animations of the current page. The previous page is handled
     * only when the index is above 0, and the next page only when one exists.
     */
    void setAdjacentPagesVisible(boolean visible) {
        if (gridView != null) {
            int index = gridView.getCurrentScreen();
            int column = gridView.getColumnCount();
            int row = gridView.getRowCount();
            int count = column * row;
            
            if (index > 0) {
                int first = (index - 1) * count;
                for (int i = 0; i < count; i++) {
                    GLView v = gridView.getViewAt(first + i);
                    if (v != null) {
                        v.setVisible(visible);
                    }
                }
            }
            
            if (index < gridView.getScreenCount() - 1) {
                int first = (index + 1) * count;
                for (int i = 0; i < count; i++) {
                    GLView v = gridView.getViewAt(first + i);
                    if (v != null) {
                        v.setVisible(visible);
                    }
                }
            }
        }
    }
    
    /**
     * Asks the root GL view for the depth at which a view projects 1.21 times larger, matching the
     * long-press scale; 0 when the layer has no root view.
     */
    private float getDepthForScale() {
        GLContentView host = getGLRootView();
        if (host != null) {
            return host.getDepthForProjectScale(1.21f);
        }
        return 0;
    }
    
    /**
     * Sort order for the widget, pet and system widget lists; loadAppItems and loadAppEntries keep
     * their items in the order they were built.
     */
    private Comparator itemComparator = new WidgetItemComparator(this);

	@Override
	public void onDrop(Object item, Object target, boolean deleted, DragLocation dropLocation) {
		hideLayer();
	}

    /**
     * Collects installed widgets, then the available widgets or, when there are none, the
     * manager's launcher widget list, and adds entrances and candidate widgets when the model flag
     * is off. The whole list passes through filterTaskManagers, and the resulting items are sorted
     * and given to the grid as type 1.
     */
    public void loadWidgetItems() {
        manageButton.setText(R.string.widget_manage);
        tipsText.setText(R.string.widget_add_operate_tips);
        
        GoWidgetManager manager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
        ArrayList<GoWidgetPluginInfo> pluginInfos = new ArrayList<GoWidgetPluginInfo>();

        List<GoWidgetPluginInfo> appwList = manager.getInstalledWidgets();
        if (appwList != null && appwList.size() > 0) {
            pluginInfos.addAll(appwList);
        }
        List<GoWidgetPluginInfo> goWidgetList = manager.getAvailableWidgets();
        if (goWidgetList == null || goWidgetList.size() == 0) {
            goWidgetList = manager.getGoLauncherWidgets();
        }
        if (goWidgetList != null && goWidgetList.size() > 0) {
            pluginInfos.addAll(goWidgetList);
        }
        
        if (!ModelFlags.getModel()) {
            List<GoWidgetPluginInfo> fullAppList = manager.getInstalledEntrances();
            if (fullAppList != null && fullAppList.size() > 0) {
                pluginInfos.addAll(fullAppList);
            }
            List<GoWidgetPluginInfo> fullWidgetList = manager.getCandidateWidgets();
            if (fullWidgetList != null && fullWidgetList.size() > 0) {
                pluginInfos.addAll(fullWidgetList);
            }
        }

        LauncherApplication.getWidgetListManager().filterTaskManagers(pluginInfos);
        
        Log.d("WidgetPick", "size:" + pluginInfos.size());
        ArrayList<WidgetItem> appItems = new ArrayList<WidgetItem>();
        for (int i = 0; i < pluginInfos.size(); i++) {
        	GoWidgetPluginInfo info = pluginInfos.get(i);
        	if (!info.installed) {

        		// An uninstalled plugin becomes one item with zero spans and style 0; tapping or
        		// long-pressing such an item leads to the market or a download instead of a pick.
        		GoWidgetLayoutInfo widgetInfo = new GoWidgetLayoutInfo();
        		widgetInfo.spanX = 0;
        		widgetInfo.spanY = 0;
        		widgetInfo.styleId = 0;
        		WidgetItem widgetItemInfo = new WidgetItem();

        		widgetItemInfo.layoutInfo = widgetInfo;
        		widgetItemInfo.pluginInfo = info;
        		appItems.add(widgetItemInfo);
        	} else {
        		ArrayList<GoWidgetLayoutInfo> list = LauncherApplication.getLauncherScreen().getGoWidgetManager().getLayouts(info,
        				info.layoutFlag);
        		if (list != null) {
        			for (int j = 0; j < list.size(); j++) {
        				GoWidgetLayoutInfo widgetInfo = list.get(j);
						List<GoWidgetSourceInfo> sourceInfos = GoWidgetDataManager.getInstance(
								getApplicationContext()).getSources(info.packageName, widgetInfo.styleId);
						// One item is made per data source of the layout, so a layout with three
						// sources shows three times; a layout without sources still shows once.
						if (sourceInfos != null && sourceInfos.size() > 0) {
							for (GoWidgetSourceInfo sourceInfo : sourceInfos) {

								WidgetItem widgetItemInfo = new WidgetItem();

								widgetItemInfo.layoutInfo = widgetInfo;
								widgetItemInfo.pluginInfo = info;
								widgetItemInfo.sourceInfo = sourceInfo;
								appItems.add(widgetItemInfo);
							}
						} else {
							WidgetItem widgetItemInfo = new WidgetItem();
							widgetItemInfo.layoutInfo = widgetInfo;
							widgetItemInfo.pluginInfo = info;
							appItems.add(widgetItemInfo);
						}
					}
                }
            }
        }
        Log.d("WidgetPick", "size:"+appItems.size());
        Collections.sort(appItems, itemComparator);
        gridView.setWidgets(appItems, 1);
    }
    
    /**
     * Same shape as the widget list, built from installed plus available pets. Installed layouts
     * become type 4 items with no data-source expansion, and the sorted list is set with type 4.
     */
    private void loadPetItems() {
        manageButton.setText(R.string.pet_manage);
        tipsText.setText(R.string.pet_add_operate_tips);

        GoWidgetManager manager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
        ArrayList<GoWidgetPluginInfo> pluginInfos = manager
          .getInstalledPets();
        ArrayList<GoWidgetPluginInfo> allList = new ArrayList<GoWidgetPluginInfo>(
          pluginInfos);

        List<GoWidgetPluginInfo> fullAppList = manager.getAvailablePets();
        if (fullAppList != null && fullAppList.size() > 0) {
         allList.addAll(fullAppList);
        }
        ArrayList<WidgetItem> appItems = new ArrayList<WidgetItem>();
        for (int i = 0; i < allList.size(); i++) {
         GoWidgetPluginInfo info = allList.get(i);
         if (!info.installed) {

          GoWidgetLayoutInfo widgetInfo = new GoWidgetLayoutInfo();
          widgetInfo.spanX = 0;
          widgetInfo.spanY = 0;
          widgetInfo.styleId = 0;

          WidgetItem widgetItemInfo = new WidgetItem();

          widgetItemInfo.layoutInfo = widgetInfo;
          widgetItemInfo.pluginInfo = info;
          appItems.add(widgetItemInfo);
         } else {
          ArrayList<GoWidgetLayoutInfo> list = LauncherApplication.getLauncherScreen().getGoWidgetManager()
            .getLayouts(info);
          if (list != null) {
           for (int j = 0; j < list.size(); j++) {
            GoWidgetLayoutInfo widgetInfo = list.get(j);
            WidgetItem widgetItemInfo = new WidgetItem();
            widgetItemInfo.layoutInfo = widgetInfo;
            widgetItemInfo.pluginInfo = info;
            widgetItemInfo.itemType = 4;
            appItems.add(widgetItemInfo);
           }
          }
         }
        }
        Collections.sort(appItems, itemComparator);
        gridView.setWidgets(appItems, 4);
    }
    
    /**
     * Turns each system app widget provider from AppWidgetManager into a type 0 item that carries
     * providerInfo and no plugin info, then sorts them.
     */
    private void loadAppWidgetItems() {
        List<WidgetItem> list = new ArrayList<WidgetItem>();
        List<AppWidgetProviderInfo> appWidgets =
        	AppWidgetManager.getInstance(getContext()).getInstalledProviders();
        
        for (AppWidgetProviderInfo info : appWidgets) {
            WidgetItem item = new WidgetItem();
            item.itemType = 0;
            item.providerInfo = info;
            list.add(item);
        }
        Collections.sort(list, itemComparator);
        gridView.setWidgets(list, 0);
    }
    
    
    /**
     * Entrances plus candidate widgets. Installed plugins expand into type 2 items per layout and
     * data source, using getLayouts(info, false). The list is given to the grid unsorted.
     */
    private void loadAppItems() {
    	GoWidgetManager manager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
    	ArrayList<GoWidgetPluginInfo> pluginInfos = manager.getInstalledEntrances();
    	ArrayList<GoWidgetPluginInfo> allList = new ArrayList<GoWidgetPluginInfo>(
    			pluginInfos);

    	List<GoWidgetPluginInfo> fullAppList = manager.getCandidateWidgets();
    	if (fullAppList != null && fullAppList.size() > 0) {
    		allList.addAll(fullAppList);
    	}
    	ArrayList<WidgetItem> appItems = new ArrayList<WidgetItem>();
    	for (int i = 0; i < allList.size(); i++) {
    		GoWidgetPluginInfo info = allList.get(i);
			if (!info.installed) {

				GoWidgetLayoutInfo widgetInfo = new GoWidgetLayoutInfo();
				widgetInfo.spanX = 0;
				widgetInfo.spanY = 0;
				widgetInfo.styleId = 0;

				WidgetItem widgetItemInfo = new WidgetItem();

				widgetItemInfo.layoutInfo = widgetInfo;
				widgetItemInfo.pluginInfo = info;
				appItems.add(widgetItemInfo);
			} else {
				ArrayList<GoWidgetLayoutInfo> list = LauncherApplication
						.getLauncherScreen().getGoWidgetManager().getLayouts(info, false);
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						GoWidgetLayoutInfo widgetInfo = list.get(j);
						List<GoWidgetSourceInfo> sourceInfos = GoWidgetDataManager.getInstance(
								getApplicationContext()).getSources(info.packageName, widgetInfo.styleId);
						if (sourceInfos != null && sourceInfos.size() > 0) {
							for (GoWidgetSourceInfo sourceInfo : sourceInfos) {

								WidgetItem widgetItemInfo = new WidgetItem();

								widgetItemInfo.layoutInfo = widgetInfo;
								widgetItemInfo.pluginInfo = info;
								widgetItemInfo.itemType = 2;
								widgetItemInfo.sourceInfo = sourceInfo;
								appItems.add(widgetItemInfo);
							}
						} else {
							WidgetItem widgetItemInfo = new WidgetItem();
							widgetItemInfo.layoutInfo = widgetInfo;
							widgetItemInfo.pluginInfo = info;
							widgetItemInfo.itemType = 2;
							appItems.add(widgetItemInfo);
						}
					}
				}
			}
    	}
    	gridView.setWidgets(appItems, 2);
    }
	/**
	 * Every listed plugin, installed or not, becomes type 3 items, one per layout. Each layout
	 * object returned by getLayouts is set to a 4 by 4 span and 292 by 292 dp before it is used.
	 */
	private void loadAppEntries() {
		manageButton.setVisibility(View.GONE);
		GoWidgetManager manager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
		List<GoWidgetPluginInfo> pluginInfos = manager
				.getInstalledEntrances();
		ArrayList<GoWidgetPluginInfo> allList = new ArrayList<GoWidgetPluginInfo>(
				pluginInfos);
		List<GoWidgetPluginInfo> fullAppList = manager.getCandidateWidgets();
		if (fullAppList != null && fullAppList.size() > 0) {
			allList.addAll(fullAppList);
		}
		ArrayList<WidgetItem> appItems = new ArrayList<WidgetItem>();
		for (int i = 0; i < allList.size(); i++) {
			GoWidgetPluginInfo info = allList.get(i);
			ArrayList<GoWidgetLayoutInfo> list = LauncherApplication
					.getLauncherScreen().getGoWidgetManager().getLayouts(info);
			if (list != null) {
				for (int j = 0; j < list.size(); j++) {
					GoWidgetLayoutInfo widgetInfo = list.get(j);
					WidgetItem widgetItemInfo = new WidgetItem();
					widgetInfo.spanX = 4;
					widgetInfo.spanY = 4;
					widgetInfo.widthDp = 146 * 2;
					widgetInfo.heightDp = 146 * 2;
					widgetItemInfo.layoutInfo = widgetInfo;
					widgetItemInfo.pluginInfo = info;
					widgetItemInfo.itemType = 3;
					appItems.add(widgetItemInfo);
				}
			}
		}
		gridView.setWidgets(appItems, 3);
	}
    /**
     * Shows the blinking upgrade hint when any item's plugin is installed and has an update; a
     * null or empty list, or no such item, hides it. Items without plugin info, such as system
     * widgets, are skipped.
     */
    void updateManageTips(List<WidgetItem> list) {
    		if (list == null || list.size() < 1) {
    				showUpgradeTips(false);
	    			return;
	    		}
	    	for (WidgetItem pInfo : list) {
				if (pInfo.pluginInfo != null) {
		    			if (pInfo.pluginInfo.installed && pInfo.pluginInfo.hasUpdate) {
		    				showUpgradeTips(true);
		    				return;
		    			}
		    		}
	    		}
    		showUpgradeTips(false);
    }
    
    
    /**
     * Showing starts an endless fade that reverses every 600 ms after a 400 ms delay; hiding
     * clears that animation, so the endless repeat stops along with the visibility.
     */
    private void showUpgradeTips(boolean show) {
		if (show) {
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.3f);
			animation.setDuration(600);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setStartOffset(400);
			upgradeTips.setHasPixelOverlayed(false);
			upgradeTips.startAnimation(animation);
			upgradeTips.setVisible(true);
		} else {
			upgradeTips.clearAnimation();
			upgradeTips.setVisible(false);
		}
    }
	@Override
	public void onClick(GLView v) {
		switch (v.getId()) {
			case R.id.upgrade_tips:
				openManager();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Opens the widget manager in mode 0 or whenever the model flag is on, the pet manager in mode
	 * 4, and nothing in other modes.
	 */
	private void openManager() {
        if (mode == 0 || ModelFlags.getModel()) {
        	Intent intent = new Intent(mContext, NextWidgetManagerActivity.class);
        	getContext().startActivity(intent);
        } else if (mode == 4) {
            Intent intent = new Intent(mContext, NextPetManagerActivity.class);
            getContext().startActivity(intent);
        }
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.text_widget_manage:
        		StatsReporter.report(getApplicationContext(), "scr_084", null);
        		openManager();
        		break;
        	default:
        		break;
        }
    }
    
	/**
	 * If this layer's own drag of pickedView is still running and the item, of type 1, 2 or 3,
	 * belongs to a package that is no longer installed, it cancels the drag and closes the layer.
	 * Otherwise it reloads the list for modes 0, 2 and 4 and keeps the grid on a page that still
	 * exists.
	 */
	public void refresh() {
        LauncherHost host = LauncherApplication.getLauncherHost();
        if (host != null) {
            DragController dragHandler = host.getDragController();
            
            // the dragged item's package is gone: cancel the drag and close
            if (dragHandler != null && dragHandler.isDragging()
                            && dragHandler.getDragSource() == this
                            && dragHandler.getCurrentView() == pickedView) {
                WidgetItem item = (WidgetItem) pickedView.getTag();
                if (item.itemType == 1
                                || item.itemType == 2
                                || item.itemType == 3) {
                    if (!AppUtils.isPackageInstalled(host.getContext(), item.pluginInfo.packageName)) {
                        dragHandler.cancelDragFor(pickedView);
                        hideLayer();
                        return;
                    }
                }
            }
        }
        
        // Items per page and the current page are read before the reload, because the reload
        // replaces the grid's items.
        int count = gridView.getColumnCount() * gridView.getRowCount();
        int screenIndex = gridView.getCurrentScreen();
        
        switch (mode) {
            case 0:
                loadWidgetItems();
                break;
            case 2:
            	loadAppItems();
            	break;
            case 4:
                loadPetItems();
                break;
            default:
                break;
        }
        // Pages needed, rounded up: 33 items at 16 per page need 3 pages, so a grid on page index
        // 3 moves back to index 2.
        int maxScrIndex = (int) FloatMath.ceil((float) gridView.getGridAdapter().getCount()
                / (float) count);
        
        if (maxScrIndex <= screenIndex) {
            gridView.gotoScreen(maxScrIndex - 1, -1, true);
        }
    }
	
	/**
	 * Hides the view, unregisters from the drag view when the model flag is on, removes layer 35
	 * from LayerManager, and sends message 4017 to target 308 or 3 according to the same flag.
	 */
	final void hideLayer() {
        setVisibility(View.GONE);
        
        if (ModelFlags.getModel()) {
            LauncherHost host = LauncherApplication.getLauncherHost();
            if (host != null) {
                host.getDragView().unregisterListener(this);
            }
        }
        
        LayerManager.getInstance().removeLayer(35);
        
        if (ModelFlags.getModel()) {
            LauncherApplication.sendMessage(308, this,
                    4017, 0, (Object[]) null);
        } else {
            LauncherApplication.sendMessage(3, this,
                    4017, 0, null);
        }
    }

    @Override
    public void onDragStart(GLDragView v) {
    }
    
    @Override
    public void onDragEnd(GLDragView v) {
        hideLayer();
    }
    
    @Override
    public int onCheckTouch(GLDragView v, float x, float y, Ray ray) {
        return 0;
    }
    
    @Override
    public boolean onDragMove(GLDragView v, float x, float y, Ray ray) {
        return false;
    }
    
    @Override
    public void onDragEnter(GLDragView v) {
    }
    
    @Override
    public void onDragExit(GLDragView v) {
    }
    
    @Override
    public long onDragHover(GLDragView v, float x, float y, Ray ray) {
        return 0;
    }
    
    @Override
    public boolean onDropFrom(GLDragView v, float x, float y, Ray ray,
                    GLDragListener source, boolean deleted) {
        if (!deleted) {
            AlphaAnimation an = new AlphaAnimation(1, 0);
            an.setDuration(200);
            v.finishDrag(an, null);
        }
        return true;
    }
    
    @Override
    public boolean onDropTo(GLDragView v, float x, float y, Ray ray,
                    GLDragListener dest) {
        return false;
    }

    @Override
    public boolean onDrawDraggedView(GLDragView v, GLCanvas canvas,
                    GLView drawingView, Transformation3D transform) {
        return false;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (pickedView != null) {
            pickedView.cleanup();
            pickedView = null;
        }
        if (gridView != null) {
            gridView.cleanup();
            gridView = null;
        }
        if (sliderIndicator != null) {
            sliderIndicator.cleanup();
            sliderIndicator = null;
        }
        if (animatedViews != null) {
            animatedViews.clear();
            animatedViews = null;
        }
        if (upgradeTips != null) {
        	upgradeTips.cleanup();
        	upgradeTips = null;
        }
        if (manageButton != null) {
        	manageButton.cleanup();
        	manageButton = null;
        }
    }
    
    /**
     * Created during field initialisation, so it already exists when onFinishInflate registers it
     * with the grid.
     */
    private ScreenScrollerListener scrollerListener = new PageScrollListener(this);
}
