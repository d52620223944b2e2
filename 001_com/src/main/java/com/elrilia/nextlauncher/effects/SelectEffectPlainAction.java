package com.elrilia.nextlauncher.effects;

class SelectEffectPlainAction implements EffectAction {
    final EffectMixSettingLayer layer;
    final int index;

    SelectEffectPlainAction(EffectMixSettingLayer layer, int index) {
        this.layer = layer;
        this.index = index;
    }

    @Override
    public void execute() {
        // Selects the effect at index and applies it with no values.
        layer.currentLayer.selectEffect(index);
        layer.currentLayer.applyEffect(false, null, false);
    }
}
