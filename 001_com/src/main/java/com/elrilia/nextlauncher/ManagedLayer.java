package com.elrilia.nextlauncher;

/**
 * Contract for values stored by LayerManager. pauseLayer and resumeLayer are called on all stored
 * layers together.
 */
public interface ManagedLayer extends ViewLayer {

	public boolean isLayerShowing();

	public void pauseLayer();

	public void resumeLayer();

}
