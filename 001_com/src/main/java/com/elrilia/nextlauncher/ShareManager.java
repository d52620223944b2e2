/*
 * Offers a share intent to the activities that can handle it, minus a fixed list of excluded
 * packages. share() stores the intent, and queryApps() rebuilds matchedApps as ShareTarget
 * entries. It then shows a toast when nothing matches, or opens the chooser dialog. A tapped entry
 * comes back to launchTarget, which sends the stored intent to that one component, and clear()
 * empties the list when the dialog closes.
 */
package com.elrilia.nextlauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareManager {

	Context context;
	ShareAppAdapter adapter;
	ShareChooserDialog dialog;

	List matchedApps;
	private Intent shareIntent;
	/**
	 * Compared by exact package name in containsPackage; matching activities are left out of the
	 * chooser.
	 */
	private String[] excludedPackages = new String[] {
		"com.android.bluetooth",
		"com.android.mms",
		"com.jb.gosms",
		"com.handcent.nextsms"
	};

	public ShareManager(Context context) {
		this.context = context;
		// Created before the adapter and the dialog, which read it through this manager.
		matchedApps = new ArrayList();
		adapter = new ShareAppAdapter(this);
		dialog = new ShareChooserDialog(this, this.context);
	}

	public void share(Intent intent) {
		shareIntent = intent;
		int result = queryApps(intent);
		// Zero also covers the case where every resolved activity was excluded.
		if (result == 0) {
			String msg = context.getResources().getString(R.string.share_apps_not_found);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT)
					.show();
		} else {
			dialog.show();
		}
	}
	
	void launchTarget(ShareTarget target) {
		try {
			// Makes the stored intent explicit by changing that same Intent object, so its
			// component stays set after the launch.
			shareIntent.setClassName(target.packageName, target.className);
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			String msg = context.getResources().getString(R.string.share_failed_open_app);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			String msg = context.getResources().getString(R.string.share_failed);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private int queryApps(Intent intent) {
		PackageManager packageManager = this.context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities whose filter carries CATEGORY_DEFAULT.
		List resolveInfos = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		this.matchedApps.clear();
		if ((resolveInfos != null) && (!resolveInfos.isEmpty())) {
			Iterator iterator = resolveInfos.iterator();
			while (iterator.hasNext()) {
				ResolveInfo info = (ResolveInfo) iterator.next();
				ShareTarget target = new ShareTarget(this);
				target.packageName = info.activityInfo.packageName;
				target.className = info.activityInfo.name;
				final boolean shouldNotExcluded = !this.containsPackage(
						this.excludedPackages, target.packageName);
				if (shouldNotExcluded) {
					target.label = info.activityInfo
							.loadLabel(packageManager).toString();
					target.icon = info.loadIcon(packageManager);
					this.matchedApps.add(target);
				}
			}
			this.adapter.notifyDataSetChanged();
		}
		// This is the count after filtering: e.g. three resolved activities, one of them from
		// com.android.mms, leave 2.
		return this.matchedApps.size();
	}
	
	private boolean containsPackage(String[] pkgNames, String pkgNameToMatch) {
		final boolean hasPkgName = (pkgNames != null) && (pkgNames.length > 0);
		if (hasPkgName) {
			for (int i = 0; i < pkgNames.length; i++) {
				if (pkgNames[i].equals(pkgNameToMatch)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Notifies before dropping the adapter reference, so the list redraws empty.
	 */
	public void clear() {
		matchedApps.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		adapter = null;
	}

}
