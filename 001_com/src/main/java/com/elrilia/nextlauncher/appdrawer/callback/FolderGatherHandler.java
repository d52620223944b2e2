package com.elrilia.nextlauncher.appdrawer.callback;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

import java.util.ArrayList;

/**
 * Handler for gathering folder items into a single grid view.
 * When a folder is empty, it removes the folder from the adapter
 * and creates a MultiGatherView with the folder items.
 * Implements FolderStateListener to respond to gather events.
 */
public class FolderGatherHandler implements FolderStateListener {
	/** The app context. */
	Context context;

	/** The folder view container. */
	FolderViewContainer folderContainer;

	/** The appdrawer reference for updates. */
	Appdrawer2D appdrawer;

	/** The multi gather view. */
	MultiGatherView gatherView;

	/** The application resources. */
	Resources resources;

	/** The appdrawer adapter. */
	private AppdrawerGridViewAdapter adapter;

	/**
	 * Creates a new folder gather handler.
	 *
	 * @param context the app context
	 * @param container the folder view container
	 */
	public FolderGatherHandler(Context context,
			FolderViewContainer container) {
		this.context = context;
		this.folderContainer = container;
		// Frame 2 is cast to Appdrawer2D and may be null. onClick skips gathering when it is
		// absent.
		this.appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		this.resources = this.context.getResources();
	}

	/**
	 * Called when a folder should be gathered.
	 * If the folder is empty, removes it from the adapter, creates
	 * gather and spread views, and inserts a new item for the gather view.
	 *
	 * @param callerContext the calling context
	 */
	@Override
	public void onClick(Context callerContext) {
		// Only a container reporting zero items is gathered. Any other count leaves everything
		// unchanged.
		switch (folderContainer.getItemCount()) {
			case 0:
				if (appdrawer == null) {
					break;
				}
				appdrawer.gridView.setContentVisibility(View.GONE);
				/** The user folder info from the folder tag. */
				UserFolderInfo info = (UserFolderInfo) folderContainer.getTag();
				// The folder's adapter index. The gather item is inserted at this same index, so
				// it takes the folder's place.
				int position = info.index;
				ArrayList folderItems = info.contents;

				adapter = (AppdrawerGridViewAdapter) appdrawer.getAdapter();
				// Only the first entry with the folder's itemId is removed, along with its view
				// cached under that id as a string.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (info.id == ((ItemInfo) adapter.getItem(i)).id) {
						adapter.remove(adapter.getItem(i));
						adapter.removeView(String.valueOf(info.id));
						break;
					}
				}

				gatherView = new MultiGatherView(context);
				MultiGatherView spreadView = new MultiGatherView(context);
				// At most three icons are built, e.g. 5 items give 3 icons and 2 items give 2. The
				// full list is still passed on below.
				int limit = folderItems.size() > 3 ? 3 : folderItems.size();
				int j = 0;
				for (int i = 0; i < folderItems.size() && j < limit; i++, j++) {
					/** The shortcut info for the current folder item. */
					ShortcutInfo item = (ShortcutInfo) folderItems.get(i);
					/** The 3D icon view for the gather display. */
					GLModel3DView gatherModel3DView = new GLModel3DView(context, 1);
					/** The 3D icon view for the spread display. */
					GLModel3DView spreadModel3DView = new GLModel3DView(context, 1);
					// Both icons share the same ShortcutInfo, but only the gather icon is tagged
					// with it.
					gatherModel3DView.setShortcutIcon(item);
					spreadModel3DView.setShortcutIcon(item);
					gatherModel3DView.setTag(item);
					gatherView.addView(gatherModel3DView);
					spreadView.addView(spreadModel3DView);
				}

				gatherView.requestLayout();
				gatherView.invalidate();
				spreadView.requestLayout();
				spreadView.invalidate();
				/** The grouped shortcut info for the gather view. */
				ShortcutInfo groupInfo = new ShortcutInfo();
				// The group item copies the folder's cell, span, index and screen, so it occupies
				// the folder's slot.
				groupInfo.cellX = info.cellX;
				groupInfo.cellY = info.cellY;
				groupInfo.spanX = info.spanX;
				groupInfo.spanY = info.spanY;
				groupInfo.index = position;
				groupInfo.screenId = info.screenId;
				groupInfo.itemType = 6;
				// The title also serves as the item-view key on the put below.
				groupInfo.title = "gatherviewname";
				gatherView.setTag(groupInfo);
				adapter.insert(groupInfo, position);
				adapter.insertView(groupInfo.title, gatherView);
				// The close handler keeps the spread view and every folder item, not only the
				// three shown.
				folderContainer.setCloseHandler(new GatherLayoutHandler(this, spreadView,
						folderItems));
				/** The top of the first child of the folder container. */
				int top = folderContainer.getChildAt(0).getTop();
				/** The vertical offset including the folder content top. */
				int overallTop = top + folderContainer.getFolderContent().getTop();
				// The offset is the first child's top plus the folder content's top, e.g. 20 + 100
				// = 120. The container must have at least one child.
				gatherView.setOffsetTop(overallTop);
				spreadView.setOffsetTop(overallTop);
				spreadView.setTemplateLayer(
						(TemplateLayer) LauncherApplication.getLauncherHost().getLayer(10));
				/** The screen width in pixels. */
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				// The left position is wrapped into one screen width, e.g. left 2300 with width
				// 1080 gives 140.
				spreadView.setStartBounds(folderContainer.getLeft() % screenWidth,
						folderContainer.getTop(), folderContainer.getWidth(),
						folderContainer.getHeight());
				folderContainer.setItemsDisplayed(true, 0);
				/** The first child GL view in the spread layout. */
				GLView firstChild = spreadView.getChildAt(0);
				// firstChild is null when the folder had no items. The listener then falls back to
				// the icon height dimension.
				spreadView.setAnimationCallback(new GatherAnimationEndListener(this, firstChild,
						overallTop, spreadView));
		}
	}

}
