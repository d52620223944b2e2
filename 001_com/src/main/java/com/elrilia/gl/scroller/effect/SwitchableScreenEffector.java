/*
 * Wraps two lazily built scroll effectors, a grid switch and a sub-screen switch, and forwards
 * each ScreenScrollerEffector call to whichever one defaultType selects. setType maps an effect
 * code to a family, 1 to 19 to the grid effector and 0 or 20 and up to the sub-screen one, while
 * -1 and -2 draw a random code and recurse. The chosen code also switches depth on the shared
 * ScreenScroller. Random modes are remembered so updateRandomEffect can redraw, and
 * applyBackground pushes a nine-patch frame to the effector when it is an MSubScreenEffector and
 * the background is enabled.
 */
package com.elrilia.gl.scroller.effect;

import com.elrilia.framework.ModelFlags;

import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.elrilia.c.a.a.GridEffectorSwitch;
import com.elrilia.c.a.b.SubScreenEffectorSwitch;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectSettingView;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SwitchableScreenEffector implements ScreenScrollerEffector {
    /**
     * Read by selectEffector: 1 picks the grid effector, 2 the sub-screen effector, and any other
     * value makes it return null. Starts at 2 unless the three-argument constructor sets it.
     */
    int defaultType = 2;
    /**
     * Stays null until selectEffector first needs it, which is why the size, gap and padding
     * setters test for null.
     */
    private GridEffectorSwitch firstEffector;

    private SubScreenEffectorSwitch secondEffector;
    private ScreenScroller screenScroller;
    /**
     * Cached so that an effector built later starts with the latest gap and padding.
     */
    private int screenGap;
    private int topPadding;
    private boolean verticalSlide;
    /**
     * Code pools for custom random mode: randomTypes is used by variant 1 and randomTypesLite by
     * variant 2. A null pool makes -2 a no-op, and a set pool must be non-empty because nextInt
     * needs a positive bound.
     */
    private int[] randomTypes;
    private int[] randomTypesLite;
    /**
     * At most one of these is true after setType returns; updateRandomEffect reads them to redraw
     * with -1 or -2.
     */
    private boolean useRandomAll = false;
    private boolean useRandomCustom = false;
    /**
     * Holds the last concrete code applied; a random request stores the drawn code, never -1 or
     * -2.
     */
    private int currentType = 0;
    private Random random;
    private GLDrawable backgroundDrawable;
    private boolean backgroundEnabled = false;
    /**
     * Chooses the code tables and depth rules setType uses; a value other than 1 or 2 makes
     * setType only reapply the background.
     */
    private int variant;

    /**
     * Registers itself as the scroller's effector straight away, though no inner effector exists
     * until selectEffector runs. Assertions run only when enabled, so otherwise a null scroller
     * fails at setEffector.
     */
    public SwitchableScreenEffector(ScreenScroller screenScroller, int variant) {
        assert (screenScroller != null);
        this.variant = variant;
        this.screenScroller = screenScroller;
        this.screenScroller.setEffector(this);
        random = new Random();
    }
    
    public SwitchableScreenEffector(ScreenScroller screenScroller, int variant, int defaultType) {
        assert (screenScroller != null);
        this.defaultType = defaultType;
        this.variant = variant;
        this.screenScroller = screenScroller;
        this.screenScroller.setEffector(this);
        random = new Random();
    }

    /**
     * Reports true whatever the inner effector did.
     */
    @Override
    public boolean onDraw(GLCanvas canvas) {
        selectEffector().onDraw(canvas);
        return true;
    }

    @Override
    public void setType(int type) {
    	// Codes below -2 fall through every branch in both variants and change nothing but the
    	// background.
    	if(variant == 1) {
    		if (type == -1) {
	            //随机全部特效
	            List<Object> effectTypes = new ArrayList<Object>();
	            // In debug builds each table is added only if its key check or the enabled flag
	            // passes; otherwise it is added outright. The default and floating tables are
	            // skipped entirely when ModelFlags.getModel() is true.
	            if (FeatureFlags.debug) {
	            	if (LauncherHelper.isValidKey("effect_border") || LauncherHelper.isEnabled()) {
	            		addAllTo(effectTypes, EffectSettingView.getEffectTypes());
	            	}
	            } else {
	            	addAllTo(effectTypes, EffectSettingView.getEffectTypes());
	            }
	            if (!ModelFlags.getModel()) {
		            addAllTo(effectTypes, EffectSettingView.DEFAULT_EFFECT_TYPES);
		            
		            if (FeatureFlags.debug) {
		            	if (LauncherHelper.isValidKey("floating") || LauncherHelper.isEnabled()) {
		            		addAllTo(effectTypes, EffectSettingView.FLOATING_EFFECT_TYPES);
		            	}
		            } else {
		            	addAllTo(effectTypes, EffectSettingView.FLOATING_EFFECT_TYPES);
		            }
	            }
	            
	            // The pool must not be empty, or nextInt(0) throws. The recursive call lands in a
	            // concrete branch that clears both random flags, so the flags are set again after
	            // it returns.
	            int effectType = (Integer) effectTypes.get(random.nextInt(effectTypes.size()));
	            setType(effectType);
	            useRandomAll = true;
	            useRandomCustom = false;
	    	} else if (type == -2) {
	            //自定义随机（自定义类型）
	            if (randomTypes != null) {
	                int randomIndex = random.nextInt(randomTypes.length);
	                setType(randomTypes[randomIndex]);
	                useRandomCustom = true;
	                useRandomAll = false;
	            }
	    	} else if (type > 0 && type < 20) {
	        	defaultType = 1;
	        	currentType = type;
	            if (type == 2 || type == 5 || type == 6) {
	            	screenScroller.setDepthEnabled(true);
	            }  else {
	            	screenScroller.setDepthEnabled(false);
	            }
	            selectEffector().setType(type);
	            selectEffector().setVerticalSlide(verticalSlide);
	            useRandomAll = false;
	            useRandomCustom = false;
	        } else if (type >= 20 || type == 0) {
	        	defaultType = 2;
	        	currentType = type;
	            if (type == 36 || type == 37 || type == 42 || type == 41 || type == 46) {
	                screenScroller.setDepthEnabled(true);
	            } else {
	            	screenScroller.setDepthEnabled(false);
	            }
	            selectEffector().setType(type);
	            selectEffector().setVerticalSlide(verticalSlide);
	            useRandomAll = false;
	            useRandomCustom = false;
	        }
    	} else if (variant == 2) {
    		if (type == -1) {
    			List<Object> effectTypes = new ArrayList<Object>();
    			// Duplicates weight the draw: with both arrays added there are 10 entries, 22
    			// appears twice, so it is picked with probability 2/10.
    			Integer[] typesDefault = new Integer[] { 22, 26, 0 };
    			Integer[] typesFloating = new Integer[] { 2, 5, 22, 29, 6, 38, 39 };
    			addAllTo(effectTypes, typesDefault);
    			if (LauncherHelper.isEnabled() || LauncherHelper.isValidKey("floating")) {
    				addAllTo(effectTypes, typesFloating);
    			}
	            
	            int effectType = (Integer) effectTypes.get(random.nextInt(effectTypes.size()));
	            setType(effectType);
	            useRandomAll = true;
	            useRandomCustom = false;
    		}
    		else if (type == -2) {
    			 //自定义随机（自定义类型）
	            if (randomTypesLite != null) {
	                int randomIndex = random.nextInt(randomTypesLite.length);
	                setType(randomTypesLite[randomIndex]);
	                useRandomCustom = true;
	                useRandomAll = false;
	            }
    		} else if (type > 0 && type < 20) {
    			// Same grid handling as variant 1, except the effector is fetched once and reused.
    			defaultType = 1;
    			ScreenScrollerEffector effector = selectEffector();
				effector.setType(type);
				effector.setVerticalSlide(verticalSlide);
	            if (type == 2 || type == 5 || type == 6) {
	            	screenScroller.setDepthEnabled(true);
	            } else {
	            	screenScroller.setDepthEnabled(false);
	            }
	            useRandomAll = false;
	            useRandomCustom = false;
	            currentType = type;
    		} else if (type >= 20 || type == 0) {
    			defaultType = 2;
    			currentType = type;
	            // This variant's depth set for the sub-screen family differs from variant 1's.
	            if (type == 36 || type == 37 || type == 6 || type == 29) {
	                screenScroller.setDepthEnabled(true);
	            } else {
	            	screenScroller.setDepthEnabled(false);
	            }
	            ScreenScrollerEffector effector = selectEffector();
				effector.setType(type);
				effector.setVerticalSlide(verticalSlide);
	            useRandomAll = false;
	            useRandomCustom = false;
    		}
    	}
    	
		// Runs after every call, including the nested one made by a random draw, so the frame
		// follows the newly chosen effector.
		applyBackground();
    }

    public int getType() {
    	return currentType;
    }

    /**
     * Redraws only when a random mode was the last request; after a concrete code it does nothing.
     */
    @Override
    public void updateRandomEffect() {
        if (useRandomAll) {
            setType(-1);
        } else if (useRandomCustom) {
            setType(-2);
        }
    }

    /**
     * Forwards to every effector already built, not only the active one. The background bounds
     * come from LayoutMetrics, not from w and h.
     */
    @Override
    public void onSizeChanged(int w, int h, int screenCount) {
        if (secondEffector != null) {
            secondEffector.onSizeChanged(w, h, screenCount);
        }
    	if (firstEffector != null) {
    		firstEffector.onSizeChanged(w, h, screenCount);
    	}
		applyBackground();
    }

    @Override
    public int getMaxOvershootPercent() {
        return selectEffector().getMaxOvershootPercent();
    }

    /**
     * Adopts the listener's scroller, so effectors built lazily afterwards are created on it.
     */
    @Override
    public void onAttach(ScreenScrollerListener screenScrollerListener) {
        assert (screenScrollerListener != null);
        this.screenScroller = screenScrollerListener.getScreenScroller();
        selectEffector().onAttach(screenScrollerListener);
    }

    @Override
    public void onDetach() {
        selectEffector().onDetach();
    }

    @Override
    public void setDrawQuality(int drawQuality) {
        selectEffector().setDrawQuality(drawQuality);
    }

    @Override
    public void recycle() {
        selectEffector().recycle();
    }

    /**
     * On first use, builds the chosen effector, seeds it with the cached gap and padding, then
     * registers this wrapper as the scroller's effector again so the wrapper, not the new inner
     * switch, is left in place. Returns null when defaultType is neither 1 nor 2, which is why
     * several callers test for null.
     */
    public ScreenScrollerEffector selectEffector() {
    	if (defaultType == 1) {
	        if (firstEffector == null) {
	        	ScreenScroller screenScroller = this.screenScroller;
	        	firstEffector = new GridEffectorSwitch(this.screenScroller);
	        	firstEffector.setScreenGap(screenGap);
	        	firstEffector.setTopPadding(topPadding);
	        	this.screenScroller = screenScroller;
	        	screenScroller.setEffector(this);
	        }
	        return firstEffector;
    	} else if (defaultType == 2) {
    		if (secondEffector == null) {
    			ScreenScroller screenScroller = this.screenScroller;
	        	secondEffector = new SubScreenEffectorSwitch(this.screenScroller);
	        	secondEffector.setScreenGap(screenGap);
	        	secondEffector.setTopPadding(topPadding);
	        	this.screenScroller = screenScroller;
	        	screenScroller.setEffector(this);
	        }
	        return secondEffector;
    	} else {
    		return null;
    	}
    }

	/**
	 * Stores the array reference itself; each -2 draw reads its contents at that moment.
	 */
	public void setRandomTypes(int[] randomTypes) {
        this.randomTypes = randomTypes;
    }

    public void setRandomTypesLite(int[] randomTypesLite) {
        this.randomTypesLite = randomTypesLite;
    }

    /**
     * Cached for effectors not built yet and pushed to those that exist.
     */
    @Override
    public void setScreenGap(int screenGap) {
        this.screenGap = screenGap;
        if (secondEffector != null) {
            secondEffector.setScreenGap(screenGap);
        }
        if (firstEffector != null) {
        	firstEffector.setScreenGap(screenGap);
        }
    }

    @Override
    public void setTopPadding(int topPadding) {
    	this.topPadding = topPadding;
    	if (secondEffector != null) {
            secondEffector.setTopPadding(topPadding);
        }
        if (firstEffector != null) {
        	firstEffector.setTopPadding(topPadding);
        }
    }

	/**
	 * Goes by defaultType directly rather than through selectEffector, so the matching effector
	 * must already have been built.
	 */
	@Override
	public void setVerticalSlide(boolean verticalSlide) {
		this.verticalSlide = verticalSlide;
		if (defaultType == 1) {
			firstEffector.setVerticalSlide(verticalSlide);
		} else {
			secondEffector.setVerticalSlide(verticalSlide);
		}
	}
    
    @Override
	public boolean isAnimationing() {
		return selectEffector().isAnimationing();
	}

	/**
	 * With no selectable effector, defaults to keeping the drawing cache enabled (true), and
	 * below, to not disabling the scroll delay (false).
	 */
	@Override
	public boolean isNeedEnableNextWidgetDrawingCache() {
		return selectEffector() != null ? selectEffector().isNeedEnableNextWidgetDrawingCache() : true;
	}

	@Override
	public boolean disableWallpaperScrollDelay() {
		return selectEffector() != null ? selectEffector().disableWallpaperScrollDelay() : false;
	}
	
	@Override
	public void onScrollStart() {
		if (selectEffector() != null) {
			selectEffector().onScrollStart();
		}
	}

	@Override
	public void onScrollEnd() {
		if (selectEffector() != null) {
			selectEffector().onScrollEnd();
		}
	}

	@Override
	public void onFlipStart() {
		if (selectEffector() != null) {
			selectEffector().onFlipStart();
		}
	}
	
	@Override
	public void onFlipInterupted() {
		if (selectEffector() != null) {
			selectEffector().onFlipInterupted();
		}
	}
	
	@Override
	public void onThemeSwitch() {
		if (selectEffector() != null) {
			selectEffector().onThemeSwitch();
		}
	}
	
	/**
	 * Cleans up only the active effector, then drops the frame so applyBackground reloads it when
	 * it is next needed.
	 */
	@Override
	public void cleanup() {
		if (selectEffector() != null) {
			selectEffector().cleanup();
		}

		if (backgroundDrawable != null) {
			backgroundDrawable.clear();
			backgroundDrawable = null;
		}
	}
	
	/**
	 * Copies elements in order and keeps duplicates, which weights the random draws.
	 */
	private void addAllTo(List<Object> list, Object[] effectTypes) {
		for (Object object : effectTypes) {
			list.add(object);
		}
	}

	/**
	 * Returns the inner effector's own underlying object, which applyBackground tests against
	 * MSubScreenEffector.
	 */
	@Override
	public Object getEffector() {
		return selectEffector().getEffector();
	}
	
	/**
	 * Does nothing when the flag is unchanged.
	 */
	public void setBackgroundEnabled(boolean backgroundEnabled) {
		if (this.backgroundEnabled != backgroundEnabled) {
			this.backgroundEnabled = backgroundEnabled;
			applyBackground();
		}
	}
	
	/**
	 * Acts only when the underlying effector is an MSubScreenEffector, so grid-family codes get no
	 * frame. The enable flag is always passed on, but the drawable is set only while enabled.
	 */
	private void applyBackground() {
		Object effector = this.getEffector();
		if (effector != null && effector instanceof MSubScreenEffector) {
			MSubScreenEffector subScreenEffector = (MSubScreenEffector) effector;
			subScreenEffector.setBackgroundEnable(backgroundEnabled);
			if (backgroundEnabled) {
				// The panel_frame nine-patch is reused unless cleanup cleared it or its bitmap was
				// recycled.
				if (backgroundDrawable == null || backgroundDrawable.isBitmapRecycled()) {
					NinePatchDrawable drawable = (NinePatchDrawable) LauncherApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.panel_frame);
					backgroundDrawable = new NinePatchGLDrawable(drawable);
				}
				Rect rect = LayoutMetrics.getInstance(LauncherApplication.getInstance()).pageRect;
				// Extends 12 past the page's left edge and 24 past its right: a 720-wide page
				// gives bounds from -12 to 744.
				backgroundDrawable.setBounds(-12, 0, rect.width()+24,
						rect.height());
				subScreenEffector.setBackgroundDrawable(backgroundDrawable);
			}
		}
	}
}
