/*
 * Builds a vertical panel in code, with a title, an app grid and an ok and cancel row, and hands
 * the data work to a FolderChildContainer provider. show stores the provider and a copy of the
 * ticks, then starts a FolderAppLoader on a worker thread. Each load is given a request id one
 * higher than the last, and the loaded apps come back through setGridViewItems and onLoadFinished.
 * The provider also draws beneath and above the children, is told of the first layout after show,
 * and receives every button click. onClosed drops the provider, after which those calls do
 * nothing.
 */
package com.elrilia.nextlauncher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app selection view: a title, a paged grid of apps to tick and the ok and cancel buttons.
 * Its data provider gives the apps and is told of the clicks; the ticked apps are read from the
 * grid, and the result goes as message resultMessageId to layer sourceLayerId.
 */
public class FolderSelectAppView extends GLFrameLayout implements GLView.OnClickListener,
		GLAdapterView.OnItemClickListener {
	FolderChildContainer dataProvider;
	/**
	 * A copy of the ticks passed to show, so later changes to the caller's list do not reach it;
	 * removeApps prunes it.
	 */
	ArrayList savedSelection;
	/**
	 * setGridViewItems ticks only those of these apps that are in the loaded list.
	 */
	ArrayList selectedApps;
	DockSliderGridView appGridView;
	/**
	 * Raised by one on every reload and handed to that reload's loader.
	 */
	long latestRequestId;

	private GLLinearLayout contentView;
	private GLTextViewWrapper titleView;
	private Animation currentAnimation;
	private int sourceLayerId;
	private int resultMessageId;
	private boolean titleEditable;
	private boolean layoutPending;
	private boolean opened;

	public FolderSelectAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = new GLLinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// the theme's select panel, which the open and close zoom fades with the content
		contentView.setBackgroundDrawable(IconThemeManager.getInstance().sceneController.shareSource.folderSelectApp
				.getDialogBackground().getDrawable());
		titleView = new GLTextViewWrapper(context);
		contentView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		appGridView = createGridView(context);
		appGridView.setOnItemClickListener(this);
		// Height 0 with weight 1 lets the grid take whatever height the title and the buttons
		// leave.
		contentView.addView(appGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		GLLinearLayout buttons = new GLLinearLayout(context);
		// Zero widths with equal weights split the row evenly between ok and cancel.
		buttons.addView(createButton(context, R.id.ok, R.string.ok), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(createButton(context, R.id.cancel, R.string.cancel), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		contentView.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Protected so a subclass can supply another grid; it is called from the constructor, before
	 * the subclass's own fields are set.
	 */
	protected DockSliderGridView createGridView(Context context) {
		return new DockSliderGridView(context, null);
	}

	private GLView createButton(Context context, int id, int text) {
		GLTextViewWrapper button = new GLTextViewWrapper(context);
		button.setId(id);
		button.setText(context.getString(text));
		// Both buttons report to onClick, which passes them on to the provider; only their ids
		// R.id.ok and R.id.cancel tell them apart.
		button.setOnClickListener(this);
		return button;
	}

	public GLView getContentView() {
		return contentView;
	}

	public DockSliderGridView getAppGrid() {
		return appGridView;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setFolderNameEditable(boolean editable) {
		titleEditable = editable;
	}

	public boolean isFolderNameEditable() {
		return titleEditable;
	}

	public void setCurrentAnimation(Animation animation) {
		currentAnimation = animation;
	}

	public boolean isAnimating() {
		return currentAnimation != null;
	}

	/**
	 * The layer that asked for the selection and the message id its result is sent with.
	 */
	public void setRequest(int sourceLayerId, int resultMessageId) {
		this.sourceLayerId = sourceLayerId;
		this.resultMessageId = resultMessageId;
	}

	public int getSourceLayerId() {
		return sourceLayerId;
	}

	public int getResultMessageId() {
		return resultMessageId;
	}

	/**
	 * In gesture mode one app is picked for a gesture.
	 */
	public void enterGestureMode() {
		appGridView.setMaxSelection(1);
	}

	public void exitGestureMode() {
		appGridView.setMaxSelection(-1);
	}

	/**
	 * Shows the apps of provider with the given apps ticked. The provider's first layout callback
	 * comes with the next layout.
	 */
	public void show(List selected, FolderChildContainer provider) {
		dataProvider = provider;
		// The selection is cleared before loading, so no ticks from an earlier showing remain.
		// layoutPending lets onLayout pass the next layout to the provider once, and opened stays
		// false until onLoadFinished.
		savedSelection = selected != null ? new ArrayList(selected) : null;
		appGridView.clearSelection();
		layoutPending = true;
		opened = false;
		reloadApps(false, null);
		requestLayout();
	}

	/**
	 * Loads the provider's apps again on a worker thread. With refresh set the current ticks are
	 * kept, and extraApps are ticked too.
	 */
	public void reloadApps(boolean refresh, ArrayList extraApps) {
		// Without a provider there is nothing to load, and the request id is not raised.
		if (dataProvider == null) {
			return;
		}
		latestRequestId++;
		new FolderAppLoader(this, latestRequestId, refresh, extraApps).start();
	}

	/**
	 * Apps that are gone are unticked.
	 */
	public void removeApps(ArrayList apps) {
		// removeAll matches by equals and removes every equal entry; with no saved selection there
		// is nothing to prune.
		if (savedSelection != null) {
			savedSelection.removeAll(apps);
		}
	}

	/**
	 * The ticked apps come first and each app only once: an app of the list that has the
	 * component of a ticked one gives way to it.
	 */
	List removeOpenedActivities(List apps, ArrayList selected) {
		// A null or empty selection returns the given list itself, not a copy.
		if (selected == null || selected.isEmpty()) {
			return apps;
		}
		// Example: selected [A] and apps [B, A2, C], where A2 has A's component, give [A, B, C].
		ArrayList result = new ArrayList(selected);
		for (Iterator it = apps.iterator(); it.hasNext();) {
			Object app = it.next();
			if (!containsComponent(selected, app)) {
				result.add(app);
			}
		}
		return result;
	}

	private static boolean containsComponent(List list, Object item) {
		// Items that are not ShortcutInfo, or that have no component, match only by identity.
		ComponentName component = item instanceof ShortcutInfo ? ((ShortcutInfo) item).componentName : null;
		for (Object other : list) {
			if (other == item) {
				return true;
			}
			if (component != null && other instanceof ShortcutInfo
					&& component.equals(((ShortcutInfo) other).componentName)) {
				return true;
			}
		}
		return false;
	}

	void onLoadFinished() {
		opened = true;
	}

	void setGridViewItems(List apps) {
		// The ticks are rebuilt from selectedApps on each load, keeping only apps still in the new
		// list; e.g. selectedApps [A, D] with apps [A, B, C] ticks just A.
		appGridView.clearSelection();
		ArrayList ticked = new ArrayList();
		if (selectedApps != null) {
			for (Object app : selectedApps) {
				if (apps.contains(app)) {
					ticked.add(app);
				}
			}
		}
		appGridView.addSelectedItems(ticked);
		FolderAppAdapter adapter = new FolderAppAdapter(getContext(), 0, apps, ticked);
		adapter.setUseComponentKey(true);
		appGridView.bindAdapter(adapter);
		appGridView.resetLayout();
	}

	public void setShowing(boolean showing) {
		// GONE rather than INVISIBLE, so a hidden view takes no room in its parent's layout.
		setVisibility(showing ? VISIBLE : GONE);
	}

	public boolean isOpened() {
		return opened;
	}

	public void onOpened() {
		setVisibility(VISIBLE);
	}

	/**
	 * The view is closed: the grid lets go of its apps.
	 */
	public void onClosed() {
		opened = false;
		dataProvider = null;
		appGridView.clearSelection();
		appGridView.removeAllViewsInLayout();
	}

	/**
	 * The back key is the provider's to handle, as a close without ok.
	 */
	public void onBackKey() {
		if (dataProvider != null) {
			dataProvider.onFolderClosed();
		}
	}

	/**
	 * The home key closes a shown selection as the back key does; returns whether it was used.
	 */
	public boolean onHomeKey(boolean animate) {
		// Returns false when no selection is shown, so the caller can handle the key itself.
		if (dataProvider == null) {
			return false;
		}
		dataProvider.onFolderClosed();
		return true;
	}

	@Override
	public void onClick(GLView view) {
		if (dataProvider != null) {
			dataProvider.attachView(view);
		}
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The result is taken as the new tick state and picks the model's index, 1 when ticked and
		// 0 when not; a view without that model is left as it is.
		boolean ticked = appGridView.toggleSelection(item);
		GLView multiModel = view.findViewById(R.id.multmodel);
		if (multiModel instanceof GLModel3DMultiView) {
			((GLModel3DMultiView) multiModel).setCurrentIndex(ticked ? 1 : 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Both conditions must hold, so a layout before show or after onClosed reaches no provider
		// and does not use up the pending flag.
		if (layoutPending && dataProvider != null) {
			layoutPending = false;
			dataProvider.layoutChanged(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The provider draws under the children first and over them afterwards, so its overlay
		// covers the grid.
		if (dataProvider != null) {
			dataProvider.drawContent(canvas);
		}
		super.dispatchDraw(canvas);
		if (dataProvider != null) {
			dataProvider.drawOverlay(canvas);
		}
	}
}
