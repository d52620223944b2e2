/*
 * Builds the folder's icon views from ShortcutInfo items and caches each one by adapter position,
 * so getView returns the same view object for a position until moveItem, removeCachedView or
 * clearViews changes the cache. Whoever reorders the backing list has to call moveItem with the
 * same positions to keep views aligned with items. Label visibility and text style are read from
 * settings once, in the constructor, so later settings changes are not picked up by this adapter.
 */
package com.elrilia.nextlauncher.folder;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.BadgeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.appdrawer.folder.UninstallClickHandler;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.plugin.notification.NotificationHelper;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter for folder icons that caches the created icon views by position.
 */
public class FolderIconAdapter extends GLArrayAdapter{
	private Context context;
	private GLLayoutInflater inflater;
	private SparseArray<GLView> viewCache=new SparseArray<GLView>();
	private int iconMargin=7;
	private int layoutType;
	private int themeColor;
	private IconTextLabel iconStyle = null;
	private boolean showLabel = true;
	public boolean selectionEnabled = false;
	public FolderIconAdapter(Context context,int textViewResourceId,ArrayList data,int layoutType) {
		super(context, textViewResourceId, data);
		this.context=context;
		inflater=GLLayoutInflater.from(context);
		// The 7 dp margin becomes pixels, e.g. density 1.5 gives 10 after truncation; it is
		// applied as a top margin only for layoutType 1.
		this.iconMargin=(int) (this.iconMargin*context.getResources().getDisplayMetrics().density);
		this.layoutType=layoutType;
		this.themeColor = (Integer) NextThemeManager.getInstance().mixManager.shareModel.userFolderDialog
				.getFontColor().value;
		iconStyle = AppNameStyleManager.findStyle(context, LauncherApplication.getSettingsManager().getIconSettings().getIconTextStyle());
		// layoutType 1 reads the app drawer label setting, 0 and 2 read the desktop one, and any
		// other type keeps labels shown.
		if(layoutType==1){
			showLabel = LauncherApplication.getSettingsManager().getAppDrawerSettings().isShowAppName();
		}else if(layoutType==0||layoutType==2){
        	showLabel = LauncherApplication.getSettingsManager().getDesktopSettings().isShowAppName();
        }
	}
	/**
	 * Positions with no cached view are skipped, so the result can be shorter than ids.
	 */
	public List getViews(ArrayList ids){
		ArrayList cachedViews=new ArrayList();
		for(int i:(ArrayList<Integer>)ids){
			GLView cachedView=viewCache.get(i);
			if(cachedView!=null)
				cachedViews.add(cachedView);
		}
		return cachedViews;
	}
	
	public void moveItem(int from,int to,boolean forward){
		if(viewCache==null)
			return;
		// Forward moves shift the entries after from down one slot: from 1 to 3 puts old 2 in 1,
		// old 3 in 2 and old 1 in 3. Backward moves mirror this, shifting entries up one slot.
		if(forward){//from front to behind
			GLView fromChild=viewCache.get(from);
			for(int i=from;i<to;i++){
				viewCache.put(i, viewCache.get(i+1));
			}
			//put the fromChild in position to;
			viewCache.put(to, fromChild);
		}else{//from behind to front
			GLView fromChild=viewCache.get(from);
			for(int i=from;i>to;i--){
				viewCache.put(i, viewCache.get(i-1));
			}
			//put the fromChild in position to;
			viewCache.put(to, fromChild);
		}
	}
	
	public void removeCachedView(ShortcutInfo si){
		if(viewCache==null||viewCache.size()<=0)
			return;
		int len=viewCache.size();
		GLView cachedView=null;
		// Probes positions 0 through size - 1 and removes only the first view whose tagged
		// shortcut has an intent equal by filterEquals; positions after it are not shifted.
		for(int i=0;i<len;i++){
			cachedView=viewCache.get(i);
			if(cachedView!=null){
				ShortcutInfo csi=(ShortcutInfo) cachedView.getTag();
				if(csi.intent.filterEquals(si.intent)){
					viewCache.remove(i);
					break;
				}
			}
			
		}
	}
	public void clearViews(){
		viewCache.clear();
	}
	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		ItemInfo ii=null;
		ii=(ItemInfo) getItem(position);
		
