/*
 * Applies a chosen effect: selects the effect at index on the layer's current layer, clears the
 * scrolling flag, then applies it with true, the stored values and false.
 */
package com.elrilia.nextlauncher.effects;

class ApplyEffectAction implements EffectAction {
    final EffectMixSettingLayer layer;
    final int index;
    final int[] values;

    ApplyEffectAction(EffectMixSettingLayer layer, int index, int[] values) {
        this.layer = layer;
        this.index = index;
        this.values = values;
    }

    @Override
    public void execute() {
        layer.currentLayer.selectEffect(index);
        layer.scrolling = false;
        layer.currentLayer.applyEffect(true, values, false);
    }
}
