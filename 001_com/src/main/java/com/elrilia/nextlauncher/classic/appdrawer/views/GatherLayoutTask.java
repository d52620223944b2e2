/*
 * Posted task that hands the gathered view to the owner's multiSelector. It passes the view, the
 * cell size, the view's left and top as the gather position, and its child count, and refreshes
 * the template layer. It then copies the count into the owner's gatherCount and starts animating
 * the items after the selection.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class GatherLayoutTask implements Runnable {
    final GatherCompleteListener owner;

    GatherLayoutTask(GatherCompleteListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.multiSelector.setGatherView(this.owner.gatherView);
        int gatherCount = this.owner.gatherView.getChildCount();
        this.owner.owner.multiSelector.setCellSize(this.owner.owner.cellSize);
        this.owner.owner.multiSelector.setGatherPosition(this.owner.gatherView.getLeft(),
                this.owner.gatherView.getTop());
        this.owner.owner.multiSelector.getTemplateLayer().refresh();
        this.owner.owner.multiSelector.setGatherCount(gatherCount);
        this.owner.owner.gatherCount = gatherCount;
        this.owner.owner.animateItemsAfterSelected();
    }
}
