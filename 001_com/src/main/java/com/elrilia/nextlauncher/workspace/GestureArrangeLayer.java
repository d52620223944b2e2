/*
 * Draws a set of multi-selected workspace items as a small diagonal stack at their gather
 * position, and lets the user drag a path across the screen along which the items are spread
 * evenly by path distance. Touch input flows from onTouchEvent into interpolateTouchPath and
 * addPathPoint, which build a list of clamped path points with cumulative distances. updateSlots
 * maps each item to one of those points, and dispatchDraw paints the stack, the arranged items,
 * the trail renderer and a reset button from that shared state. After a drag, a touch outside the
 * head item's cell, the back key or handleBack commits positions through commitArrangement and
 * then calls dismiss, while the reset button runs a two-phase animation that winds the items back
 * into the stack. setSelection must run first, because it fills the geometry and lists that every
 * other method reads.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.TextureManager;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectDimens;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.PopupMenuTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.MathUtil;

import java.util.ArrayList;

/**
 * Layer that appears when we are arranging icons by gesture.
 */
public class GestureArrangeLayer extends GLFrameLayout implements ManagedLayer, TrailInvalidator {
	/**
	 * Amplitude of the intro wobble per stack step; also the divisor of FINISH_SLIDE.
	 */
	private static final int INTRO_OFFSET = ScreenUtil.dpToPx(6.0f);
	private static final int INTRO_ANIMATION_DURATION = 400; // ms
	private static final int FINISH_ANIMATION_DURATION = 400; // ms
	private static final int BUTTON_ANIMATION_DURATION = 180; // ms
	/**
	 * Compared against pathLength, not a time: once the path reaches this many pixels, further
	 * moves no longer extend it.
	 */
	public static final int LONG_PRESS_TIME = ScreenUtil.dpToPx(3000.0f);
	/**
	 * Duration in ms of the second finishing phase, used both as divisor and end test; for
	 * example, if MultiSelectDimens.spacing were twice INTRO_OFFSET it would be 400 ms.
	 */
	private static final int FINISH_SLIDE = MultiSelectDimens.spacing * 200 / INTRO_OFFSET;
	/**
	 * If the distance between last catched point and current point is bigger than this threshold, we will update the trail effect.
	 */
	public static final int MIN_STEP_DISTANCE = ScreenUtil.dpToPx(12.0f);
	/**
	 * Side of the square reset button; the inner icon is centred in it with a padding of
	 * (ICON_SIZE - INNER_ICON_SIZE) / 2.
	 */
	private static final int ICON_SIZE = ScreenUtil.dpToPx(38.6f);
	private static final int INNER_ICON_SIZE = ScreenUtil.dpToPx(23.2f);

	private MultiSelectManager selection;
	private GestureTrailRenderer trailEffect;
	/**
	 * The event currently being handled; interpolateTouchPath and addPathPoint rewrite its action
	 * and location to feed synthetic events to the trail renderer.
	 */
	private MotionEvent lastEvent;
	/**
	 * Cumulative distance in pixels along points; the newest point's distance equals it.
	 */
	private float pathLength;
	/**
	 * Copy of the selected views; while arranged, removed entries are set to null so indices stay
	 * aligned with slotIndices.
	 */
	private ArrayList views;
	private int viewCount; // Number of views.
	/**
	 * Each slot is an index into points; index 0 tracks the path head and the last view keeps slot
	 * 0, the start point.
	 */
	private int[] slotIndices; // The slot index of each view.
	// Position of the gather pivot view on the screen.
	private int[] screenLocation;
	private int cellWidth;
	private int cellHeight;
	private int offsetX;
	private int offsetY;
	/**
	 * Holds the icon size from LayoutMetrics; half of it is added to a path point to reach the
	 * icon centre for the trail.
	 */
	private int spacing;
	/**
	 * Last clamped top-left position produced by clampToRect, before offsetX and offsetY are added
	 * back.
	 */
	private float[] lastPosition = new float[2];
	/**
	 * Touch target: first the gather view bounds, after each drag the head item's cell; touches
	 * outside it exit or commit.
	 */
	private Rect gridRect = new Rect();
	private Rect workspaceRect = new Rect();
	private BitmapDrawable backgroundDrawable;
	private BitmapDrawable iconDrawable;
	private Rect buttonRect = new Rect();
	private int buttonLeft;
	private int buttonTop;
	/**
	 * Finger offset from the dragged icon's anchor at ACTION_DOWN, subtracted from every touch so
	 * the icon keeps its place under the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	private boolean arranged = false;
	private boolean pressed = false;
	private boolean buttonsVisible = false;
	/**
	 * Index in points from which the distance to the next trail sample is measured.
	 */
	private int lastSampleIndex = 0;
	/**
	 * Path points in icon coordinates, each carrying its cumulative distance.
	 */
	private ArrayList<PathPoint> points = new ArrayList<PathPoint>();
	/**
	 * Raw finger positions of the current and earlier drags.
	 */
	private ArrayList<float[]> touchPoints = new ArrayList<float[]>();
	/**
	 * Midpoints of consecutive raw positions, used as the ends of each smoothing curve.
	 */
	private ArrayList<float[]> smoothedPoints = new ArrayList<float[]>();
	/**
	 * Shared animation clock, restarted for each intro cycle, each button fade and the finishing
	 * animation.
	 */
	private long startTime = -1;
	/**
	 * Set by a touch outside the stack or by back before arranging; drawIntro acts on it only when
	 * the current intro cycle ends.
	 */
	private boolean exitRequested = false;
	private boolean committed = false;
	private boolean finishing = false;

