/*
 * Loop that drives a simulated touch gesture for a thumbnail preview: while preview.visible holds,
 * it sends start, move and stop messages to preview.handler, tracing a 1.5 s path in content view
 * coordinates. Setting preview.dirty ends the gesture and starts a new cycle. The loop sleeps
 * between frames until visible turns false, so running it on the UI thread would block that
 * thread.
 */
package com.elrilia.nextlauncher.effects;

import android.os.Message;
import android.os.SystemClock;

import com.go.gl.GLActivity;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.TopGlContainer;

class ThumbEffectAnimator implements Runnable {
    final ThumbEffectPreview preview;

    ThumbEffectAnimator(ThumbEffectPreview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        final float end = 1.0f;
        final long duration = 1500;
        long startTime = SystemClock.uptimeMillis();
        boolean hasCycled = false, stopTouch = false;
        int x = 0, y = 0;
        // message codes: 0 start touch, 1 stop touch, 2 move touch
        while (preview.visible) {
            Message msg;

            // The content view size is read on every pass, so a change in size changes the path
            // partway through a gesture.
            GLActivity act = (GLActivity) LauncherApplication.getLauncherHost().getActivity();
            TopGlContainer view = (TopGlContainer) act.getContentGlView();
            int width = view.getWidth();
            int height = view.getHeight();

            // A dirty preview ends any unfinished gesture with a stop at the last point, resets
            // the clock and both flags, and loops again without sleeping, so the next pass sends a
            // new start.
            if (preview.dirty) {
                preview.dirty = false;
                if (!stopTouch) {
                    msg = Message.obtain(preview.handler, 1, x, y, null);
                    preview.handler.sendMessage(msg);
                }
                startTime = SystemClock.uptimeMillis();
                stopTouch = false;
                hasCycled = false;
                continue;
            }

            // The first pass of each cycle only sends a start at the last x and y (0, 0 on the
            // first run), and it skips the sleep.
            if (!hasCycled) {
                msg = Message.obtain(preview.handler, 0, x, y, null);
                preview.handler.sendMessage(msg);
                hasCycled = true;
                continue;
            }

            float elapsed = SystemClock.uptimeMillis() - startTime;
            // Example: 750 ms gives 0.5; past 1.0, one stop is sent and the loop idles until the
            // preview is dirty or hidden.
            float normalized = elapsed / duration;
            if (normalized > end) {
                if (!stopTouch) {
                    stopTouch = true;
                    msg = Message.obtain(preview.handler, 1, x, y, null);
                    preview.handler.sendMessage(msg);
                }
            } else {
                if (width < height) {
                    // curve
                    int radius = width / 3;
                    double radian = Math.toRadians(360.0f * normalized);
                    x = (int) ((width >> 1) + (radius) * Math.cos(radian));
                    y = (int) ((height >> 1) + radius * Math.sin(radian));
                } else {
                    // line
                    int radius = width >> 4;
                    x = (int) (radius * (1 - normalized) + (width - radius) * normalized);

                    int centerLine = height / 3;
                    double radian = Math.toRadians(720.0f * normalized);
                    y = (int) ((height >> 4) * Math.sin(radian)) + centerLine;
                }
                msg = Message.obtain(preview.handler, 2, x, y, null);
                preview.handler.sendMessage(msg);
            }

            try {
                // A 20 ms sleep gives about 50 frames per second; an interrupt is printed and the
                // loop goes on.
                Thread.sleep(1000 / 50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Leaving the loop sends a final stop unless one was already sent for this gesture.
        if (!stopTouch) {
            Message msg =
                    Message.obtain(preview.handler, 1, x, y, null);
            preview.handler.sendMessage(msg);
        }
    }
}
