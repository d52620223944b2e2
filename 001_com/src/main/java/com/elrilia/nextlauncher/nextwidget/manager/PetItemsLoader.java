package com.elrilia.nextlauncher.nextwidget.manager;

import java.util.ArrayList;

/**
 * Posted on message 218: rebuilds the activity's installed section from the given config list
 * instead of the widget manager, then notifies the adapter.
 */
class PetItemsLoader implements Runnable {
    final ArrayList items;
    final NextPetManagerActivity activity;

    PetItemsLoader(NextPetManagerActivity nextPetManagerActivity,
            ArrayList infolist) {
        activity = nextPetManagerActivity;
        items = infolist;
    }

    @Override
    public void run() {
        activity.loadItems(false, items);
        activity.adapter.notifyDataSetChanged();
    }
}
