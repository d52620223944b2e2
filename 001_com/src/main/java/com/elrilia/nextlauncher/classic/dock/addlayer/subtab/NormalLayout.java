/*
 * A paged dock container that lays its child dock pages side by side, one width apart, and moves
 * them with a ScreenScroller configured by an effect type. It also hosts effect previews.
 * applyEffect starts a scroll animation that dispatchDraw pushes into the scroller frame by frame.
 * At the far end it posts a task with a 120 ms delay, and once the value is back at the start it
 * snaps to the current screen. queueAction snaps to the nearest page and stores an action that
 * onScrollFinish runs. The scrolling, snapping and snapPending flags keep these phases apart, and
 * prepareEffectExit resets them.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.Context;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.elrilia.c.a.a.EffectorLog;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.effects.EffectAction;
import com.elrilia.nextlauncher.effects.EffectHost;
import com.elrilia.nextlauncher.effects.PreviewListener;

import java.text.MessageFormat;

/**
 * <br>类描述: 默认停靠实现 
 * <br>功能详细描述:
 */
public class NormalLayout extends DockLinearLayout implements SubScreenContainer, EffectHost {

	private boolean scrolling = false;
	private boolean snapping = false;
	/**
	 * True while queueAction's snap is in flight; onScrollFinish then runs the stored action and
	 * clears this flag.
	 */
	boolean snapPending = false;
	/**
	 * Stored by queueAction. It runs when a snap finishes, or immediately if gotoScreen declines
	 * to move, and is nulled in onScrollFinish.
	 */
	private EffectAction snapCallback = null;
	/**
	 * This starts as a zero-valued animation and is replaced on each applyEffect call.
	 */
	InterpolatorValueAnimation scrollAnimation;
	/**
	 * Types 0 and 1 configure the scroller in applyEffectType and set durations in
	 * getEffectDuration; other values leave the scroller unchanged.
	 */
	int effectType;
	
	private float scrollOffset;
	private float scrollRatio;
	
	/**
	 * These are the pixel endpoints of the preview animation, which dispatchDraw compares by exact
	 * equality.
	 */
	float scrollStart;
	float scrollEnd;
	
	/**
	 * Set when the value first reaches scrollEnd, so the delayed task is posted only once; the
	 * snap and queueAction clear it.
	 */
	private boolean waitingForEnd;
	
	private PreviewListener effectListener;

	/** The dock's bounds, its face's scale and side inset, and whether paging is allowed. */
	int parentTop;
	int parentBottom;
	float scaleFactor = 1.0F;
	float sideInset;
	boolean scrollEnabled = true;
	boolean locked;

	public void setParentTop(int top) {
		parentTop = top;
	}

	public void setParentBottom(int bottom) {
		parentBottom = bottom;
	}

	public void setScaleFactor(float scale) {
		scaleFactor = scale;
	}

