/*
 * Draws the dock's tab strip as two Ms3d models: a front model whose frames each carry one tab
 * title bitmap, and a back model showing a title text beside a themed background image. An int
 * state chooses what drawModel renders and how touches are read; flipToText and flipOut set state
 * 2 or 3 and start a rotation that drawModel advances each frame until state takes nextState.
 * dispatchTouchEvent picks the touched part on ACTION_DOWN, repaints it in the pressed colour and
 * restores it on UP or CANCEL, and onClick then selects that tab or fires the back side's action.
 * Models and bitmaps are built lazily by ensureModelsLoaded, which only selectTab calls, so
 * nothing is drawn until selectTab has run.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.dock.BaseModelView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.DockStyle;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.utils.TextBitmapFactory;

public class TabTextModelView extends AbsMs3dView implements GLView.OnClickListener {

	private BaseModelView baseModelView;

	/**
	 * Index into tabTitleIds of the highlighted tab, drawn in pressedTextColor while the other
	 * titles use normalTextColor.
	 */
	public int selectedIndex = 0;
	/**
	 * Part hit at the last ACTION_DOWN, or -1 when nothing was hit or a MOVE slid off the back
	 * model; onClick acts only while it is not -1.
	 */
	private int pressedIndex;

	/**
	 * Frame indices handed to the picker for the front model, one per tab title.
	 */
	private final static int[] tabIndices = new int[] { 0, 1, 2 };

	private Ms3dModel backModel;

	/**
	 * A single animation shared by flip, flipToText and flipOut and created by whichever runs
	 * first; starting any of them restarts it.
	 */
	private InterpolatorValueAnimation rotationAnimation;
	private float rotation = 0;
	/**
	 * While set, drawModel turns the whole view by rotation and dispatchTouchEvent swallows every
	 * event.
	 */
	private boolean flipping = false;
	/**
	 * Holds the show argument of flip; when that flip ends with it false the view becomes GONE.
	 */
	private boolean hideWhenDone;

	private int state = 0; // 0 text, 1 back side, 2 flipping, 3 flipping out
	/**
	 * State adopted once a state 2 or 3 animation finishes.
	 */
	private int nextState = state;

	/**
	 * Defaults only; the constructor overwrites both from the dock style via loadThemeColors.
	 */
	private int normalTextColor = 0xFFA2A2A2;
	private int pressedTextColor = 0xFF00E4FF;
	/**
	 * Set once ensureModelsLoaded has built both models and their bitmaps; drawModel and startInit
	 * do nothing before that.
	 */
	private boolean initialized = false;

	private OnIndexChangedListener listener;

	public void setBaseModelView(BaseModelView baseModelView) {
		this.baseModelView = baseModelView;
	}

	public TabTextModelView(Context context) {
		super(context, true);

		setOnClickListener(this);
		loadThemeColors();
	}

	public void setListener(OnIndexChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void loadModel() {
	}

	/**
	 * Re-reads theme colours and, only if the models already exist, rebuilds every title bitmap,
	 * restores the highlight and resets the back image.
	 */
	public void startInit() {
		loadThemeColors();
		if (model != null && initialized) {
			loadTabBitmaps();
			// loadTabBitmaps painted every title in the normal colour, so this repaints the
			// selected one pressed through the equal-index branch of selectTab.
			selectTab(selectedIndex);
			backModel.setBitmapAt(textureIndices[0], backBitmap, false);
		}
	}

	private void loadThemeColors() {
		DockStyle dockStyle = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
		// The shader values are cast to Integer, so these dock style entries must hold colour
		// ints.
		pressedTextColor = (Integer) (dockStyle.getShader("text_color_pressed").value);
		normalTextColor = (Integer) (dockStyle.getShader("text_color").value);
	}

	private void ensureModelsLoaded() {
		if (!initialized) {
			if (model == null) {
				// Both models are created together, and only while model is still null.
				model = new Ms3dModel(this, "tab_text.ms3d", false);
				backModel = new Ms3dModel(this, "tab_back.ms3d", false);
			}
			loadTabBitmaps();
			initialized = true;
		}
	}

	private void loadTabBitmaps() {
		// Frame i gets the title tabTitleIds[i], so the model must have no more frames than
		// tabTitleIds has entries.
		int frameCount = model.getFrameCount();
		Bitmap[] textBitmaps = new Bitmap[frameCount];
		for (int i = 0; i < frameCount; i++) {
			textBitmaps[i] = TextBitmapFactory.createTextBitmap(getContext(), 
					getResources().getString(tabTitleIds[i]), normalTextColor);
		}
		model.setBitmaps(textBitmaps);

		DockStyle dockStyle = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
		// Normal and pressed states of the tab_back_image selector; the pressed bitmap is swapped
		// in while the back model is held.
		backBitmap = dockStyle.getSelector("tab_back_image").getNormalState().getBitmap();
		backHighlightBitmap = dockStyle.getSelector("tab_back_image").getPressedState().getBitmap();

		// Slot textureIndices[0] holds the background image and textureIndices[1] the title text.
		backModel.setBitmapAt(textureIndices[0], backBitmap, false);
	}
	
	/**
	 * Re-selecting the current index only repaints it pressed; any other index first repaints the
	 * old tab normal, then moves the selection. Example: selected 0, selectTab(2) paints title 0
	 * normal and title 2 pressed and sets selectedIndex to 2. An index of -1 clears the highlight
	 * and resets selectedIndex to 0 without painting tab 0 pressed.
	 */
	public void selectTab(int tabIndex){
		ensureModelsLoaded();
		if (selectedIndex == tabIndex) {
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, 
					getResources().getString(tabTitleIds[selectedIndex]), pressedTextColor);
			model.setBitmapAt(selectedIndex, bitmap, false);
			invalidate();
		} else {
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, 
					getResources().getString(tabTitleIds[selectedIndex]), normalTextColor);
			model.setBitmapAt(selectedIndex, bitmap, false);
			if (tabIndex != -1) {
				selectedIndex = tabIndex;
				bitmap = TextBitmapFactory.createTextBitmap(mContext, 
						getResources().getString(tabTitleIds[selectedIndex]), pressedTextColor);
				model.setBitmapAt(selectedIndex, bitmap, false);
			} else {
				selectedIndex = 0;
			}
			invalidate();
		}
	}

	/**
	 * Needs both initialized and ready; baseModelView must have been set, since its matrix is
	 * applied before any model is drawn.
	 */
	@Override
	protected void drawModel(GLCanvas canvas) {
		if (!initialized) {
			return;
		}

		if (!ready) {
			return;
		}

		GLCanvas gl = canvas;
		boolean anim = true;

		gl.concat(baseModelView.startInit().getMatrix(), 0);
		
		// When the animation ends, rotation keeps its last animated value and, for a hiding flip,
		// the view is set GONE.
		if (flipping) {
			anim = rotationAnimation.animate();
			if (anim) {
				rotation = rotationAnimation.getValue();
			} else {
				flipping = false;
				if (!hideWhenDone) {
					setVisibility(View.GONE);
				}
			}
			// Requests another frame while flipping, including once more on the frame where the
			// animation ends.
			invalidate();
			gl.rotateAxisAngle(rotation, 0, 1, 0);
		}
		
		if (state == 0) {
			model.draw(gl);
		} else if (state == 1) {
			backModel.draw(gl);
		} else if (state == 2) {
			// The front is drawn at the animated angle and the back 180 degrees further round, so
			// one face turns away as the other turns in. Example: flipToText(1, ...) runs 0 to
			// -180, ending with the back model at 0 facing forward, and state becomes 1.
			anim = rotationAnimation.animate();
			invalidate();
			gl.rotateAxisAngle(rotationAnimation.getValue(), 0, 1, 0);
			model.draw(gl);
			gl.rotateAxisAngle(180, 0, 1, 0);
			backModel.draw(gl);
			if (!anim) {
				state = nextState;
			}

		} else if (state == 3) {
			// Only the back side turns, from -180+180 = 0 to 0+180 = 180; at the end state returns
			// to 0 and the view is hidden.
			anim = rotationAnimation.animate();
			invalidate();
			gl.rotateAxisAngle(rotationAnimation.getValue(), 0, 1, 0);
			gl.rotateAxisAngle(180, 0, 1, 0);
			backModel.draw(gl);
			if (!anim) {
				state = nextState;
				setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Returns to the text side at once, without animation, and hides the view.
	 */
	public void reset() {
		state = 0;
		nextState = state;

		setVisibility(View.GONE);
	}

	/**
	 * show true turns from 180 to 0, show false from 0 to 180 and then hides the view; this
	 * rotation is applied on top of any state rotation.
	 */
	public void flip(boolean show, long duration) {
		flipping = true;
		hideWhenDone = show;
		if (rotationAnimation == null) {
			rotationAnimation = new InterpolatorValueAnimation(0);
		}
		if (show) {
			rotationAnimation.start(180, 0, duration);
		} else {
			rotationAnimation.start(0, 180, duration);
		}
		invalidate();
	}

    /**
     * Title string per tab index; these indices must match the front model's frames and the stats
     * mapping in onClick.
     */
    private static final int[] tabTitleIds = new int[] {
    	R.string.dock_edit_app, R.string.dock_edit_widget,
        R.string.dock_edit_wallpaper
    };
    
    /**
     * Back model texture slots: entry 0 is texture 1 (background image), entry 1 is texture 0
     * (title text); also passed to the picker as the back model's pickable parts.
     */
    private static final int[] textureIndices = new int[] {1, 0};
	private Bitmap backBitmap;
	private Bitmap backHighlightBitmap;
	/**
	 * Last non-null title given to flipToText, redrawn in the pressed or normal colour as the back
	 * side is touched.
	 */
	private String text;

	/**
	 * Swallows every event while flip runs or the model is not ready. Otherwise it records
	 * pressedIndex and handles press feedback itself, then still passes the event to super, which
	 * delivers the click to onClick.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		if (flipping || !ready) {
			return true;
		}
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (state == 0) {
				pressedIndex = DockItemPicker.pickItem(this, ev.getX(), ev.getY(),
						model, baseModelView.startInit(), tabIndices);
				// The selected tab is already pressed-coloured, so only another tab gets the
				// feedback.
				if (pressedIndex != -1 && pressedIndex != selectedIndex) {
					Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, 
							getResources().getString(tabTitleIds[pressedIndex]), pressedTextColor);
					model.setBitmapAt(pressedIndex, bitmap, false);
					invalidate();
				}
			} else if (state == 1) {
				pressedIndex = DockItemPicker.pickItem(this, ev.getX(), ev.getY(),
						backModel, baseModelView.startInit(), textureIndices);
				if (pressedIndex != -1) {
					Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, text, 150, 58, pressedTextColor,
							Paint.Align.LEFT);
					backModel.setBitmapAt(textureIndices[1], bitmap, false);
					backModel.setBitmapAt(textureIndices[0], backHighlightBitmap, false);
					invalidate();
				}
			}
      
			// Clickability follows whether the DOWN hit a part, so a touch that misses every part
			// leads to no onClick.
			if (pressedIndex != -1) {
				setClickable(true);
			} else {
				setClickable(false);
			}
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_UP) {
			// Restores the part pressed at DOWN to its normal look; the selection itself changes
			// only through onClick.
			if (state == 0 && pressedIndex != -1 && pressedIndex != selectedIndex) {
				Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, getResources()
						.getString(tabTitleIds[pressedIndex]), normalTextColor);
				model.setBitmapAt(pressedIndex, bitmap, false);
				invalidate();
			} else if (state == 1 && pressedIndex != -1) {
				Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, text, 150, 58, normalTextColor,
						Paint.Align.LEFT);
				backModel.setBitmapAt(textureIndices[1], bitmap, false);
				backModel.setBitmapAt(textureIndices[0], backBitmap, false);
				invalidate();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Sliding off the back model cancels its press: colours revert and pressedIndex
			// becomes -1, so the following click is ignored.
			if (state == 1 && pressedIndex != -1) {
				int index = DockItemPicker.pickItem(this, ev.getX(), ev.getY(),
						backModel, baseModelView.startInit(), textureIndices);
				if (index == -1) {
					Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, text, 150, 58, normalTextColor,
							Paint.Align.LEFT);
					backModel.setBitmapAt(textureIndices[1], bitmap, false);
					backModel.setBitmapAt(textureIndices[0], backBitmap, false);
					invalidate();
					pressedIndex = -1;
				}
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The host's layer 5 is cast to DockScene; when no host is registered nothing happens.
	 */
	private void openDockScene() {
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			((DockScene) host.getLayer(5)).onTabBackClick();
		}
	}

	/**
	 * In state 0 selects the pressed tab if it differs from the current one, reports a stats event
	 * only for index 2 and passes the new index to the listener; in state 1 a still-valid press on
	 * the back model opens the dock scene's back action. States 2 and 3 ignore clicks.
	 */
	@Override
	public void onClick(GLView v) {
		if (state == 0) {
			if (pressedIndex != -1 && pressedIndex != selectedIndex) {
				selectTab(pressedIndex);
				String stats_op = null;
				if (selectedIndex == 0) {
					stats_op = null;
				} else if (selectedIndex == 1){
					stats_op = null;
				} else if(selectedIndex == 2) {
					stats_op = "scr_088";
				}
				
				if (stats_op != null) {
					// record the tab switch
					StatsReporter.report(getApplicationContext(), stats_op, null);
				}
				
				if (listener != null) {
					listener.onIndexChanged(selectedIndex);
				}
			}
		} else if (state == 1 && pressedIndex != -1) {
			openDockScene();
		}
	}

	/**
	 * Starts a 400 ms turn to the back when nextState is 1, or back to the front for any other
	 * value. A non-null title is drawn into the back's text slot with the normal background image;
	 * a null title keeps the earlier text.
	 */
	public void flipToText(int nextState, String title) {
		state = 2;
		this.nextState = nextState;
		if (title != null) {
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(mContext, title, 150, 58, normalTextColor,
					Paint.Align.LEFT);
			backModel.setBitmapAt(textureIndices[1], bitmap, false);
			backModel.setBitmapAt(textureIndices[0], backBitmap, false);
			text = title;
		}
		if (rotationAnimation == null) {
			rotationAnimation = new InterpolatorValueAnimation(0);
		}
		if (nextState == 1) {
			rotationAnimation.start(0, -180, 400);
		} else {
			rotationAnimation.start(-180, 0, 400);
		}
		invalidate();
	}

	/**
	 * Starts a 500 ms turn of the back side alone, after which drawModel hides the view and sets
	 * state to 0.
	 */
	public void flipOut() {
		state = 3;
		nextState = 0;
		if (rotationAnimation == null) {
			rotationAnimation = new InterpolatorValueAnimation(0);
		}
		rotationAnimation.start(-180, 0, 500);
		invalidate();
	}

	/**
	 * Recycles the back model as well as doing the base cleanup; a null backModel is skipped.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if (backModel != null) {
			backModel.recycle();
		}
	}

}
