package com.elrilia.framework;

/**
 * A layer of the launcher that takes messages from the message bus under its layer id.
 */
public interface LayerCallback extends TaskScheduler {
}
