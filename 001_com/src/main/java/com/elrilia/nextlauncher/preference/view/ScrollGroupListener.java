/*
 * Callbacks that receive a NextScrollGroup and its current tab at the start, selection and end of
 * a scroll.
 */
package com.elrilia.nextlauncher.preference.view;

public interface ScrollGroupListener {

    void onScrollStart(NextScrollGroup view, int currentTab);

    void onScrollSelect(NextScrollGroup view, int currentTab);

    void onScrollEnd(NextScrollGroup view, int currentTab);
}