	public GestureArrangeLayer(Context context) {
		super(context);
		initTrail();
	}

	public GestureArrangeLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTrail();
	}

	public GestureArrangeLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTrail();
	}

	/**
	 * Order matters: prepareLayout fills screenLocation, the lists and the flags that showLayer
	 * and drawing read.
	 */
	public void setSelection(MultiSelectManager selection) {
		this.selection = selection;
		prepareLayout();
		showLayer();
	}

	private void initTrail() {
		trailEffect = new GestureTrailRenderer(mContext, this);
	}

	private void prepareLayout() {
		// Clean
		points.clear();
		// Get infos
		views = new ArrayList(selection.getItems());
		viewCount = views.size();
		slotIndices = new int[viewCount];
		screenLocation = selection.getGatherPosition();
		// Measure
		LayoutMetrics metrics = LayoutMetrics.getInstance(mContext);
		cellWidth = metrics.iconTotalWidth;
		cellHeight = metrics.iconTotalHeight;
		offsetX = metrics.iconLeftOffset;
		offsetY = metrics.iconTopOffset;
		spacing = metrics.iconSize;
		GLView gatherView = selection.getGatherView();
		// Touches are first tested against the gather view's own bounds at its screen position.
		gridRect.set(screenLocation[0], screenLocation[1], screenLocation[0]
				+ gatherView.getWidth(),
				screenLocation[1] + gatherView.getHeight());
		workspaceRect = ((Workspace) LauncherApplication.getLauncherHost().getLayer(1))
				.getWorkspaceRect();

		// Button bounds
		int iconSpan = viewCount >= 3 ? 2 : viewCount - 1;
		// Puts the button's right edge at the right edge of the rightmost stacked icon: x 100,
		// span 2, MultiSelectDimens.spacing 10, spacing 60, offsetX 8 and ICON_SIZE 50 give 138;
		// it is then pulled back to stay inside the workspace width.
		buttonLeft = screenLocation[0] + iconSpan * MultiSelectDimens.spacing + spacing
				+ offsetX - ICON_SIZE;
		if (buttonLeft + ICON_SIZE > workspaceRect.width()) {
			buttonLeft = workspaceRect.width() - ICON_SIZE;
		}
		buttonTop = screenLocation[1] - offsetY;
		buttonRect.set(buttonLeft, buttonTop, buttonLeft + ICON_SIZE,
				buttonTop + ICON_SIZE);
		PopupMenuTheme popupMenu = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		backgroundDrawable = (BitmapDrawable) popupMenu.getItemBg()
				.getDrawable();
		backgroundDrawable.setBounds(buttonRect);
		iconDrawable = (BitmapDrawable) popupMenu.getGestureReset()
				.getDrawable();

		// Centres the inner icon inside the button.
		int padding = (ICON_SIZE - INNER_ICON_SIZE) / 2;
		iconDrawable.setBounds(buttonLeft + padding, buttonTop + padding,
				buttonLeft + padding + INNER_ICON_SIZE, buttonTop + padding
						+ INNER_ICON_SIZE);
		// Clean state
		pathLength = 0;
		lastSampleIndex = 0;
		exitRequested = false;
		committed = false;
		arranged = false;
		pressed = false;
		buttonsVisible = false;
		finishing = false;
	}

	private void showLayer() {
		setVisibility(View.VISIBLE);
		// The layer draws the stack itself, so the real gather view is hidden while the layer
		// shows.
		selection.getGatherView().setVisible(false);
		startTime = AnimationUtils.currentAnimationTimeMillis(); // Start
																	// Intro
																	// animation.
		arranged = false;
		invalidate();
	}

	/**
	 * Dismiss the layer.
	 * 
	 * @param cleanup
	 *            Whether to cleanup the pivot view.
	 */
	public void dismiss(boolean cleanup) {
		setVisibility(View.GONE);
		if (points != null) {
			points.clear();
		}
		if (touchPoints != null) {
			touchPoints.clear();
		}
		if (smoothedPoints != null) {
			smoothedPoints.clear();
		}
		// With cleanup, the gather view is removed from its CellLayout and the selection cleaned
		// up; without it, as after an exit from the intro, both are left in place.
		if (cleanup) {
			GLView gatherView = selection.getGatherView();
			if (gatherView != null) {
				CellLayout cellLayout = (CellLayout) gatherView.getGLParent();
				cellLayout.removeView(gatherView);
			}
			selection.cleanup();
		}
		if (views != null) {
			views.clear();
			views = null;
		}
		if (backgroundDrawable != null) {
			releaseDrawableReference(backgroundDrawable);
			backgroundDrawable = null;
		}
		if (iconDrawable != null) {
			releaseDrawableReference(iconDrawable);
			iconDrawable = null;
		}
		// From here selection is null, so setSelection must be called again before the layer is
		// shown.
		selection = null;
		trailEffect.reset();
		LayerManager.getInstance().removeLayer(32);
	}

	/**
	 * Commit the arrangement to the workspace.
	 */
	private void commitArrangement() {
		Workspace workspace = (Workspace) LauncherApplication.getLauncherHost()
				.getLayer(1);
		// All items go to the screen that is current at commit time, whatever screen they came
		// from.
		int targetScreen = workspace.getCurrentScreen();
		// For this item type the positions are handed to the workspace in bulk; otherwise each
		// view's layout params, ItemInfo and stored record are updated here.
		if (((ItemInfo) selection.getGatherView().getTag()).itemType == 7) {
			// Items of this type are placed by the workspace.
			ArrayList<int[]> intList = new ArrayList<int[]>();
			for (int i = 0; i < viewCount; i++) {
				PathPoint layoutCallback = points.get(slotIndices[i]);
				// Path points hold icon positions, so subtracting offsetX and offsetY gives the
				// cell origin stored for the item.
				intList.add(new int[] { MathUtil.round(layoutCallback.x - offsetX),
						MathUtil.round(layoutCallback.y - offsetY) });
			}
			workspace.moveItemsToScreen(views, targetScreen, intList, null);
		} else {
			WorkspaceStore database = LauncherApplication.getDataManager().getWorkspaceStore();
			// Change item infos
			for (int i = viewCount - 1; i >= 0; i--) {
				GLView view = (GLView) views.get(i);
				if (view != null) {
					ItemInfo item = (ItemInfo) view.getTag();
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
							.getLayoutParams();
					lp.x = item.left = MathUtil
							.round(points.get(slotIndices[i]).x - offsetX);
					lp.y = item.top = MathUtil
							.round(points.get(slotIndices[i]).y - offsetY);
					lp.needsCompute = false;
					// Reset rotation to zero.
					if (item.angle != 0) {
						item.angle = 0;
						if (view instanceof IconView) {
							((IconView) view).setAngle(0);
						} else if (view instanceof FolderViewContainer) {
							((FolderViewContainer) view).setRotation(0);
						}
					}
					// Transfer the view to target screen.
					if (targetScreen != item.index) {
						// Reparenting happens only when the target screen differs from item.index.
						CellLayout cellLayout = (CellLayout) view
								.getGLParent();
						cellLayout.removeView(view);
						cellLayout = (CellLayout) workspace
								.getChildAt(targetScreen);
						cellLayout.addView(view, lp);
					}
					view.setVisibility(View.VISIBLE);
					// Persists the new screen; cell coordinates and span are passed through
					// unchanged, while the pixel position lives in item.left and item.top.
					database.resizeItemInWorkspace(item, targetScreen, item.cellX, item.cellY,
							item.spanX, item.spanY);
					view.setTag(item);
					// Fade in the title.
					if (workspace.isTitleVisible()) {
						GLView titleView = null;
						if (view instanceof IconView) {
							titleView = ((IconView) view).getTitleView();
						} else if (view instanceof FolderViewContainer) {
							titleView = ((FolderViewContainer) view)
									.getTitleView();
						}
						AlphaAnimation anim = new AlphaAnimation(0, 1);
						anim.setDuration(150);
						titleView.startAnimation(anim);
					}
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Intro
		if (!arranged) {
			// Until the first drag move only the stack is drawn; afterwards nothing is drawn
			// unless the path has points.
			drawIntro(canvas);
		} else {
			if (points.size() > 0) {
				// Trail
				if (trailEffect != null) {
					trailEffect.draw(canvas);
				}
				// Finishing
				if (finishing) {
					drawFinishing(canvas);
				} else {
					drawArranged(canvas);
				}
			}
		}
	}

	/**
	 * Draw intro animation.
	 * 
	 */
	private void drawIntro(GLCanvas canvas) {
		// Up to three views are drawn back to front, so index 0 lands on top; view i sits i steps
		// right and (iconCount-1-i) steps down.
		canvas.translate(screenLocation[0], screenLocation[1]);
		long time = AnimationUtils.currentAnimationTimeMillis() - startTime;
		int iconCount = viewCount >= 3 ? 3 : viewCount;
		for (int i = iconCount - 1; i >= 0; i--) {
			canvas.save();
			canvas.translate(i * MultiSelectDimens.spacing, (iconCount - 1 - i)
					* MultiSelectDimens.spacing);
			if (time <= INTRO_ANIMATION_DURATION) {
				// Triangle wave over one cycle: 100 ms gives 0.5, 200 ms gives 1, 300 ms gives 1.5
				// mirrored to 0.5, so each back icon slides out by up to INTRO_OFFSET per step and
				// returns.
				float translateX = time * 2f / INTRO_ANIMATION_DURATION;
				if (translateX >= 1) {
					translateX = 2 - translateX;
				}
				canvas.translate(-INTRO_OFFSET * translateX * (iconCount - 1 - i),
						INTRO_OFFSET * translateX * (iconCount - 1 - i));
			} else {
				// Finished intro animation.
				if (exitRequested) {
					LauncherApplication.sendMessage(
							1,
							this,
							1136,
							0,
							new Object[] { null });
					dismiss(false);
					return;
				}
				// Restarting the clock loops the intro until a drag or an exit.
				startTime = AnimationUtils.currentAnimationTimeMillis();
			}
			// Draw view
			GLView view = (GLView) views.get(i);
			if (view instanceof IconView) {
				((IconView) view).getChildAt(0).draw(canvas);
			} else if (view instanceof FolderViewContainer) {
				((FolderViewContainer) view).getFolderContent().draw(
						canvas);
			}
			canvas.restore();
		}
		// Continuous invalidation keeps the intro animating.
		invalidate();
	}

	private void drawFinishing(GLCanvas canvas) {
		long time = AnimationUtils.currentAnimationTimeMillis() - startTime;
		// Phase 1 winds the path back: lastStart shrinks from pathLength to 0, and the trail
		// selection follows the head view's centre.
		if (time <= FINISH_ANIMATION_DURATION) { // Phase.1: Animate the trail.
			float fraction = InterpolatorFactory.getInterpolator(5, 0)
					.getInterpolation(time / (float) FINISH_ANIMATION_DURATION);
			// Example: pathLength 300 and interpolated fraction 0.25 give 225, and updateSlots in
			// finishing mode moves each view back to the point matching its share of 225.
			float lastStart = pathLength - fraction * pathLength;
			// Update slots.
			updateSlots(lastStart, true);
			// Draw.
			drawArranged(canvas);
			// Update trail.
			trailEffect.selectNearPoint(points.get(slotIndices[0]).x + spacing / 2,
					points.get(slotIndices[0]).y + spacing / 2);
		} else {
			canvas.translate(screenLocation[0], screenLocation[1]);
			// Phase.2: Animate the icons.
			time -= FINISH_ANIMATION_DURATION;
			int iconCount = viewCount >= 3 ? 3 : viewCount;
			// Phase 2 starts all views at the rightmost stack slot and spreads them over
			// FINISH_SLIDE ms into the intro layout; at fraction 1, view i ends i steps right and
			// (iconCount-1-i) steps down.
			canvas.translate((iconCount - 1) * MultiSelectDimens.spacing, 0);
			for (int i = iconCount - 1; i >= 0; i--) {
				canvas.save();
				float fraction = time / (float) FINISH_SLIDE;
				canvas.translate(-MultiSelectDimens.spacing * fraction * (iconCount - 1 - i),
						fraction * MultiSelectDimens.spacing * (iconCount - 1 - i));
				GLView view = (GLView) views.get(i);
				if (view instanceof IconView) {
					((IconView) view).getChildAt(0).draw(canvas);
				} else if (view instanceof FolderViewContainer) {
					((FolderViewContainer) view).getFolderContent().draw(
							canvas);
				}
				canvas.restore();
			}
			// After the slide the path state is cleared and gridRect is returned to the stack, and
			// arranged = false makes the next frame draw the intro again.
			if (time >= FINISH_SLIDE) {
				// Clean up
				if (points != null) {
					points.clear();
				}
				if (touchPoints != null) {
					touchPoints.clear();
				}
				if (smoothedPoints != null) {
					smoothedPoints.clear();
				}
				// Reset grid rect.
				GLView gatherView = selection.getGatherView();
				gridRect.set(screenLocation[0], screenLocation[1],
						screenLocation[0] + gatherView.getWidth(),
						screenLocation[1] + gatherView.getHeight());
				pathLength = 0;
				lastSampleIndex = 0;
				finishing = false;
				arranged = false;
				buttonsVisible = false;
			}
		}
		invalidate();
	}

	private void drawArranged(GLCanvas canvas) {
		// Drawn in reverse so the head view, index 0, is painted last and on top.
		for (int i = viewCount - 1; i >= 0; i--) {
			GLView view = (GLView) views.get(i);
			if (view != null) {
				canvas.save();
				PathPoint layoutCallback = points.get(slotIndices[i]);
				// While the finger is down, positions stay fractional for smooth motion; once
				// released they are rounded to whole pixels, as commitArrangement does.
				if (!pressed) {
					canvas.translate(MathUtil.round(layoutCallback.x),
							MathUtil.round(layoutCallback.y));
				} else {
					canvas.translate(layoutCallback.x, layoutCallback.y);
				}
				if (view instanceof IconView) {
					((IconView) view).getChildAt(0).draw(canvas);
				} else if (view instanceof FolderViewContainer) {
					((FolderViewContainer) view).getFolderContent().draw(
							canvas);
				}
				canvas.restore();
			}
		}
		// Buttons
		if (buttonsVisible && !finishing) {
			// The button fades in from startTime, which ACTION_UP sets: at 90 ms the alpha is 255
			// * 90 / 180 = 127.
			long time = AnimationUtils.currentAnimationTimeMillis()
					- startTime;
			if (time >= BUTTON_ANIMATION_DURATION) {
				time = BUTTON_ANIMATION_DURATION;
			}
			int alpha = canvas.getAlpha();
			canvas.setAlpha((int) (255 * time / BUTTON_ANIMATION_DURATION));
			canvas.drawDrawable(backgroundDrawable);
			canvas.drawDrawable(iconDrawable);
			// Restores the alpha so the fade does not leak into other drawing.
			canvas.setAlpha(alpha);
			if (time < BUTTON_ANIMATION_DURATION) {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, even when the layer is hidden.
		if (!isVisible()) {
			return true;
		}

		lastEvent = event;
		// Ignore touches while exiting or finishing.
		if (exitRequested || committed || finishing) {
			if (pathLength < LONG_PRESS_TIME) {
				trailEffect.reset();
			}
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		// Outside of space
		if (!arranged) {
			// Before any drag, a touch outside the stack requests exit rather than starting a
			// path.
			if (!gridRect.contains((int) x, (int) y)) {
				exitRequested = true;
				return true;
			}
		} else {
			// After a drag and while not pressed, a touch on the reset button starts the finishing
			// animation, and a touch outside the head item's cell commits and closes; both react
			// to any action, not only ACTION_DOWN.
			if (!pressed) {
				// Click reset
				if (arranged && buttonRect.contains((int) x, (int) y)) {
					finishing = true;
					startTime = AnimationUtils.currentAnimationTimeMillis();
					invalidate();
					return true;
				}
				if (!gridRect.contains((int) x, (int) y)) {
					committed = true;
					commitArrangement();
					dismiss(true);
					return true;
				}
			}
		}
		if (action == MotionEvent.ACTION_DOWN || pressed) {
			if (action == MotionEvent.ACTION_DOWN) {
				if (!arranged) {
					// Before arranging, the offset is measured from the rightmost stack position,
					// the same span used for the button; once arranged it is measured from the
					// head view, so a new drag continues from where that view is.
					int firstIconSpan = viewCount >= 3 ? 2 : viewCount - 1;
					touchOffsetX = x
							- (screenLocation[0] + firstIconSpan * MultiSelectDimens.spacing);
					touchOffsetY = y - screenLocation[1];
				} else {
					touchOffsetX = x
							- points.get(slotIndices[0]).x;
					touchOffsetY = y - points.get(slotIndices[0]).y;
				}
			}
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Started, Clean.
				pressed = true;
				touchPoints.add(new float[] { x, y });
				// A fresh drag empties the path and puts every view on the start point; when
				// already arranged the points are kept, so the new drag extends the existing path.
				if (!arranged) {
					pathLength = 0;
					points.clear();
					for (int i = 0; i < viewCount; i++) {
						slotIndices[i] = 0;
					}
				}
				// Report
				StatsReporter.report(getApplicationContext(), "scr_032", null);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// The first move switches drawing from the intro to the path.
				arranged = true;
				buttonsVisible = false;
				// Stops growing once pathLength reaches the cap or the trail renderer reports
				// finished.
				if (pathLength >= LONG_PRESS_TIME || trailEffect.isFinished()) {
					break;
				}
				// Interpolate and update.
				touchPoints.add(new float[] { x, y });
				interpolateTouchPath();
				// Update slot indices.
				updateSlots(pathLength, false);
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Update trail.
				if (pathLength >= LONG_PRESS_TIME || trailEffect.isFinished()) {
					// Only in that case does the trail get the real event; otherwise it has been
					// fed synthetic events from the path code.
					trailEffect.handleTouch(event);
				}
				pressed = false;
				// The touch target moves to the head view's cell, so the next touch inside it
				// drags further and a touch outside commits.
				if (points.size() > 0) {
					// Update grid rect.
					gridRect.set((int) points.get(slotIndices[0]).x
							- offsetX,
							(int) points.get(slotIndices[0]).y
									- offsetY,
							(int) points.get(slotIndices[0]).x
									- offsetX + cellWidth,
							(int) points.get(slotIndices[0]).y
									- offsetY + cellHeight);
					buttonsVisible = true;
					startTime = AnimationUtils.currentAnimationTimeMillis();
					invalidate();
				} else {
					// A press with no movement leaves no path, so the raw samples are dropped.
					touchPoints.clear();
					smoothedPoints.clear();
				}
				break;
			}
			}
		}
		return true;
	}

	/**
	 * Smooths raw samples into path points: each smoothed point is the midpoint of the last two
	 * raw samples, and consecutive midpoints are joined by a quadratic curve whose control point
	 * is the raw sample between them.
	 */
	private void interpolateTouchPath() {
		int pointCount = touchPoints.size();
		if (pointCount >= 2) {
			float x = (touchPoints.get(pointCount - 1)[0] + (touchPoints
					.get(pointCount - 2))[0]) / 2;
			float y = (touchPoints.get(pointCount - 1)[1] + (touchPoints
					.get(pointCount - 2))[1]) / 2;
			smoothedPoints.add(new float[] { x, y });
			// The second raw sample comes from the first move, so the path start is built from the
			// first raw sample, clamped, and sent to the trail as a synthetic ACTION_DOWN at the
			// icon centre before the first midpoint is added.
			if (pointCount == 2) {
				// Add start point.
				lastPosition = clampToRect(
						touchPoints.get(0)[0]
								- touchOffsetX - offsetX, touchPoints.get(0)[1]
								- touchOffsetY - offsetY, cellWidth,
						cellHeight, workspaceRect);
				points.add(new PathPoint(this, lastPosition[0] + offsetX,
						lastPosition[1] + offsetY, 0f, 0f, 0f));
				lastEvent.setAction(MotionEvent.ACTION_DOWN);
				lastEvent.setLocation(lastPosition[0] + offsetX + spacing / 2,
						lastPosition[1] + offsetY + spacing / 2);
				trailEffect.handleTouch(lastEvent);
				// Go on with this point.
				addPathPoint(x, y);
			} else {
				pointCount = touchPoints.size();
				int sPointCount = smoothedPoints.size();
				float[] prevMid = smoothedPoints.get(sPointCount - 2);
				float[] currMid = smoothedPoints.get(sPointCount - 1);
				float[] prevPoint = touchPoints.get(pointCount - 2);
				double d = Math.hypot(prevMid[0] - currMid[0],
						prevMid[1] - currMid[1]);
				// The step count is the floor of the pixel distance between midpoints, about one
				// point per pixel: midpoints 10.5 px apart give 10 steps at t = 0.1 to 1.0, and
				// under 1 px gives none, leaving only the end midpoint added below.
				for (int i = 1, count = (int) Math.floor(d); i <= count; i++) {
					float t = i / (float) count;
					// Quadratic Bezier weights, summing to 1.
					float a = (1 - t) * (1 - t);
					float b = 2 * t * (1 - t);
					float c = t * t;
					x = a * prevMid[0] + b * prevPoint[0] + c * currMid[0];
					y = a * prevMid[1] + b * prevPoint[1] + c * currMid[1];
					addPathPoint(x, y);
				}
				addPathPoint(smoothedPoints.get(sPointCount - 1)[0],
						smoothedPoints.get(sPointCount - 1)[1]);
			}
		}
	}

	/**
	 * Needs at least one existing point, which the start point added in interpolateTouchPath
	 * supplies.
	 */
	private void addPathPoint(float x, float y) {
		// The finger position becomes the cell origin by removing the touch offset and offsetX and
		// offsetY, is clamped so the whole cell stays inside workspaceRect, and is then shifted
		// back to icon coordinates.
		lastPosition = clampToRect(x - touchOffsetX - offsetX,
				y - touchOffsetY - offsetY, cellWidth, cellHeight,
				workspaceRect);
		x = lastPosition[0] + offsetX;
		y = lastPosition[1] + offsetY;
		// Update
		float tempLenght = pathLength;
		// Distances are cumulative, which keeps points ordered by distance for binarySearchSlot.
		pathLength = (float) Math.hypot(x - points.get(points.size() - 1).x, y
						- points.get(points.size() - 1).y) + tempLenght;
		// Add this point.
		points.add(new PathPoint(this, x, y, 0f, pathLength, 0f));
		// Update trail effect.
		if ((float) Math.hypot(
				points.get(lastSampleIndex).x - x,
				points.get(lastSampleIndex).y - y) >= MIN_STEP_DISTANCE) {
			// A trail sample is sent only once the path has moved at least MIN_STEP_DISTANCE from
			// the sample anchor, and it is placed at the icon centre.
			lastEvent.setAction(MotionEvent.ACTION_MOVE);
			lastEvent.setLocation(spacing / 2 + x, spacing / 2 + y);
			trailEffect.handleTouch(lastEvent);
			// Points at the first point added after this sample, so the next call measures from
			// there.
			lastSampleIndex = points.size();
		}
	}

	/**
	 * Update the slot indices according to pathLength.
	 */
	private void updateSlots(float pathLength, boolean finishing) {
		// View i targets (viewCount-i-1) * pathLength / (viewCount-1): with three views and
		// pathLength 300, view 0 goes to 300, view 1 to 150, and view 2, never updated here, stays
		// at 0. With one view the loop does not run.
		for (int i = 0; i < viewCount - 1; i++) {
			float offset = pathLength / (viewCount - 1);
			float tempDist = (float) (viewCount - i - 1) * offset;
			if (!finishing) {
				// While dragging, view 0 always follows the newest point, and the others only move
				// forward, searching between their current slot and the slot of the view ahead.
				if (i == 0) {
					slotIndices[0] = points.size() - 1;
				} else if (points.get(slotIndices[i]).distance < tempDist) {
					slotIndices[i] = binarySearchSlot(
							points.get(slotIndices[i]).distance, tempDist, slotIndices[i],
							slotIndices[i - 1]);
				}
			} else {
				// While finishing, the target shrinks, so each view only moves backward, searching
				// from the path start to its current slot.
				if (points.get(slotIndices[i]).distance > tempDist) {
					slotIndices[i] = binarySearchSlot(
							points.get(slotIndices[i]).distance, tempDist, 0,
							slotIndices[i]);
				}
			}
		}
	}

	/**
	 * Returns the index between lowBound and highBound of the last point whose distance does not
	 * exceed target, relying on distances rising along points. With distances 0, 10, 20, 30, 40,
	 * target 25 and range 0..4: middle 2 (20) moves low to 2, middle 3 (30) moves high to 3, then
	 * low equals the middle and point 3 exceeds 25, so 2 is returned.
	 */
	private int binarySearchSlot(float start, float target, int lowBound,
			int highBound) {
		// The sum is done in long to avoid int overflow; the search stops once the range is down
		// to one or two indices.
		if (lowBound == (int) ((lowBound + (long) highBound) / 2)) {
			if (points.get(highBound).distance <= target) {
				return highBound;
			}
			int nextSlot = highBound - 1;
			if (nextSlot < 0) {
				nextSlot = 0;
			}
			return nextSlot;
		}
		int middle = (int) ((lowBound + (long) highBound) / 2);
		float middleDist = points.get(middle).distance;
		if (middleDist < target) {
			return binarySearchSlot(points.get(middle).distance, target,
					middle, highBound);
		} else if (middleDist != target) {
			return binarySearchSlot(start, target, lowBound, middle);
		}

		return highBound;
	}

	/**
	 * While arranged, the entry is only nulled to keep indices aligned with slotIndices; before
	 * that it is removed and viewCount shrinks, with i-- re-checking the element that shifted in.
	 */
	public void removeItem(GLView view) {
		if (views == null) {
			return;
		}
		if (viewCount <= 0) {
			return;
		}
		for (int i = 0; i < viewCount; i++) {
			if (views.get(i) == view) {
				if (arranged) {
					views.set(i, null);
				} else {
					views.remove(i);
					i--;
					viewCount--;
				}
			}
		}
	}

	/**
	 * Keeps a width by height box inside bounds by moving its top-left corner; if the box is
	 * larger than bounds, left and top win. Example: bounds 0..1080, width 200 and x 950 give 880.
	 */
	public float[] clampToRect(float x, float y, int width, int height,
			Rect bounds) {
		float finalX = 0;
		float finalY = 0;

		if (x < bounds.left) {
			finalX = bounds.left;
		} else if (x + width > bounds.right) {
			finalX = bounds.right - width;
		} else {
			finalX = x;
		}
		if (y < bounds.top) {
			finalY = bounds.top;
		} else if (y + height > bounds.bottom) {
			finalY = bounds.bottom - height;
		} else {
			finalY = y;
		}
		return new float[] { finalX, finalY };
	}

	@Override
	public boolean isShowing() {
		return finishing;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The trail listens to texture events only while the layer is attached.
		if (trailEffect != null) {
			TextureManager.getInstance()
					.unRegisterTextureListener(trailEffect);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (trailEffect != null) {
			TextureManager.getInstance().registerTextureListener(trailEffect);
		}
	}

	@Override
	public void onResume() {
		// Reloads the button drawables from the current theme and reapplies the bounds computed in
		// prepareLayout.
		PopupMenuTheme popupMenu = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		releaseDrawableReference(backgroundDrawable);
		releaseDrawableReference(iconDrawable);
		backgroundDrawable = (BitmapDrawable) popupMenu.getItemBg()
				.getDrawable();
		iconDrawable = (BitmapDrawable) popupMenu.getGestureReset()
				.getDrawable();
		backgroundDrawable.setBounds(buttonRect);
		int padding = (ICON_SIZE - INNER_ICON_SIZE) / 2;
		iconDrawable.setBounds(buttonLeft + padding, buttonTop + padding,
				buttonLeft + padding + INNER_ICON_SIZE, buttonTop + padding
						+ INNER_ICON_SIZE);
	}

	@Override
	public void onPause() {
		// A visible layer is closed without committing: selected items are made visible again,
		// then the gather view and selection are cleaned up.
		if (isVisible()) {
			if (selection != null) {
				ArrayList<GLView> selected = (ArrayList<GLView>) selection
						.getItems();
				for (GLView view : selected) {
					if (view != null) {
						if (!view.isVisible()) {
							view.setVisible(true);
						}
					}
				}
			}
			dismiss(true);
		}
	}

	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Back is ignored while finishing; before a drag it only requests exit, which drawIntro
		// handles at the end of the cycle; after a drag it commits and closes. Every key event is
		// reported as handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (finishing) {
				return true;
			}
			if (!arranged) {
				exitRequested = true;
			} else {
				commitArrangement();
				dismiss(true);
			}
		}
		return true;
	}

	@Override
	public boolean handleBack(boolean repeat) {
		// Commits and closes only after a drag and outside the finishing animation, returning
		// false in that case and true otherwise.
		if (arranged) {
			if (!finishing) {
				commitArrangement();
				dismiss(true);
				return false;
			}
		}
		return true;
	}
}
