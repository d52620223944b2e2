/*
 * Draws a 3D strip of tab labels (one model) and a back label (a second model), and flips between
 * them by rotating about the Y axis. Touches are resolved by DockItemPicker against the base
 * view's rotated transform. On ACTION_DOWN the hit item is highlighted, and it is restored on up,
 * on cancel, or when the finger moves off the back label. onClick then either selects the tab and
 * notifies the listener, or asks the dock scene to handle the back label. setBaseView must be
 * called before the first draw or touch, because drawModel and dispatchTouchEvent both use
 * baseView.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.utils.TextBitmapFactory;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.dock.views.OnIndexChangedListener;

public class TabTextModelView extends AbsMs3dView implements GLView.OnClickListener {
	
	/**
	 * Passed to DockItemPicker.pickItem with the tab model; the pick result, or -1 for no hit,
	 * lands in hitTab.
	 */
	private static final int[] tabOrder = new int[] {0,1,2}; 
	/**
	 * Bitmap slot backLabelOrder[0] holds the back icon (backBitmap or backLightBitmap), and slot
	 * backLabelOrder[1] holds the rendered text of pendingLabel.
	 */
	private static final int[] backLabelOrder = new int[] {1,0}; 
	
	private Ms3dModel backModel;
	private Bitmap backBitmap;
	/**
	 * Pressed-state icon that replaces backBitmap while the back label is touched.
	 */
	private Bitmap backLightBitmap;
	
	private InterpolatorValueAnimation flipAnimation;
	
	private static final int[] tabLabelIds = {R.string.dock_edit_app, R.string.dock_edit_widget, R.string.dock_edit_wallpaper};
	
	private BaseModelView baseView;
	
	private int selectedTab = 0;
	
	/**
	 * Item picked on ACTION_DOWN and read by onClick; a move off the back label resets it to -1.
	 */
	private int hitTab;
	
	private float flipAngle = 0;
	/**
	 * Whole-view flip started by startFlip, independent of the state 2 and 3 flips, although both
	 * use the same flipAnimation.
	 */
	private boolean flipping = false;
	private boolean hideAfterFlip;
	
	// 0: tabs shown, 1: back label shown, 2: flipping between them, 3: flipping out before hiding
	private int state = 0;
	/**
	 * State that state 2 or 3 switches to when its animation ends.
	 */
	private int nextState = this.state;
	/**
	 * Text last given to showLabelFlip, re-rendered on each highlight or restore of the back
	 * label.
	 */
	private String pendingLabel;
	
	private OnIndexChangedListener listener;

	public TabTextModelView(Context context) {
		super(context);
		this.setOnClickListener(this);
	}

	public void setBaseView(BaseModelView baseView){
		this.baseView = baseView;
	}
	
	public void setListener(OnIndexChangedListener listener){
		this.listener = listener;
	}
	
	
	@Override
	protected void loadModel() {
		this.model = new Ms3dModel(this, "tab_text.ms3d", false);
		this.backModel = new Ms3dModel(this, "tab_back.ms3d", false);
		loadBitmaps();
	}
	
	private void loadBitmaps(){
		// Each frame gets one text bitmap taken from tabLabelIds by index, so the frame count must
		// not exceed that array's length.
		int count = this.model.getFrameCount();
		
		Bitmap[] bitmaps = new Bitmap[count];
		for (int i=0; i<count; i++){
			bitmaps[i] = TextBitmapFactory.createTextBitmap(this.getContext(), this.getResources().getString(tabLabelIds[i]), Integer.valueOf(0xffa2a2a2));
		}
		this.model.setBitmaps(bitmaps);
		
		Drawable backDrawable = getResources().getDrawable(R.drawable.scene_tab_back);
		this.backBitmap = ((BitmapDrawable)backDrawable).getBitmap();
		// Only the icon slot is filled here; the text slot stays empty until showLabelFlip gets a
		// label.
		this.backModel.setBitmapAt(backLabelOrder[0], this.backBitmap, false);
		
		
		Drawable backLightDrawable =  getResources().getDrawable(R.drawable.scene_tab_back_light);
		this.backLightBitmap = ((BitmapDrawable)backLightDrawable).getBitmap();
	}
	
	/**
	 * For the current tab, only its highlight is re-rendered. Otherwise the old tab goes back to
	 * the plain color and the new one is highlighted. Example: selectedTab 0 and selectTab(2)
	 * gives tab 0 plain and tab 2 highlighted.
	 */
	public void selectTab(int tabIdx){
		if (this.selectedTab == tabIdx){
			//return back to selected status
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.getResources().
					getString(tabLabelIds[this.selectedTab]), Integer.valueOf(0xff00e4ff));
			
			this.model.setBitmapAt(this.selectedTab, bitmap, true);
			this.invalidate();
		}else{
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.getResources().
					getString(tabLabelIds[this.selectedTab]), Integer.valueOf(0xffa2a2a2));
			this.model.setBitmapAt(this.selectedTab, bitmap, true);
			
			this.selectedTab = tabIdx;
			
			bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.getResources().
					getString(tabLabelIds[this.selectedTab]), Integer.valueOf(0xff00e4ff));

			this.model.setBitmapAt(this.selectedTab, bitmap, true);
			
			this.invalidate();
		}
	}
	
	
	@Override
	protected void drawModel(GLCanvas canvas) {
		//apply the rotation
	    canvas.concat(this.baseView.getRotatedTransform().getMatrix(), 0);
	    
	    // The angle follows flipAnimation until animate() returns false, and invalidate keeps
	    // frames coming. The rotation is applied before the state drawing, so it compounds with
	    // the state 2 and 3 rotations.
	    if (this.flipping){
	    	if (this.flipAnimation.animate()){
	    		this.flipAngle = this.flipAnimation.getValue();
	    	}else{
	    		this.flipping = false;
	    		if (!this.hideAfterFlip){
	    			setVisibility(View.GONE);
	    		}
	    	}
	    	invalidate();
	    	canvas.rotateAxisAngle(this.flipAngle, 0f, 1f, 0f);
	    }
	    
	    if (this.state == 0){
	    	this.model.draw(canvas);
	    }else if (this.state == 1){
	    	this.backModel.draw(canvas);
	    }else if (this.state == 2){
	    	// The back model gets an extra 180 degrees so it faces the other way. Going to state
	    	// 1, the value runs 0 to -180: the tabs face the viewer at the start, and the back
	    	// reaches -180+180 = 0 at the end.
	    	boolean animate = this.flipAnimation.animate();
	    	invalidate();
	    	
	    	canvas.rotateAxisAngle(this.flipAnimation.getValue(), 0f, 1f, 0f);
	    	this.model.draw(canvas);
	    	
	    	canvas.rotateAxisAngle(180f, 0f, 1f, 0f);
	    	this.backModel.draw(canvas);
	    	
	    	if (!animate){
	    		this.state = this.nextState;
	    	}
	    }else if (this.state == 3){
	    	// Only the back model is drawn here. It turns from facing the viewer (-180+180) to
	    	// facing away (0+180), then the view goes GONE and state returns to nextState 0.
	    	boolean animate = this.flipAnimation.animate();
	    	invalidate();
	    	
	    	canvas.rotateAxisAngle(this.flipAnimation.getValue(), 0f, 1f, 0f);
	    	canvas.rotateAxisAngle(180f, 0f, 1f, 0f);
	    	this.backModel.draw(canvas);
	    	
	    	if (!animate){
	    		this.state = this.nextState;
	    		setVisibility(View.GONE);
	    	}
	    }
	    
	}
	
	public void hideTabs(){
		// Both are reset, so the next time the view is shown it starts on the tabs.
		this.nextState = this.state = 0;
		setVisibility(View.GONE);
	}
	
	/**
	 * The single flipAnimation instance is created lazily and reused. hide runs 180 to 0;
	 * otherwise it runs 0 to 180.
	 */
	public void startFlip(boolean hide, long duration){
		this.flipping = true;
		this.hideAfterFlip = hide;
		
		if (this.flipAnimation == null){
			this.flipAnimation = new InterpolatorValueAnimation(0);
	    }
		
		if (hide){
	    	this.flipAnimation.start(180, 0, duration);
	    }else{
	    	this.flipAnimation.start(0, 180, duration);
	    }
		
		invalidate();
	}
	
	/**
	 * A null label keeps the previous back bitmaps and pendingLabel. A label is rendered into a
	 * 150 by 58, left-aligned bitmap, and the icon is reset to its normal look.
	 */
	public void showLabelFlip(int nextState, String label){
		this.state = 2;
		this.nextState = nextState;
		
		if (label != null){
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, label, 150, 58, Integer.valueOf(0xffa2a2a2), Paint.Align.LEFT);
			this.backModel.setBitmapAt(backLabelOrder[1], bitmap, true);
			this.backModel.setBitmapAt(backLabelOrder[0], this.backBitmap, false);
			
			this.pendingLabel = label;
		}
		
		if (this.flipAnimation == null){
			this.flipAnimation = new InterpolatorValueAnimation(0);
	    }
		
		// Target 1 turns the tabs away (0 to -180); any other target turns them back (-180 to 0).
		if (nextState == 1){
			this.flipAnimation.start(0, -180, 400);
	    }else{
	    	this.flipAnimation.start(-180, 0, 400);
	    }
		invalidate();
	}
	
	public void startHideFlip(){
		this.state = 3;
		this.nextState = 0;
		if (this.flipAnimation == null){
			this.flipAnimation = new InterpolatorValueAnimation(0);
	    }
		
    	this.flipAnimation.start(-180, 0, 500);
    	
		invalidate();
	}
	
	
	private void openDockScene(){
		// Does nothing when there is no launcher host.
		LauncherController lc = LauncherApplication.getLauncherHost();
		if (lc != null){
			DockScene dockScene = (DockScene)lc.getLayer(5);
			dockScene.onBackTabClick();
		}
	}

	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// While a whole-view flip runs, every event is consumed and not passed to super, so no
		// click can fire.
		if (this.flipping){
			return true;
		}else{
			
			if (e.getAction() == MotionEvent.ACTION_DOWN){
				if (this.state == 0){
					// Pressing the tab that is already selected does not change its look.
					this.hitTab = DockItemPicker.pickItem(this, e.getX(), e.getY(), this.model, this.baseView.getRotatedTransform(), tabOrder);
					if (this.hitTab != -1 && this.hitTab != this.selectedTab){
						Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.getResources().
								getString(tabLabelIds[this.hitTab]), Integer.valueOf(0xff00e4ff));
						this.model.setBitmapAt(this.hitTab, bitmap, true);
						this.invalidate();
					}
				}else if (this.state == 1){
					this.hitTab = DockItemPicker.pickItem(this, e.getX(), e.getY(), this.backModel, this.baseView.getRotatedTransform(), backLabelOrder);
					if (this.hitTab != -1){
						Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.pendingLabel, 150, 58, Integer.valueOf(0xff00e4ff), Paint.Align.LEFT);
						this.backModel.setBitmapAt(backLabelOrder[1], bitmap, true);
						this.backModel.setBitmapAt(backLabelOrder[0], this.backLightBitmap, false);
						this.invalidate();
					}
				}
				
				// The view is made clickable only after a down that hit an item, so the click
				// handling in super.dispatchTouchEvent can reach onClick only in that case.
				if (this.hitTab != -1){
					setClickable(true);
				}else{
					setClickable(false);
				}
			}else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP){
				// The pressed tab goes back to the plain color here. If the up completes a click,
				// onClick then highlights it again through selectTab.
				if (this.state == 0 && this.hitTab != -1 && this.hitTab != this.selectedTab){
					Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.getResources().
							getString(tabLabelIds[this.hitTab]), Integer.valueOf(0xffa2a2a2));
					this.model.setBitmapAt(this.hitTab, bitmap, true);
					this.invalidate();
				}else if (this.state == 1 && this.hitTab != -1){
					Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.pendingLabel, 150, 58, Integer.valueOf(0xffa2a2a2), Paint.Align.LEFT);
					this.backModel.setBitmapAt(backLabelOrder[1], bitmap, true);
					this.backModel.setBitmapAt(backLabelOrder[0], this.backBitmap, false);
					
					this.invalidate();
				}
		    }else if (e.getAction() == MotionEvent.ACTION_MOVE){
		    	// Only the back label tracks moves. Sliding off it restores the normal look and
		    	// clears hitTab, so the following up cannot open the dock scene.
		    	if (this.state == 1 && this.hitTab != -1){
					int tapTab = DockItemPicker.pickItem(this, e.getX(), e.getY(), this.backModel, this.baseView.getRotatedTransform(), backLabelOrder);
					if (tapTab == -1){
						Bitmap bitmap = TextBitmapFactory.createTextBitmap(this.mContext, this.pendingLabel, 150, 58, Integer.valueOf(0xffa2a2a2), Paint.Align.LEFT);
						this.backModel.setBitmapAt(backLabelOrder[1], bitmap, true);
						this.backModel.setBitmapAt(backLabelOrder[0], this.backBitmap, false);
						
						this.invalidate();
						this.hitTab = -1;
					}
				}
		    }
			
			
			return super.dispatchTouchEvent(e);
		}
	}

	
	
	@Override
	public void onClick(GLView view) {
		// Clicks in states 2 and 3 are ignored.
		if (this.state == 0){
			if (this.hitTab != -1 && this.hitTab != this.selectedTab){
				//click on the tab
				selectTab(this.hitTab);
				
				if (this.listener != null){
					this.listener.onIndexChanged(this.selectedTab);
				}
			}
		}else if (this.state == 1){
			if (this.hitTab != -1){
				openDockScene();
			}
		}
	}
}
