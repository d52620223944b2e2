/*
 * Receives page indicator events: offset changes, index selection and deselection, and updates.
 */
package com.elrilia.nextlauncher.indicator;

public interface IndicatorListener {
    public void onOffsetChanged(float offset);
    public void onIndexSelected(int index);
    public void onIndexDeselected(int index);
    public void onUpdate();
}
