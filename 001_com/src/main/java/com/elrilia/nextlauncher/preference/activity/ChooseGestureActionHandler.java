/*
 * Handles the load thread's message 1000 on the handler's thread; any other code is ignored. It
 * first dismisses the progress indicator and refills activity.shortcutInfos from the message's
 * list. It then binds the app list adapter and, if shortcut-creating activities were found, a
 * second adapter for them. Finally it inserts those lists into scrollGroup and moves both the
 * pager and the tab bar to screen 1.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 异步加载适配器消息处理类 */
class ChooseGestureActionHandler extends Handler {
	
	final ChooseGestureActionActivity activity;

	ChooseGestureActionHandler(ChooseGestureActionActivity activity1) {
		super();
		activity = activity1;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		// 数据加载完成
		case 1000: {
			activity.dismissProgress();

			// 用户应用列表
			if (activity.shortcutInfos == null) {
				// The existing list is reused if there is one, so the adapter always reads the
				// current contents.
				activity.shortcutInfos = new ArrayList<>();
			} else {
				activity.shortcutInfos.clear();
			}
			activity.shortcutInfos.addAll((List) message.obj);
			boolean isdocailGesture=activity.isDockGesture;
			
			// isShortcutMode is false, so no disable row is added and icons come from the
			// adapter's non-shortcut branch.
			activity.secondaryAdapter = new ChooseGestureActionAdapter(activity, activity, activity.shortcutInfos,
					isdocailGesture, activity.isDiyGesture, false);
			activity.appList.setAdapter(activity.secondaryAdapter);

			// The app list goes in at index 0 and the shortcut list at index 2, next to whatever
			// child already sits at index 1.
			activity.scrollGroup.addView(activity.appList, 0);

			// 系统Shortcut应用列表
			if (activity.activityInfos != null && activity.activityInfos.size() > 0) {
				activity.tertiaryAdapter = new ChooseGestureActionAdapter(activity, activity, activity.activityInfos);
				activity.shortcutList.setAdapter(activity.tertiaryAdapter);
				activity.scrollGroup.addView(activity.shortcutList, 2);
				activity.shortcutsLayout.setVisibility(View.VISIBLE);
			} else {
				// With no shortcut activities, that section is hidden and its list is never added.
				activity.shortcutsLayout.setVisibility(View.GONE);
			}

			// The screens are refreshed after the insertions and before switching, and tab 1 is
			// selected so it matches the pager.
			activity.scrollGroup.refreshScreens();
			activity.scrollGroup.setCurrentScreen(1);
			activity.selectTab(1);
			activity.titleView.setCurrentTab(1);
			break;
		}
		}
	}
}
