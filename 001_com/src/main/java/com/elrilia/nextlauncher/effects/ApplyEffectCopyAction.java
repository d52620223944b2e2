package com.elrilia.nextlauncher.effects;

class ApplyEffectCopyAction implements EffectAction {
    final EffectMixSettingLayer layer;
    final int index;
    final int[] values;

    ApplyEffectCopyAction(EffectMixSettingLayer layer, int index, int[] values) {
        this.layer = layer;
        this.index = index;
        this.values = values;
    }

    @Override
    public void execute() {
        // Selects the effect at index, clears the busy flag, then applies it with the stored
        // values.
        layer.currentLayer.selectEffect(index);
        layer.scrolling = false;
        layer.currentLayer.applyEffect(true, values, false);
    }
}
