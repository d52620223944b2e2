/*
 * Action that opens the system Settings screen from the owning registry's context.
 */
package com.elrilia.data;

import android.content.Intent;

class SettingsAction implements Action {
    final RecommendedItemRegistry owner;

    SettingsAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // NEW_TASK lets the start work from a non-activity context; any launch failure is caught
        // and only printed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            owner.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
