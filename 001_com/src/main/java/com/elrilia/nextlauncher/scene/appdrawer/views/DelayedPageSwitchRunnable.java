package com.elrilia.nextlauncher.scene.appdrawer.views;

class DelayedPageSwitchRunnable implements Runnable {

    final Appdrawer3DSearchView searchView;
    private int pendingPage;
    /**
     * ready starts true, turns false on schedule and becomes true again after run.
     */
    private boolean ready;

    DelayedPageSwitchRunnable(Appdrawer3DSearchView searchView) {
        this.searchView = searchView;
        ready = true;
    }

    /**
     * Stores the page to switch to and marks the switch as pending.
     * 
     * @param page
     */
    void schedule(int page) {
        pendingPage = page;
        ready = false;
    }

    @Override
    public void run() {
        // Clicks the most recently scheduled page; a second schedule before run replaces the
        // first.
        searchView.performSingleClick(pendingPage);
        ready = true;
    }
}
