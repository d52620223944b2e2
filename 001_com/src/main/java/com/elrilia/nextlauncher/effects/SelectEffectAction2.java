package com.elrilia.nextlauncher.effects;

class SelectEffectAction2 implements EffectAction {
    final EffectMixSettingLayer layer;
    final int index;

    SelectEffectAction2(EffectMixSettingLayer layer, int index) {
        this.layer = layer;
        this.index = index;
    }

    @Override
    public void execute() {
        // Selects the effect at index and applies it with no values, passing false as the first
        // argument.
        layer.currentLayer.selectEffect(index);
        layer.currentLayer.applyEffect(false, null, false);
    }
}
