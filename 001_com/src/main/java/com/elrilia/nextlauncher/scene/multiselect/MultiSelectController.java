/*
 * Drives multi-select across the launcher's scenes: it tracks the selected views and a folder
 * count, fans them into a stack of up to three offset scenes (startSelect), gathers them into one
 * scene (finishGather), spreads them back (startCollapse) and ends a selection (endSelection).
 * Each step goes through the last registered visible MultiSelectHost. Every item gets a
 * MultiSelectSceneView on the shared layer; collapse moves are keyed to their scene in
 * animationMap and counted in pendingCount, which AnimationEndRunnable and the callback classes
 * read and reset through package fields. The most recently constructed instance is the one
 * getInstance returns.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.util.FloatMath;

import com.go.gl.ICleanup;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.folder.FolderView;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewScene;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene.LayoutParams;
import com.elrilia.util.MathUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MultiSelectController implements ICleanup, AnimationListener {
	/**
	 * startSelect sets COLLATE, startCollapse UNCOLLATE and endSelection FINISH; finishGather or
	 * the last AnimationEndRunnable puts it back to NORMAL.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_COLLATE = 1;
	static final int STATE_UNCOLLATE = 2;
	static final int STATE_FINISH = 3;

	private static final int COLLAPSE_TIME_DURATION = 500;
	
	private static MultiSelectController instance = null;
	
	private Context context;
	
	ArrayList selectedViews;	// 所有已经被选择的视图
	ArrayList selectionScenes;
	/**
	 * Maps each move Animation started by animateViewTo or StackAnimateCallback to the scene it
	 * moves, so start and end handlers can find the item.
	 */
	HashMap animationMap;
	GLView anchor; // 当前准备收缩的基准View
	MultiGatherSceneView gatherScene;
	private ArrayList hosts;
	
	MultiSelectSceneLayer layer;
	
	private int groupId;
	private float scale = 0;
	private int pivotX;
	private int pivotY;
	
	private int selectedIndex = -1;
	
	/**
	 * startCollapse sets it to the selection size and each AnimationEndRunnable takes one off; the
	 * run that reaches zero does the teardown.
	 */
	int pendingCount; // used in collapse
	private int defaultDuration;
	int state = STATE_NORMAL;
	private WeakReference hostRef;
	
	boolean selecting;
	boolean collapsing;
	/**
	 * While set, ended items stay in selectedViews and the final cleanup is skipped; it is also
	 * passed to attachGather, and the last AnimationEndRunnable clears it.
	 */
	boolean finishing = false;
	private boolean hasFolderSelected = false;
	
	// 渲染层的位置
	int left;
	int top;
	int insetVertical;
	int gatherCount;

	MultiSelectListener listener;

	public int folderCount = 0; //选中文件夹个数
	public Comparator orderComparator = new ItemOrderComparator(this);
	
	public MultiSelectController(LauncherHost host) {
		hostRef = new WeakReference(host);
		context = host.getContext();
		selectedViews = new ArrayList();
		selectionScenes = new ArrayList();
		animationMap = new HashMap();
		hosts = new ArrayList();
		pendingCount = 0;
		defaultDuration = ScreenUtil.screenWidth;
		selecting = false;
		collapsing = false;
		// Each construction replaces the instance that getInstance returns.
		instance = this;
	}

	public static MultiSelectController getInstance() {
		return instance;
	}

	public void setLayer(MultiSelectSceneLayer l) {
		layer = l;
	}
	
	public MultiSelectSceneLayer getLayer() {
		return layer;
	}
	
	public void setPivot(int x, int y) {
		pivotX = x;
		pivotY = y;
	}
	
	public void startSelect(GLView v) {	// 执行MultiSelect动画
		state = STATE_COLLATE;
		anchor = v;
		//根据ordertag重新排序selectViews
		Collections.sort(selectedViews, orderComparator);
		// Removing then re-adding puts the anchor at index 0 whether or not it was already
		// selected, so it gets slot 0 in layoutFanned.
		selectedViews.remove(v);
		selectedViews.add(0, v);
		
		if (selectedViews != null && selectedViews.size() > 0) {
			GLView icv = null;
			if(v instanceof IconView ){
				// The measured part is the multmodel child for icons and the folder view for
				// folder containers.
				icv = v.findViewById(R.id.multmodel);
			}
			else if(v instanceof FolderViewContainerScene){
				icv = ((FolderViewContainerScene)v).getFolderView();
				((FolderViewScene)icv).setOpenWithCount(true, 4);
			}
			int childCount = 3;	// 取最大的前三个View进行动画
			selecting = true;
			
			if (selectedViews.size() <= 3) {
				childCount = selectedViews.size();
			}
			
			// The stack footprint grows one spacing per extra layer: a 96-pixel icon with three
			// layers and spacing 8 needs 96 + 2 * 8 = 112 pixels.
			int width = icv.getWidth() + (childCount - 1) * MultiSelectDimens.spacing;
			int height = icv.getHeight() + (childCount - 1) * MultiSelectDimens.spacing;
			int areaPadding = 4;
			
			int iconViewOffset = 4;
			
			// A stack wider than the cell starts areaPadding in; otherwise it is centred, e.g.
			// cell 120 and stack 112 give (120 - 112) / 2 = 4.
			if (width > v.getWidth()) {	// 边界处理.
				iconViewOffset = areaPadding;
			} else {
				iconViewOffset = (v.getWidth() - width) / 2;
			}
			int leftPadding = iconViewOffset;
			
			if (height > v.getHeight()) {	//边界处理.
				iconViewOffset = areaPadding;
			} else {
				iconViewOffset = (v.getHeight() - height) / 2;
			}
			int topPadding = iconViewOffset;
			
			// left and top are the stack origin that StackLayoutCallback and animateCollapseView
			// measure slots from.
			left = leftPadding + v.getLeft();
			top = v.getTop();
			// 306 is the app drawer scene
			if(getCurrentHost().getLayoutMode()==306){
				top = v.getTop()+icv.getTop();
			}else{
				top = v.getTop() + topPadding;
			}
			groupId = ((ItemInfo)v.getTag()).index;

            // The fan starts from a zero count; in this class only startCollapse and
            // setPendingCount raise it.
            pendingCount = 0;
            // The matching layer.endAnimation calls are in the gather callbacks,
            // AnimationEndRunnable and StackAnimateCallback's chain.
            layer.beginAnimation();
            if(getCurrentHost().getLayoutMode()!=306){
                // Outside the app drawer, input stays off until the last AnimationEndRunnable
                // turns it back on.
                LauncherApplication.getLauncherHost().setInputEnabled(false);
            }
		
            // Built from the back, so the anchor's scene at index 0 is created last.
            for (int i = selectedViews.size() - 1; i >= 0; i--) {
                layoutFanned((GLView) selectedViews.get(i), childCount, i);
			}
		}
	}
	
	public GLView getAnchor() {
		return anchor;
	}
	
	public void setAnchor(GLView anchor){
		this.anchor = anchor;
	}
	
	public ArrayList getSelectedViews(){
		return selectedViews;
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	public void setGatherScene(GLView gather) {
		if(gather instanceof MultiGatherSceneView){
			gatherScene = (MultiGatherSceneView) gather;
		}
	}
	
	public MultiGatherSceneView getGatherScene() {
		return gatherScene;
	}
	
	public void startSelectAt(GLView view, int index) {	// 显示点击的选择的View
		selectedIndex = index;
		startSelect(view);
	}

	/**
	 * Creates one scene for v, hands it a StackLayoutCallback holding v's on-screen icon position,
	 * and shows it either there or, for non-anchor items in layout mode 307, over the anchor's
	 * icon.
	 */
	private void layoutFanned(GLView v,int childCount, int index) {
		MultiSelectHost currentHost = getCurrentHost();
		GLView icv = null;
		if(v instanceof IconView ){
			icv = v.findViewById(R.id.multmodel);
		}
		else if (v instanceof FolderViewContainerScene) {
			icv = ((FolderViewContainerScene)v).getFolderView();
			((FolderViewScene) icv).setOpenWithCount(true, 4);
		}
		MultiSelectSceneView msv = new MultiSelectSceneView(layer, context, v, 0, 0, icv.getWidth(), icv.getHeight());
		selectionScenes.add(msv);
		
		float angle = 0.0f;
		int horizontalBias =0;
		int verticalBias = 0;
		// A tilted item's icon sits off its rotation centre; hyp is the icon centre's distance
		// above the view centre and the biases follow the turn, e.g. angle 90 with hyp 20 gives
		// sin 1 * 20 = 20 across and 20 - cos 0 * 20 = 20 down.
		if( ((ItemInfo)v.getTag()).angle != 0f){
			//对于每个图标进行不同的旋转
			angle = ((ItemInfo)v.getTag()).angle;
			final float across = (float) (angle / 180 * Math.PI);  
			float hyp = v.getHeight()/2 - icv.getTop() - icv.getHeight()/2;
			horizontalBias = MathUtil.round(FloatMath.sin(across) * hyp); 
			verticalBias = MathUtil.round( hyp -  FloatMath.cos(across) * hyp ); 	
		}
		
		int startIconX = v.getLeft() + icv.getLeft() + horizontalBias;
		int startIconY = 0;
			startIconX += 0;
			startIconY = v.getTop();
			// The drawer aligns to the icon's own top; other modes centre the icon vertically in
			// the view.
			if(currentHost.getLayoutMode() == 306){
				startIconY += icv.getTop();
			}else{
				startIconY += (v.getHeight() - icv.getHeight()) / 2 ;
			}
			startIconY += verticalBias;
		msv.setListener(new StackLayoutCallback(this, index, currentHost, 0,
				childCount, startIconX, startIconY));
		
		// The bias applied over the anchor is this item's own, not the anchor's.
		if(currentHost.getLayoutMode() == 307 && ((ItemInfo) v.getTag()).index != ((ItemInfo) anchor
				.getTag()).index) {
			GLView anchorIcon = null;
			if (anchor instanceof IconView)
			{
			anchorIcon = anchor.findViewById(R.id.multmodel);
			}
			else if (anchor instanceof FolderViewContainerScene) {
				anchorIcon = ((FolderViewContainerScene)anchor).getFolderView();
				((FolderViewScene) anchorIcon).setOpenWithCount(true, 4);
			}
			int researchanchorX = anchor.getLeft() + anchorIcon.getLeft() + horizontalBias;
			int researchanchorY = anchor.getTop()+anchorIcon.getTop() + verticalBias;
			msv.show(researchanchorX, researchanchorY ,scale);
		} else {
			msv.show(startIconX, startIconY, scale);
		}
	
	}
	
	// 集合层的渲染
	final void finishGather() {
		// Builds a fresh gather scene, marked as gathering when any folder is selected, lets the
		// host move the selection into it, and picks the finish callback by layout mode.
		MultiSelectHost currentHost = getCurrentHost();
		
		gatherScene = new MultiGatherSceneView(context);
		gatherScene.setGathering(containsFolder());
		gatherScene.setRotationAngle(scale);
		gatherScene.setContainer(layer);
		//归拢动画
		if (getCurrentHost().getLayoutMode() == 307) {

			gatherScene.setLayoutListener(new GatherEndCallback(this));
			currentHost.gatherViewsInto(selectedViews, anchor, gatherScene);
		} else {
			gatherScene.setLayoutListener(new CollapseEndCallback(this));
			
			currentHost.gatherViewsInto(selectedViews, anchor, gatherScene);
		}
		
		// state is back to NORMAL at once, before the chosen callback fires.
		state = STATE_NORMAL;
	}

	
	// 开始收缩操作
	public void startCollapse() {
		// collapsing stays true until the last AnimationEndRunnable clears it after notifying the
		// listener.
		collapsing = true;
		state = STATE_UNCOLLATE;
		
		int childCount = 0;
		if (selectedViews.size() > 3) {	// 如果大于三个，则取前三个
			childCount = 3;
		} else {
			childCount = selectedViews.size();
		}

		GLView v;
		// One pending end per selected view; all of them must reach AnimationEndRunnable before
		// teardown happens.
		pendingCount = selectedViews.size();
		layer.beginAnimation();
		if(getCurrentHost().getLayoutMode()!=306){
			LauncherApplication.getLauncherHost().setInputEnabled(false);
		}
		
		for (int i = selectedViews.size() - 1; i >= 0; i--) {
			v = (GLView) selectedViews.get(i);
			if (v != null) {
				animateCollapseView(v, childCount, i);
			}
		}
	}
	
	private void animateCollapseView(GLView v, int childCount, int index) {
		// Index 3 and above share slot 2, matching the fan slots in StackLayoutCallback.
		int i = index >= 3 ?2:index;
		GLView iconView = null;
		if(v instanceof IconView){
			iconView = v.findViewById(R.id.multmodel);
		}
		else if (v instanceof FolderViewContainerScene){
			iconView =((FolderViewContainerScene)v).getFolderView();
			((FolderViewScene) iconView).setOpenWithCount(true, 4);
		}
		
		float angle = 0f;
		int horizontalBias = 0;
		int verticalBias = 0;
		if( ((ItemInfo)v.getTag()).angle != 0f){
			//对于每个图标进行不同的旋转
			angle = ((ItemInfo)v.getTag()).angle;
			final float across = (float) (angle / 180 * Math.PI);  
			float hyp = v.getHeight()/2 - iconView.getTop() - iconView.getHeight()/2;
			horizontalBias = MathUtil.round(FloatMath.sin(across) * hyp); 
			verticalBias = MathUtil.round(hyp - FloatMath.cos(across) * hyp); 
		}
		MultiSelectSceneView msv = new MultiSelectSceneView(layer, context, v, 0, 0, iconView.getWidth(), iconView.getHeight());
		
		MultiSelectHost currentHost = getCurrentHost();
		// In the drawer the scene appears at its stack slot and moves straight back to the item;
		// in mode 307 it appears at the item or over the anchor and StackAnimateCallback later
		// moves it from the slot to the item.
		if(currentHost.getLayoutMode()==306){
			final int startX = left + (MultiSelectDimens.spacing * i);
			// With two items, slot 0 starts one spacing below top and slot 1 starts at top.
			final int startY = top + ((childCount - i - 1) * MultiSelectDimens.spacing);
			msv.show(startX ,startY , scale);
			animateViewTo(v, msv, index, 0, 0, COLLAPSE_TIME_DURATION);
		}
		else if(currentHost.getLayoutMode()==307){
			final int startX = left + (MultiSelectDimens.spacing * i);
			final int endX = v.getLeft() + iconView.getLeft() + horizontalBias;
			final int startY = top + ((childCount - i - 1) * MultiSelectDimens.spacing);
			int endY = v.getTop() + (v.getHeight() - iconView.getHeight()) / 2  + verticalBias;
			msv.setListener(new StackAnimateCallback(this, msv, startX, endX, startY, endY, index, v));
			if( currentHost.getLayoutMode() == 307 && ((ItemInfo) v
					.getTag()).index != ((ItemInfo) anchor.getTag()).index) {
				GLView anchorIcon = null;
				if (anchor instanceof IconView)
					anchorIcon = anchor.findViewById(R.id.multmodel);
				else if (anchor instanceof FolderViewContainerScene) {
					anchorIcon = ((FolderViewContainerScene)anchor).getFolderView();
					((FolderViewScene) anchorIcon).setOpenWithCount(true, 4);
				}
				int researchanchorX = anchor.getLeft() + anchorIcon.getLeft() + horizontalBias;
				int researchanchorY = anchor.getTop()+anchorIcon.getTop() + verticalBias;
				msv.show(researchanchorX, researchanchorY ,scale);
			} else {
				msv.show(endX, endY, scale);
			}
		
		}
	}
	
	private void animateViewTo(GLView source, MultiSelectSceneView scene, int index, int dx, int dy, int 
			duration) {
		GLView iconView = null;
		if (source instanceof IconView)
			iconView = source.findViewById(R.id.multmodel);
		else if (source instanceof FolderViewContainerScene) {
			iconView = ((FolderViewContainerScene)source).getFolderView();
			((FolderView) iconView).setOpenState(true, 3);
		}
		
		//scene 偏移应当保有当前偏移和源目标偏移
		int offsetX = ((Appdrawer3D) LauncherApplication.getLauncherHost()
				.getLayer(306)).appGridView.getWidth();
		
		// Taking each x modulo the grid width makes dx a page-local distance from scene to icon,
		// e.g. source left 1450, icon left 10, scene x 70, width 720: 10 + 10 - 70 = -50.
		dx = source.getLeft() % offsetX + iconView.getLeft() + dx - scene.getParams().x % offsetX;
		dy = source.getTop() + iconView.getTop() + dy - scene.getParams().y;
		
		// The move starts at the scene's own place, offset 0, and ends dx, dy away.
		Animation a = getCurrentHost().createAnimation(0, dx, 0, dy, scene);
		
		a.setInterpolator(InterpolatorFactory.getInterpolator(5, 0));
		a.setDuration(duration);
		a.setFillAfter(true);
		a.setAnimationListener(this);

		// Only the anchor's run, index 0, attaches the gather scene to the host.
		if (index == 0) {
			getCurrentHost().attachGather(source, gatherScene, finishing);
		}
		
		// Registered before starting, so the scene is already in the map when onAnimationStart
		// looks it up.
		animationMap.put(a, scene);
		scene.startAnimation(a);
	}

	public void endSelection(GLView target) {
		// FINISH makes AnimationEndRunnable hide each scene as it ends in the app drawer mode.
		state = STATE_FINISH;
		layer.beginAnimation();
		getCurrentHost().gatherViews(selectedViews, target);
	}
	
	public void removeFromSelection(GLView view) {
		if (selectedViews != null && view != null) {
			// folderCount moves with the list because containsFolder reads only the count.
			if (view instanceof FolderViewContainerScene) {
				folderCount--;
			}
			selectedViews.remove(view);
		}
	}
	
	public void addToSelection(GLView view) {
		if (selectedViews != null && view != null) {
			if (view instanceof FolderViewContainerScene) {
				folderCount++;
			}
			selectedViews.add(view);
		}
	}
	
	public void clearSelection() {
		if (selectedViews != null) {
			selectedViews.clear();
		}
	}
	
	public boolean isSelected(GLView v) {
		if (selectedViews != null) {
			for (GLView view : (ArrayList<GLView>)selectedViews) {
				// Matches by identity, not by equals.
				if (v == view) {
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (listener != null && animationMap.get(animation) != null) {
			listener.onItemAnimationStart(((MultiSelectSceneView)animationMap.get(animation)).getSource());
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting defers the end work until after this listener call returns, instead of running
		// it inside the animation callback.
		layer.post(new AnimationEndRunnable(this,animation));
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void cleanup() {
		// Clears selection data but keeps state, pendingCount, listener and hosts;
		// AnimationEndRunnable resets state itself.
		if (selectedViews != null) {
			selectedViews.clear();
		}
		
		if (animationMap != null) {
			animationMap.clear();
		}
		
		if (selectionScenes != null) {
			selectionScenes.clear();
		}

		if (layer != null) {
			layer.clearDisappearingChildren();
		}
		
		folderCount = 0;
		
		gatherScene = null;
		anchor = null;
		selecting = false;
		collapsing = false;
	}

	public void addHost(MultiSelectHost host, int id) {
		host.setHostIndex(id);
		hosts.add(host);
	}
	
	public MultiSelectHost getCurrentHost() {
		ArrayList desktops = hosts;
		MultiSelectHost multi;
		// Scans from the last registered host backward, so a later visible host wins; null when no
		// host is visible.
		for (int i=desktops.size()-1; i>=0; i--) {
			multi = (MultiSelectHost)desktops.get(i);
			
			if (isHostVisible(multi)) {
				return multi;
			}
		}
		
		return null;
	}
	
	private boolean isHostVisible(MultiSelectHost host) {
		boolean hostVisible = host.getVisibility() == GLView.VISIBLE;
		final LauncherHost launcherHost = (LauncherHost) hostRef.get();
		// Reads as (hostVisible && launcherHost != null) ? isLayerShowing : hostVisible, so a
		// cleared reference falls back to view visibility alone and an invisible host stays
		// invisible either way.
		return hostVisible && launcherHost != null ? launcherHost.isLayerShowing(host.getLayoutMode()) : hostVisible;
	}
	
	//记录下锚点的左上角的值
	public void loadLayout(GLView anchorView){
		LayoutParams lp = (LayoutParams) anchorView.getLayoutParams();
		GLViewGroup group = (GLViewGroup) anchorView;
		// left uses the first child's left and top the last child's top, both offset by the
		// anchor's cell position.
		left = lp.x + group.getChildAt(0).getLeft();
		top = lp.y + group.getChildAt(group.getChildCount() - 1).getTop();
		
		groupId = ((ItemInfo)anchorView.getTag()).index;
        
	}
	
	public void adjustOffset(int xMove, int yMove){
		// Same rule as loadLayout, measured on the gather scene's children plus the given move;
		// each coordinate is left as is if its child is missing.
		if( gatherScene!= null && gatherScene.getChildAt(0)!= null){
			left = xMove + gatherScene.getChildAt(0).getLeft();
		}
		if(gatherScene!= null && gatherScene.getChildCount()>=1){
			if(gatherScene.getChildAt(gatherScene.getChildCount() - 1)!= null){
				top = yMove + gatherScene.getChildAt(gatherScene.getChildCount() - 1).getTop();
			}
		}
		
	}

	public void setListener(MultiSelectListener l) {
		listener = l;
	}

	public boolean isSelecting() {
		return selecting;
	}
	
	public boolean isCollapsing() {
		return collapsing;
	}
	
	public void setInsetVertical(int inset) {
		insetVertical = inset;
	}

	/**
	 * The number of items the gather scene holds.
	 */
	public void setGatherCount(int count) {
		gatherCount = count;
	}

	public void setPendingCount(int count) {
		this.pendingCount = count;
	}

	public boolean isSingleSelection() {
		// A null list counts as a single selection.
		return selectedViews == null || selectedViews.size() < 2;
	}
	
	public int getSelectionCount() {
		return selectedViews == null ? 0 : selectedViews.size();
	}
	
	public boolean containsFolder() {
		// True for any nonzero folderCount; hasFolderSelected only mirrors the last answer.
		if(folderCount != 0)
			hasFolderSelected = true; 
		else
			hasFolderSelected = false; 
		return hasFolderSelected; 
	}
	

	public void removeViews(ArrayList removeItems) {
		for (GLView v : (ArrayList<GLView>)removeItems) {
			if (selectedViews != null) {
				GLView view;
				// Scanning backward means removing an entry never shifts one still to be checked.
				for (int i=selectedViews.size()-1; i>=0; i--) {
					view = (GLView)selectedViews.get(i);
					if (v == view) {
						selectedViews.remove(view);
					}
				}
			}
		}
	}

	public int getState() {
		return state;
	}

	public void removeViewList(ArrayList previewMultiSelectList) {
		for (GLView v : (ArrayList<GLView>)previewMultiSelectList) {
			if (selectedViews != null) {
				GLView view;
				// Same backward identity removal as removeViews, applied to the given list.
				for (int i=selectedViews.size()-1; i>=0; i--) {
					view = (GLView)selectedViews.get(i);
					if (v == view) {
						selectedViews.remove(view);
					}
				}
			}
		}
		
	}
}