		// The cache is consulted only for ShortcutInfo items; otherwise the recycled convertView
		// passed in is used as is.
		if(ii!=null && ii instanceof ShortcutInfo){
			convertView=viewCache.get(position);
		}
		ShortcutInfo sci=(ShortcutInfo) ii;
		if(convertView==null){
			// Large pads inflate a separate layout; the two branches otherwise build the view the
			// same way.
			if(!ScreenUtil.isLargePad){
				IconView ttv=(IconView)(((GLFrameLayout) inflater.inflate(R.layout.appdrawer_icon, null)).findViewById(R.id.appdrawer_iconview));
				GLModel3DMultiView mmv=(GLModel3DMultiView)ttv.findViewById(R.id.multmodel);
				// Drawer folders (layoutType 1) add the top margin and pass 2 to the uninstall
				// handler.
				if(layoutType==1){
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mmv.getLayoutParams();
					params.setMargins(0, iconMargin, 0, 0);
					mmv.setLayoutParams(params);
					mmv.setClickHandler(new UninstallClickHandler(ii,2));
				}else{
					mmv.setClickHandler(new UninstallClickHandler(ii));
				}
				
				GLModel3DView model=(GLModel3DView)mmv.findViewById(R.id.model);
				model.setMode(1);
				// A custom model binds the whole shortcut, otherwise the icon is bound under the
				// item's id; either way the view is cached before the tag and label are set.
				if(((ShortcutInfo)ii).customModel != null){
					model.bindShortcut((ShortcutInfo)ii);
					viewCache.put(position,ttv);
				} else {
					model.bindIcon(String.valueOf(ii.id),((ShortcutInfo)ii).getIcon());
					viewCache.put(position,ttv);	
				}
				
				ttv.setTag(sci);
				
				GLTextViewWrapper text=(GLTextViewWrapper) ttv.findViewById(R.id.app_name);
				text.setText(ii.title);
				if(!showLabel){
					text.setVisible(false);
				}
				// A style titled "theme" takes the folder dialog font color read at construction;
				// this changes the style object itself before applying it.
				if("theme".equals(iconStyle.title)){
					iconStyle.textColor = themeColor;
				}
				iconStyle.applyTo(text);
				if (NotificationHelper.hasNotification(context, sci)) {
					BadgeManager.getInstance(context).addBadge(ttv);
				}
				convertView=ttv;
			}else{
				IconView ttv=(IconView)(((GLFrameLayout) inflater.inflate(R.layout.appdrawer_icon_pad, null)).findViewById(R.id.appdrawer_iconview));
				GLModel3DMultiView mmv=(GLModel3DMultiView)ttv.findViewById(R.id.multmodel);
				if(layoutType==1){
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mmv.getLayoutParams();
					params.setMargins(0, iconMargin, 0, 0);
					mmv.setLayoutParams(params);
					mmv.setClickHandler(new UninstallClickHandler(ii,2));
				}else{
					mmv.setClickHandler(new UninstallClickHandler(ii));
				}
				
				GLModel3DView model=(GLModel3DView)mmv.findViewById(R.id.model);
				model.setMode(1);
				if(((ShortcutInfo)ii).customModel != null){
					model.bindShortcut((ShortcutInfo)ii);
					viewCache.put(position,ttv);
				} else {
					model.bindIcon(String.valueOf(ii.id),((ShortcutInfo)ii).getIcon());
					viewCache.put(position,ttv);
				}
				
				ttv.setTag(sci);
				
				GLTextViewWrapper text=(GLTextViewWrapper) ttv.findViewById(R.id.app_name);
				text.setText(ii.title);
				if(!showLabel){
					text.setVisible(false);
				}
				if("theme".equals(iconStyle.title)){
					iconStyle.textColor = themeColor;
				}
				iconStyle.applyTo(text);
				if (NotificationHelper.hasNotification(context, sci)) {
					BadgeManager.getInstance(context).addBadge(ttv);
				}
				convertView=ttv;
			}
		}else{
			// A reused view only refreshes the child-1 label text and its tag; hiding is repeated,
			// but a label is never made visible again here.
			if(((IconView)convertView).getChildAt(1) instanceof GLTextViewWrapper){
				GLTextViewWrapper gltv=(GLTextViewWrapper)((IconView)convertView).getChildAt(1);
				gltv.setText(ii.title);
				if(!showLabel){
					gltv.setVisible(false);
				}
			}
			if(sci!=null){
				if(convertView.getTag()!=sci){
					convertView.setTag(sci);
				}
			}
		}
		// Not-installed and manual flags are recomputed on every call from the intent action, so a
		// reused view follows its current item; a null intent clears both.
		GLModel3DMultiView mmv = (GLModel3DMultiView)convertView.findViewById(R.id.multmodel);
		if (mmv != null) {
			GLModel3DView model = (GLModel3DView)mmv.findViewById(R.id.model);
			if (model != null) {
				if (sci.intent != null
					&& RecommendedItemRegistry.getInstance(context).needsInstall(sci.intent.getAction())) {
					model.setNotInstalled(true);
				} else {
					model.setNotInstalled(false);
				}

				if (sci.intent != null
						&& RecommendedItemRegistry.getInstance(context).isProductManualsAction(sci.intent.getAction())) {
					model.setManual(true);
				} else {
					model.setManual(false);
				}
			}
		}

		return convertView;
	}
}
