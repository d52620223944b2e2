package com.elrilia.nextlauncher.nextwidget.manager;

/**
 * Posted on message 214: reloads the activity's items from the widget manager, then tells the
 * adapter the data changed.
 */
class PetActivityRefresher implements Runnable {
    final NextPetManagerActivity activity;

    PetActivityRefresher(NextPetManagerActivity nextPetManagerActivity) {
        this.activity = nextPetManagerActivity;
    }

    @Override
    public void run() {

        activity.loadItems(true, null);
        activity.adapter.notifyDataSetChanged();
    }
}
