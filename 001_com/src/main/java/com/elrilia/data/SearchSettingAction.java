/*
 * Action that builds an explicit intent for SearchSettingActivity from the owning registry's
 * context and starts it; setFlags replaces any flags rather than adding to them.
 */
package com.elrilia.data;

import android.content.Intent;

import com.elrilia.nextlauncher.search.SearchSettingActivity;

/**
 * Search setting entry; opens the search settings.
 */
class SearchSettingAction implements Action {
	final RecommendedItemRegistry owner;

	SearchSettingAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.context, SearchSettingActivity.class);
		// owner.context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
