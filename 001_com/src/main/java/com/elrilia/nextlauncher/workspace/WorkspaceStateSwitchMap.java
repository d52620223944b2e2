/*
 * Gives each TouchState except drop_animationing a case number from 1 to 8, indexed by the state's
 * ordinal, so code can switch on fixed integers. Each assignment sits in its own try, so a
 * NoSuchFieldError for one state leaves only that entry at 0.
 */
package com.elrilia.nextlauncher.workspace;

// Maps TouchState values to switch case indices
class WorkspaceStateSwitchMap {
    /**
     * Unassigned slots stay 0, for example drop_animationing.
     */
    static final int[] STATE_SWITCH_MAP = new int[TouchState.values().length];
    static {
        try {
            STATE_SWITCH_MAP[TouchState.resize_lefttop.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.resize_righthottom.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.draging_icon.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.draging_panel.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.longclicking.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.none.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.long_click_animationing.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_SWITCH_MAP[TouchState.MultiTouching.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