	public void setSideInset(float inset) {
		sideInset = inset;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void setEditEnabled(boolean enabled) {
		// Only the current page is affected, not every child.
		getCurrentPage().setEditEnabled(enabled);
	}
	
	@Override
	public void setPreviewEnabled(boolean enabled) {
		getCurrentPage().setPreviewEnabled(enabled);
	}
	
	
	@Override
	public void setHeaderEnabled(boolean enabled) {
		// Unlike edit and preview, the header state goes to every page.
		for (int i = 0, len = getChildCount(); i < len; i++) {
			((DockLinearLayout) getChildAt(i)).setHeaderEnabled(enabled);
		}
	}
    @Override
    public void onSwipeEnd(int currentPageIndex) {
	    super.onSwipeEnd(currentPageIndex);
	    for (int i = 0, len = getChildCount(); i < len; i++) {
	    	((DockLinearLayout) getChildAt(i)).onSwipeEnd(currentPageIndex);
	    }
    }
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView v = getChildAt(i);
            int left, right;
            // Each child spans the full width and is shifted by i widths, so at width 720 child 2
            // spans 1440 to 2160. Every child keeps this view's t and b.
            left = (r - l) * i;
            right = left + (r - l);
            v.layout(left, t, right, b);
        }
        this.screenCount = count;
        // This keeps the scroller's page count matched to the children on every layout pass.
        updateScreenCount(count);
    }
    
    public NormalLayout(Context context) {
        super(context);
        
        scrolling = false;
        snapping = false;
        snapPending = false;
        snapCallback = null;
        
        scrollAnimation = new InterpolatorValueAnimation(0);
        // The effect type comes from the dock settings and is applied before any scroll happens.
        effectType = LauncherApplication.getSettingsManager().getDockSettings().getDockEffectType();
        EffectorLog.logInfo(MessageFormat.format("[NormalLayout](new) mCurrDockEftType={0}", effectType));
        applyEffectType(effectType);
        currentScreen = 0;
    }
    
    public DockLinearLayout getCurrentPage() {
    	// This falls back to child 0 when no child exists at currentScreen.
    	DockLinearLayout result = (DockLinearLayout) getChildAt(currentScreen);
    	if (result == null) {
    		result = (DockLinearLayout) getChildAt(0);
    	}
    	return result;
    }

    private void updateScreenCount(int count) {
        scroller.setScreenCount(count);
        
        // The current screen is clamped into range: screen 3 with 2 pages becomes 1, and with 0
        // pages the -1 is raised to 0 by the max below.
        if (this.currentScreen >= count) {
            this.currentScreen = count - 1;
        }
        this.currentScreen = Math.max(this.currentScreen, 0);
        scroller.setCurrentScreen(this.currentScreen);
    }
    
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The preview phases advance only in plain scrolling; during either kind of snap the
        // scroller moves itself.
        if (scrolling && !snapping && !snapPending) {
            if (scrollAnimation.animate()) {
                scroller.setScroll(scrollAnimation.getValue());
            }
            else if (scrollAnimation.getValue() == scrollEnd && !waitingForEnd) {
                waitingForEnd = true;
                postDelayed(new NormalLayoutStartAnimationTask(this), 120L);
            }
            else if (scrollAnimation.getValue() == scrollStart && waitingForEnd) {
                snapping = true;
                waitingForEnd = false;
                scroller.gotoScreen(currentScreen, 1, false);
            }
        }
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void drawScreen(GLCanvas canvas, int left, int top) {
        // don't draw
    }

    @Override
    public void drawScreen(GLCanvas canvas, int screen) {
        // Drawing a page while the scroller has depth turns depth off.
        if (scroller.getCurrentDepth() != 0) {
            scroller.setDepthEnabled(false);
        }

        GLView child = getChildAt(screen);
        if (child != null) {
            child.draw(canvas);
        }
    }

    @Override
    public void drawScreenCell(GLCanvas canvas, int cellId, int screen) {
    	// The cell id is used as the child index; hidden or missing children are skipped.
    	DockLinearLayout childView = (DockLinearLayout) getChildAt(cellId);
        if (null != childView && childView.getVisibility() == GLView.VISIBLE) {
        	childView.drawScreenCell(canvas, cellId, screen);
        }
    }
    
    @Override
    public void onPageSelected(int position) {
    	for (int i = 0, len = getChildCount(); i < len; i++) {
    		((DockLinearLayout) getChildAt(i)).onPageSelected(position);
    	}
    }

    @Override
    public void onScreenChanged(int newScreen, int oldScreen) {
        this.currentScreen = newScreen;
        
        // Posts the new screen index through the application's message call.
        LauncherApplication.sendMessage(5, null, 2013, newScreen, new Object[] { null });
    }
    
    public void setScrollOffset(float offsetRatio) {
    	scrollOffset = offsetRatio;
    }
    
    public float getScrollOffset() {
    	return scrollOffset;
    }
    
    public void setScrollRatio(float ratio) {
    	scrollRatio = ratio;
    }
    
    public float getScrollRatio() {
    	return scrollRatio;
    }
    
    public void setCycleEnabled(boolean enable) {
    	ScreenScroller.setCycleMode(this, enable);
    }
    
    private void applyEffectType(int type) {
    	EffectorLog.logInfo(MessageFormat.format("[NormalLayout](doSetDockEftType) effectType={0}", type));
    	
		// Type 0 uses 850 ms with no overshoot; type 1 uses 450 ms with up to 20 percent
		// overshoot. These durations must match getEffectDuration. Other types change neither the
		// scroller nor effectType.
		switch(type) {
			case 0:
				SwitchableScreenEffector scrollerEffector = new SwitchableScreenEffector(scroller, 1, 2);
			    scrollerEffector.setType(32);
			    scroller.setEffector(scrollerEffector);
			    scroller.setDuration(850);
			    scroller.setMaxOvershootPercent(0);
			    scroller.setInterpolator(InterpolatorFactory.getInterpolator(1));
			    this.effectType = type;
			    break;
			case 1:
				scrollerEffector = new SwitchableScreenEffector(scroller, 1, 1);
			    scrollerEffector.setType(11);
			    scroller.setEffector(scrollerEffector);
			    scroller.setDuration(450);
			    scroller.setMaxOvershootPercent(20);
			    scroller.setInterpolator(InterpolatorFactory.getInterpolator(7));
			    this.effectType = type;
			    break;
			default:
				break;
		}
    }
    
    public void setScrollEffectType(int type) {
    	EffectorLog.logInfo(MessageFormat.format("[NormalLayout](setScrollEftType) effectType={0}", type));
    	
    	if (type != effectType) {
    		applyEffectType(type);
    	}
    }
	
	public void scrollToScreen(int screenIndex) {
		// This moves to the page using a 500 ms scroller duration.
		scroller.gotoScreen(screenIndex, 500, false);
	}
	
	public void goToFirstScreen() {
		scrollToScreen(0);
	}
	
	public int getCurrentScreen() {
		return currentScreen;
	}
	
	@Override
	public void onScrollFinish(int Scrollo) {
	    super.onScrollFinish(Scrollo);
	    // A queueAction snap ended: run and drop the action, clear the flag, and skip the preview
	    // branch.
	    if(snapPending){
		    if (snapCallback != null){
		        snapCallback.execute(); 
		    	snapCallback = null;
		    }
	        snapPending = false;
	        return;
	    }
        // The preview's closing snap ended: leave the scrolling state and run any stored action.
        if (snapping) {
            scrolling = false;
            snapping = false;

            if (snapCallback != null) {
                snapCallback.execute(); 
                snapCallback = null;
            }
        }
	}
	
	public boolean isScrollerBusy() {
	    return scroller != null && !scroller.isFinished();
	}
	
	@Override
	public int getSelectedEffect() {
		return effectType;
	}

	@Override
	public void selectEffect(int type) {
		if (effectType != type) {
			applyEffectType(type);
		}
	}
	
	@Override
	public void setEffect(int id, int[] values) {
		// This only records the id without calling applyEffectType. The scroller keeps its current
		// setup, and a later selectEffect with the same id does nothing.
		if (effectType != id) {
			effectType = id;
		}
	}

	@Override
	public void applyEffect(boolean next, int[] direction, boolean applyAll) {
		scrolling = true;
		int width = scroller.getScreenWidth();
		// With one page the scroll swings out 48% of a width, so 720px wide gives 0 to 345.6. With
		// several pages it heads to the next page, or to the previous one from the last; for page
		// 2 of 3 at width 720 that is 1440 to 720.
		if (screenCount == 1) {
			scrollStart = 0;
			scrollEnd = width * 0.48f;
		} else {
			scrollStart = currentScreen * width;
			if (currentScreen < screenCount - 1) {
				scrollEnd = width * (currentScreen + 1);
			} else {
				scrollEnd = width * (currentScreen - 1);
			}
		}
		scrollAnimation = new InterpolatorValueAnimation(0);
		scrollAnimation.setInterpolation(InterpolatorFactory.getInterpolator(1));
		// Unknown types get a duration of 0 here.
		scrollAnimation.start(scrollStart, scrollEnd, getEffectDuration(effectType));
		if (scroller.getEffector() != null) {
			scroller.getEffector().onScrollStart();
		}
		onScrollStart();
		invalidate();
	}
	
	final int getEffectDuration(int type) {
		int duration = 0;
		switch (type) {
		case 0:
			duration = 850;
			break;
		case 1:
			duration = 450;
			break;
		default:
			break;
		}
		return duration;
	}

	@Override
	public void queueAction(EffectAction action) {
	    snapCallback = action;
	    waitingForEnd = false;
	    // A call during a snap only replaces the stored action, which then runs when that snap
	    // ends.
	    if (!snapping && !snapPending) {
	        snapPending = true;
	        int width = scroller.getScreenWidth();
	        int scrollX = scroller.getScroll();
	        // 吸附到最近的一屏，时长按剩余距离计算
	        int screen = (scrollX / width) + (scrollX % width > width / 2 ? 1 : 0);
	        // This rounds to the nearest page and scales the time by the remaining distance. At
	        // width 720 and scroll 1000, the remainder is 280, which is at most 360, so the target
	        // is screen 1. The duration is 500 × 280/720 × 1.4, about 272 ms, and a zero duration
	        // is raised to 1.
	        int duration = (int)(500 * ((float)(scrollX % width > width / 2 ? width - scrollX % width : scrollX % width) / width) * 1.4);
	        // When gotoScreen reports no movement, the action runs at once and the pending flag
	        // drops.
	        if (!scroller.gotoScreen(screen, duration > 0 ? duration : 1, false)) {
	            snapCallback.execute();
	            snapPending = false;
	        }
	    }
	}
	
	@Override
	public void prepareEffectExit() {
		// All phase flags are reset before the preview listener is notified.
		scrolling = false;
		snapping = false;
		snapPending = false;
		if (effectListener != null) {
			effectListener.onPreviewDetached(this);
		}
	}
	
	@Override
	public boolean isAnimating() {
		// This is true from applyEffect until the closing snap finishes or prepareEffectExit runs.
		return scrolling;
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return scroller;
	}

	@Override
	public void setEffectCallback(PreviewListener callback) {
		effectListener = callback;
	}
}
