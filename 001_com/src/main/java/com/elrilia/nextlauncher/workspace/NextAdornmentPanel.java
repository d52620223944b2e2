/*
 * Hosts freely placed adornment views on the workspace and positions each one by a ratio of the
 * space left after its own size, so a position follows the panel through size changes. onMeasure
 * forces each child with CellLayout.LayoutParams to a square icon size, and onLayout turns each
 * stored ratio into pixels. Children that call back through the delegate interface get a new
 * ratio, and their ItemInfo is written to the workspace store. beginPositionRestore makes the next
 * layout pass use the pixel positions saved in each child's ItemInfo instead. A change of the
 * desktop grid state between passes writes the laid-out positions back to the store.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gowidget.core.NextAdornmentView;
import com.go.gowidget.core.NextAdornmentView.INextAdornmentDelegate;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;

public class NextAdornmentPanel extends GLViewGroup implements INextAdornmentDelegate {
	/**
	 * Scratch objects shared by every instance; each is refilled inside a single onLayout call and
	 * holds nothing that later calls rely on.
	 */
	private static final Point sTempPoint = new Point();
	private static final Transformation3D sTempTransform = new Transformation3D();
	private static final int[] sLocation = new int[2];
	
	private int mOffsetX;
	private int mOffsetY;
	/**
	 * Set by beginPositionRestore and cleared at the end of onLayout, so only one layout pass
	 * reads positions from ItemInfo.
	 */
	private boolean mRestoringPositions = false;
	private boolean mAnimating = false;
	
	private LayoutMetrics mLayoutConfig;
	
	private WorkspaceStore mItemWriter;
	private int mLastGridState = 0;	// 上此存储的网格大小模式
	
	public NextAdornmentPanel(Context context, AttributeSet set) {
		super(context, set);
		mItemWriter = LauncherApplication.getDataManager().getWorkspaceStore();
		mLayoutConfig = LayoutMetrics.getInstance(context);
		mLastGridState = LauncherApplication.getSettingsManager().getDesktopSettings().getGridState();
		setTag(new EmptyItemInfo());
	}
	
	public NextAdornmentPanel(Context context) {
		super(context);
		// Only this constructor turns off child clipping, so children may draw beyond the panel's
		// bounds.
		setClipChildren(false);
		
		mItemWriter = LauncherApplication.getDataManager().getWorkspaceStore();
		mLayoutConfig = LayoutMetrics.getInstance(context);
		mLastGridState = LauncherApplication.getSettingsManager().getDesktopSettings().getGridState();
		setTag(new EmptyItemInfo());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int[] location = sLocation;
		getLocationOnScreen(location);
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof CellLayout.LayoutParams) {
				CellLayout.LayoutParams ulp = (CellLayout.LayoutParams) lp;
				if (ulp.useCellSize) {
					if (mLayoutConfig != null && child instanceof NextAdornmentView) {
						// Only adornment children that ask for cell size get the cell metrics and
						// padding applied to their params through setup.
						ulp.setup(mLayoutConfig.cellWidth, mLayoutConfig.cellHeight, mOffsetX, mOffsetY,
								mLayoutConfig.paddingLeft, mLayoutConfig.paddingTop);
					}
				}
				int childLeft;
				int childTop;
				// The free range is the panel size minus the child's size, and the ratios scale
				// it: a 1080 px wide panel and a 237 px child give 843, so ratioX 0.5 places the
				// child at 421.
				int childWidth = right - left - ulp.width;
				int childHeight = bottom - top - ulp.height;
				// A child with no ratio yet derives one from its stored pixel position;
				// needInitRatio is cleared so later passes keep that ratio.
				if (ulp.ratioX == 0 && ulp.ratioY == 0 && ulp.needInitRatio) {
					ulp.needInitRatio = false;
					ulp.ratioX = (float) ulp.pixelX / childWidth;
					ulp.ratioY = (float) ulp.pixelY / childHeight;
					int sWidth = getResources().getDisplayMetrics().widthPixels;
					int sHeight = getResources().getDisplayMetrics().heightPixels;
			        LayoutMetrics layoutConfig = LayoutMetrics.getInstance(mContext);
					int statusBarHeight = 0;
					if (layoutConfig.allowAutoGrid) {
						statusBarHeight = DisplayUtil.getStatusBarHeight(mContext);
					}
					int navigationHeight = 0;
					if (com.elrilia.util.ScreenUtil.hasNavigationBar) {
						navigationHeight = com.elrilia.util.ScreenUtil.navigationBarHeight;
					}
					// A ratio above 1 means the pixel position does not fit the current free
					// range, so it is recomputed against the screen in landscape shape, and again
					// in portrait shape if ratioY is still above 1; the height range drops the
					// navigation bar and, only when allowAutoGrid is set, the status bar.
					if (ulp.ratioX > 1) {
						ulp.ratioX = (float) ulp.pixelX / (Math.max(sWidth, sHeight) - ulp.width);
						ulp.ratioY = (float) ulp.pixelY / (Math.min(sWidth, sHeight) - ulp.height - navigationHeight - statusBarHeight);
					}
					if (ulp.ratioY > 1) {
						ulp.ratioX = (float) ulp.pixelX / (Math.min(sWidth, sHeight) - ulp.width);
						ulp.ratioY = (float) ulp.pixelY / (Math.max(sWidth, sHeight) - ulp.height - navigationHeight - statusBarHeight);
					}
				}
				// During a restore the child goes back to its saved ItemInfo pixels and the params
				// follow; otherwise the pixels are recomputed from the ratio, which keeps children
				// at the same relative place after a resize.
				if (mRestoringPositions) {
					ItemInfo info = (ItemInfo) child.getTag();
					childLeft = ulp.pixelX = info.left;
					childTop = ulp.pixelY = info.top;
				} else {
					childLeft = ulp.pixelX = (int) (ulp.ratioX * childWidth);
					childTop = ulp.pixelY = (int) (ulp.ratioY * childHeight);
				}
				// 处理网格状态的变化
				final int curGridState = LauncherApplication.getSettingsManager().getDesktopSettings().getGridState();
				// When the grid state changed since the last pass, each child's current pixels are
				// copied into its ItemInfo and saved; mLastGridState is updated only after the
				// loop, so every child in this pass sees the change.
				if (mLastGridState != curGridState) {
					
					ItemInfo itemInfo = (ItemInfo) child.getTag();
					itemInfo.left = ulp.pixelX;
					itemInfo.top = ulp.pixelY;

					// 更新数据库
					mItemWriter.resizeItemInWorkspace(itemInfo, itemInfo.index,
							itemInfo.cellX, itemInfo.cellY,
							itemInfo.spanX, itemInfo.spanY);
				}
				
				child.layout(childLeft, childTop, childLeft + ulp.width, childTop + ulp.height);
				final Point topLeft = sTempPoint;
				// The drawing-cache anchor adds the panel's on-screen y offset, while the
				// transform uses the position inside the panel.
				topLeft.set(childLeft, childTop + location[1]);
				child.setDrawingCacheAnchor(topLeft);
				final Transformation3D transform = sTempTransform;
				transform.clear().setTranslate(childLeft, childTop);
				child.setDrawingCacheTransform(transform);
			}
		}
		mLastGridState = LauncherApplication.getSettingsManager().getDesktopSettings().getGridState();
		mRestoringPositions = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        
        int sWidth = getResources().getDisplayMetrics().widthPixels;
        int sHeight = getResources().getDisplayMetrics().heightPixels;
		// Every child with cell params becomes a square of 22% of the shorter screen side, e.g.
		// 237 px for 1080; onLayout subtracts this size to get the free range.
		int iconSize = (int) ((Math.min(sWidth, sHeight)) * 0.22f);
        
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView iconView = getChildAt(i);
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            if (lp != null && lp instanceof CellLayout.LayoutParams) {
            	CellLayout.LayoutParams icp = (CellLayout.LayoutParams) lp;
            	icp.width = iconSize;
            	icp.height = iconSize;
            	iconView.measure(iconSize, iconSize);
            }
        }
		// The panel takes the spec sizes as given, whatever the spec mode.
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// A size change cancels and clears every child's animation before the next layout.
		for (int i = 0; i < getChildCount(); ++i) {
			GLView child = getChildAt(i);
			Animation anim = child.getAnimation();
			if (anim != null && !anim.hasEnded()) {
				anim.cancel();
			}
			child.setAnimation(null);
		}
	}

	@Override
	public void addView(final GLView child, final int index, final android.view.ViewGroup.LayoutParams params) {
		// Adornment children get this panel as their delegate, which routes their layout requests
		// to onAdornmentRequestLayout.
		if (child instanceof NextAdornmentView) {
			((NextAdornmentView) child).setDelegate(this);
		}
		super.addView(child, index, params);
	}

	@Override
	public void onAdornmentClick(NextAdornmentView view) {}

	@Override
	public void onAdornmentRequestLayout(NextAdornmentView view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof CellLayout.LayoutParams) {
			CellLayout.LayoutParams ulp = (CellLayout.LayoutParams) lp;
			// The requested bounds become ratios of the free range, capped at 1, and the saved
			// left and top are rebuilt from those ratios so they match what onLayout will compute;
			// e.g. left 900 in a free range of 843 gives ratio 1 and is saved as 843.
			int childWidth = getWidth() - (right - left);
			int childHeight = getHeight() - (bottom - top);
			ulp.ratioX = Math.min(1, left / (float) childWidth);
			ulp.ratioY = Math.min(1, top / (float) childHeight);
			ulp.useDefaultPosition = false;
			view.setLayoutParams(ulp);
			view.requestLayout();

			// 需单独保存到数据库出
			ItemInfo itemInfo = (ItemInfo) view.getTag();
			itemInfo.left = (int) (ulp.ratioX * childWidth);
			itemInfo.top = (int) (ulp.ratioY * childHeight);
			itemInfo.width = right - left;
			itemInfo.height = bottom - top;
			
			mItemWriter.resizeItemInWorkspace(itemInfo, itemInfo.index,
					itemInfo.cellX, itemInfo.cellY,
					itemInfo.spanX, itemInfo.spanY);
		}
	}
	
	/**
	 * Makes the next onLayout place every child at its ItemInfo left and top, after cancelling and
	 * clearing each child's animation.
	 */
	public void beginPositionRestore(boolean animate) {
		mRestoringPositions = true;
		mAnimating = animate;
		for (int i = 0; i < getChildCount(); ++i) {
			GLView child = getChildAt(i);
			Animation anim = child.getAnimation();
			if (anim != null && !anim.hasEnded()) {
				anim.cancel();
			}
			child.setAnimation(null);
		}
	}
}
