/*
 * Places pet widget children at free positions kept as fractions of the space each child can move
 * across, and saves those positions to the workspace store. onMeasure sizes each child from its
 * item spans. onLayout turns the fractions into pixel positions and writes every child's position
 * back when the screen layout version has changed. For one pass after prepareRelayout, it uses the
 * positions saved on each item instead. Children report drags through onPetRequestLayout, which
 * turns the new bounds back into fractions and saves the item. The static temporaries are shared
 * by every instance and reused on each pass.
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
import com.go.gowidget.core.NextPetView;
import com.badlogic.gdx.physics.box2d.Joint;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.workspace.world.RopeWorld;

import java.util.HashMap;

public class NextPetPanel extends GLViewGroup implements NextPetView.INextPetDelegate {

	private static final Point sTempPoint = new Point();
	private static final Transformation3D sTempTransform = new Transformation3D();
	private static final int[] sTempLocation = new int[2];

	/**
	 * Set by prepareRelayout and cleared at the end of every onLayout, so saved item positions are
	 * used for exactly one pass.
	 */
	private boolean useSavedPosition = false;

	private boolean fromUser = false;

	private LayoutMetrics settings;

	private WorkspaceStore itemDatabase;

	private int cellOriginX;

	private int cellOriginY;

	/**
	 * The version seen by the last pass that had children; a mismatch makes onLayout write every
	 * child's position to the store.
	 */
	private int lastLayoutVersion = 0;

	private boolean enabled = true;

	/**
	 * Holds the rope joint created for each child added while a physics world is present.
	 */
	HashMap viewJointMap;

	private int jointType;

	private RopeWorld physicsWorld;

	public NextPetPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewJointMap = new HashMap();
		itemDatabase = LauncherApplication.getDataManager().getWorkspaceStore();
		settings = LayoutMetrics.getInstance(context);
		lastLayoutVersion = LauncherApplication.getSettingsManager().getScreenSettings().getLayoutVersion();
		ItemInfo item = new EmptyItemInfo();
		setTag(item);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int[] loc = sTempLocation;
		// loc aliases sTempLocation, so after this call loc[1] is the panel's top on screen, which
		// is added to each child's drawing-cache anchor.
		getLocationOnScreen(sTempLocation);
		final int count = getChildCount();
		final int layoutVersion = LauncherApplication.getSettingsManager().getScreenSettings().getLayoutVersion();

		for (int i = 0; i < count; ++i) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams vlp = child.getLayoutParams();
			if (vlp instanceof CellLayout.LayoutParams) {
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) vlp;
				if (lp.needsCompute) {
					// Only NextPetView children get their cell geometry computed, and only while
					// metrics are available.
					if (settings != null && child instanceof NextPetView)
						lp.computeForWidget(settings.cellWidth, settings.cellHeight,
								cellOriginX, cellOriginY, settings.paddingLeft,
								settings.paddingTop);
				}

				int childW = lp.width;
				int childH = lp.height;
				// baseW is the horizontal span the child's left edge can move across; a 1080 wide
				// panel and a 432 wide child give 648, so an xRatio of 0.5 puts the left edge at
				// 324.
				int baseW = r - l - childW;
				int baseH = b - t - childH;

				// Runs once, when both ratios are still zero and a conversion is pending, to turn
				// the absolute x and y into ratios.
				if (lp.xRatio == 0.0f && lp.yRatio == 0.0f && lp.ratioPending) {
					lp.ratioPending = false;
					lp.xRatio = (float) lp.x / baseW;
					lp.yRatio = (float) lp.y / baseH;
					int screenWidth = getResources().getDisplayMetrics().widthPixels;
					int screenHeight = getResources().getDisplayMetrics().heightPixels;
					LayoutMetrics lm = LayoutMetrics
							.getInstance(this.mContext);
					int statusbar = lm.allowAutoGrid ? WorkspaceUtils
							.getStatusBarHeight(this.mContext) : 0;
					int paddingbottom = lm.hasFixedSize ? 0 : lm.paddingBottom;
					// A ratio above 1 means x lies beyond the current free width, so both ratios
					// are recomputed with the screen's longer side for x and the shorter side,
					// less status bar and bottom padding, for y.
					if (lp.xRatio > 1.f) {
						lp.xRatio = (float) lp.x
								/ (Math.max(screenWidth, screenHeight) - lp.width);
						lp.yRatio = (float) lp.y
								/ (Math.min(screenWidth, screenHeight)
										- lp.height - statusbar - paddingbottom);
					}
					// The mirror case uses the shorter side for x and the longer side for y.
					if (lp.yRatio > 1.f) {
						lp.xRatio = (float) lp.x
								/ (Math.min(screenWidth, screenHeight) - lp.width);
						lp.yRatio = (float) lp.y
								/ (Math.max(screenWidth, screenHeight)
										- lp.height - statusbar - paddingbottom);
					}
				}

				// take the stored item position once after prepareRelayout,
				// otherwise derive it from the position ratios
				if (useSavedPosition) {
					ItemInfo info = (ItemInfo) child.getTag();
					lp.x = info.left;
					lp.y = info.top;
				} else {
					// The cast truncates, so 0.5 of 647 gives 323.
					lp.x = (int) (lp.xRatio * baseW);
					lp.y = (int) (lp.yRatio * baseH);
				}

				// persist the position when the layout version has changed
				int v = layoutVersion;
				// The version is recorded after the pass, so after a change every child's
				// position is written to the database.
				if (lastLayoutVersion != v) {
					ItemInfo info = (ItemInfo) child.getTag();
					info.left = lp.x;
					info.top = lp.y;
					itemDatabase.resizeItemInWorkspace(info, info.index, info.cellY,
							info.cellX, info.spanX, info.spanY);
				}

				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);

				Point p = sTempPoint;
				p.set(lp.x, lp.y + loc[1]);
				child.setDrawingCacheAnchor(p);
				Transformation3D t3d = sTempTransform;
				t3d.clear().setTranslate(lp.x, lp.y);
				child.setDrawingCacheTransform(t3d);

			}
		}

		// The version is only recorded when there are children, so a pass with no children leaves
		// a pending version change in place.
		if (count > 0) {
			lastLayoutVersion = layoutVersion;
		}

		useSavedPosition = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// one grid unit is a fifth of the shorter screen side
		int grid = (int) (0.2f * Math.min(
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().heightPixels));

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp != null && lp instanceof CellLayout.LayoutParams) {
				ItemInfo item = (ItemInfo) child.getTag();
				CellLayout.LayoutParams clp = (CellLayout.LayoutParams) lp;
				// A 1080 by 1920 screen gives a grid of 216, so an item spanning 2 by 1 is
				// measured as 432 by 216.
				clp.width = item.spanX * grid;
				clp.height = item.spanY * grid;
				child.measure(clp.width, clp.height);
			}
		}
		// The panel takes the offered sizes whatever the measure mode.
		setMeasuredDimension(wSize, hSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final int count = getChildCount();

		for (int i = 0; i < count; ++i) {
			GLView child = getChildAt(i);

			Animation anim = child.getAnimation();
			// On a size change, each child's unfinished animation is cancelled and every child's
			// animation is detached.
			if (anim != null && !anim.hasEnded()) {
				anim.cancel();

			}
			child.setAnimation(null);
		}
	}

	@Override
	public void addView(GLView child, int index, ViewGroup.LayoutParams params) {
		// A child that already has a parent is ignored without adding it.
		if (child.getGLParent() != null) {
			return;
		}
		if (child instanceof NextPetView) {
			((NextPetView) child).setDelegate(this);
		}
		super.addView(child, index, params);

		// With a physics world present, a rope joint is placed at the child's centre, scaled by
		// width over cell width and height over cell height.
		if (physicsWorld != null) {

			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child
					.getLayoutParams();

			float vScale = (float) lp.width / settings.cellWidth;
			float hScale = (float) lp.height / settings.cellHeight;
			float[] point = new float[] { child.getLeft() + lp.width / 2,
					child.getTop() + lp.height / 2 };

			Joint joint = physicsWorld.addRopeAt(hScale, vScale,
					point, jointType);
			viewJointMap.put(child, joint);

		}

	}

	@Override
	public void onPetClick(NextPetView view) {

	}

	@Override
	public void onPetRequestLayout(NextPetView view, int l, int t, int r, int b) {
		ViewGroup.LayoutParams oldlp = view.getLayoutParams();
		if (oldlp instanceof CellLayout.LayoutParams) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) oldlp;
			// The reported bounds become ratios of the free span. With a 1080 wide panel and
			// l=324, r=756, baseWidth is 648 and xRatio is 0.5; values past the edge clamp to 1.
			int baseWidth = getWidth() - (r - l);
			int baseHeight = getHeight() - (b - t);
			lp.xRatio = Math.min(1.0f, (float) l / baseWidth);
			lp.yRatio = Math.min(1.0f, (float) t / baseHeight);
			// Clearing needsCompute keeps onLayout from recomputing cell geometry over the dragged
			// position.
			lp.needsCompute = false;

			view.setLayoutParams(lp);
			view.requestLayout();

			final ItemInfo item = (ItemInfo) view.getTag();
			// The saved left and top come from the clamped ratios, so they match what onLayout
			// will produce.
			item.left = (int) (lp.xRatio * baseWidth);
			item.top = (int) (lp.yRatio * baseHeight);
			item.width = r - l;
			item.height = b - t;
			itemDatabase.resizeItemInWorkspace(item, item.index,
					item.cellY, item.cellX, item.spanX, item.spanY);

		}
	}

	public void prepareRelayout(boolean bChangeGrid) {
		// The next onLayout then takes each child's position from its item instead of from its
		// ratios.
		useSavedPosition = true;
		fromUser = bChangeGrid;
		// cancel running animations
		for (int i = 0; i < getChildCount(); i++) {
			GLView view = getChildAt(i);
			Animation anim = view.getAnimation();
			if (anim != null && !anim.hasEnded()) {
				anim.cancel();
			}
			view.setAnimation(null);
		}

	}
}
