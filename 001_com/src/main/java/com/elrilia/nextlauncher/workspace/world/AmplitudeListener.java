/*
 * Callback that receives the scaled microphone amplitude once it crosses the notify threshold.
 */
package com.elrilia.nextlauncher.workspace.world;

/**
 * 音量超过阈值时的监听
 *
 */
public interface AmplitudeListener {

    void onAmplitude(float amp);

}
