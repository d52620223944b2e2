/*
 * Wraps an AnimatedModel, a MaskedTextureDrawable loaded from an asset stream and optionally given
 * bitmaps decoded from resource ids, and ties it to the GLView that shows it. It registers itself
 * as the model's playback-end and refresh listener and passes those calls on to finishListener and
 * updateListener. draw either advances free playback by the measured frame time or steps a timed
 * frame range, then refreshes buffers and draws. Setters forward to the model and invalidate the
 * view when something changed. Most accessors return null or -1 when there is no model.
 */
package com.elrilia.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.util.Ray;
import com.go.gl.util.Vector3f;
import com.go.gl.view.GLView;
import com.elrilia.model2.AnimatedModel;
import com.elrilia.model2.AnimationCallback;
import com.elrilia.model2.Matrix4;
import com.elrilia.model2.MaskedTextureDrawable;
import com.elrilia.model2.PlaybackListener;
import com.elrilia.model2.RefreshListener;
import com.elrilia.model2.Vector3;

import java.io.IOException;
import java.io.InputStream;

public class Ms3dModel implements PlaybackListener, RefreshListener {
    /**
     * Null when loadBitmapFrames fails before building the model; the null checks below then skip
     * the work.
     */
    protected AnimatedModel frames = null;
    private boolean playing = false;
    private int frameCounter;
    /**
     * Measured time per frame from updateFps; it stays 0 until the second sample.
     */
    private int frameTime;
    private long lastTickTime;
    /**
     * Last frame passed to setFrame, used to skip repeats.
     */
    private int currentFrame;

    /**
     * Timed range animation: over animDuration ms from animStartTime the frame moves from
     * animStartFrame to animEndFrame.
     */
    private boolean animating;
    private long animStartTime;
    private long animDuration;
    private int animStartFrame;
    private int animEndFrame;
    private FinishListener finishListener;
    private UpdateListener updateListener;
    protected GLView view;
    protected String assetPath;

    /**
     * Builds the model with one bitmap per resource id; listeners are attached only if a model was
     * produced.
     */
    public Ms3dModel(GLView view, String assetPath, int[] ids, boolean recycle) {
	this.view = view;
	this.assetPath = assetPath;
	frames = loadBitmapFrames(view.getContext(), assetPath, ids, recycle);
	if (frames != null) {
	    frames.setEndListener((PlaybackListener) this);
	    frames.setRefreshListener((RefreshListener) this);
	}
    }

    /**
     * Stream-only variant; open and load errors are printed and the returned model is still used.
     */
    public Ms3dModel(GLView view, String assetPath, boolean recycle) {
	this.view = view;
	this.assetPath = assetPath;
	frames = loadStreamFrames(view.getContext(), assetPath, recycle);
	frames.setEndListener((PlaybackListener) this);
	frames.setRefreshListener((RefreshListener) this);
    }
    
    /**
     * A failure to open the asset propagates as IOException, but load errors are still only
     * printed.
     */
    public Ms3dModel(Context context, GLView view, String assetPath, boolean recycle) throws IOException
    {
	this.view = view;
	this.assetPath = assetPath;
	frames = loadStreamFramesOrThrow(context, assetPath, recycle);
	frames.setEndListener((PlaybackListener) this);
	frames.setRefreshListener((RefreshListener) this);
    }

    public void setBitmap(Bitmap bitmap) {
	if(frames != null) {
	    // Wraps the single bitmap as a one-element array.
	    Bitmap[] bitmaps = new Bitmap[] {bitmap};
	    frames.setBitmaps(bitmaps);
	}
    }

    public void setBitmaps(Bitmap[] bitmaps) {
	if(frames != null) {
	    frames.setBitmaps(bitmaps);
	}
    }

    public void setTransferMode(int index, PorterDuff.Mode mode) {
	if(frames != null) {
	    frames.setBlendMode(index, mode);
	}
    }

    public void setFrameEnabled(int frame, boolean enabled) {
	// Forwards to setFaceSelected and redraws only when it reports a change.
	if(frames != null && frames.setFaceSelected(frame, enabled)) {
	    view.invalidate();
	}
    }

    public void setFramesEnabled(int[] frames, boolean enabled) {
	if (this.frames != null && frames != null) {
	    // The int[] parameter shadows the field, hence this.frames; OR-ing the results gives one
	    // redraw if any face changed.
	    boolean set = false;
	    for (int i = 0; i < frames.length; i++) {
		set |= this.frames.setFaceVisible(frames[i], enabled);
	    }
	    if (set) {
		view.invalidate();
	    }
	}
    }

    public void startAnimation(int anim, Animation animation,
	    AnimationCallback callback) {
	if (frames != null) {
	    frames.setAnimation(anim, animation, callback);
	}
    }

    /**
     * Called from draw while playing; draw turns frameTime into the model's advance step.
     */
    private void updateFps() {
	long time = SystemClock.uptimeMillis();
	// Every eleventh call, frameTime becomes a tenth of the milliseconds since the last sample.
	// The first sample only records the time, since lastTickTime is still 0.
	if (frameCounter++ == 10) {
	    frameCounter = 0;
	    long delta = time - lastTickTime;
	    if (lastTickTime != 0) {
		frameTime = (int) (delta * 0.1f);
	    }
	    lastTickTime = time;
	}
    }

    /**
     * Equal frames are skipped, and a change updates the model frame, refreshes its buffers and
     * redraws.
     */
    public void setFrame(int frame) {
	if (currentFrame != frame) {
	    currentFrame = frame;
	    this.frames.setFrame(currentFrame);
	    frames.refreshBuffers();
	    this.view.invalidate();
	}
    }

    private void updateAnimation() {
	// Elapsed animation time over animDuration, clamped to 0..1; e.g. 250 ms into a 1000 ms run
	// from frame 0 to 40 gives 0.25 and frame 10.
	final float fraction = Math.max(0.0f, Math
		.min((AnimationUtils.currentAnimationTimeMillis() - animStartTime) * 1.0f / animDuration,
			1.0f));

	// Clearing animating at the end stops further steps after the last frame is set.
	if (fraction == 1.0f) {
	    animating = false;
	}
	// The frame is truncated toward animStartFrame.
	setFrame((int) (animStartFrame + (animEndFrame - animStartFrame)
		* fraction));
    }

    public void draw(GLCanvas canvas) {
	if (playing && frames.isAnimated()) {
	    if (frameTime > 0) {
		// A tenth of frameTime in seconds; e.g. frameTime 16 gives an advance of 0.0016.
		final float dt = frameTime * 0.001f * 0.1f;
		this.frames.advance(dt);
	    }

	    frames.refreshBuffers();
	    updateFps();
	    // Invalidating keeps draw running every frame while playing.
	    view.invalidate();
	} else if (animating && frames.isAnimated()) {
	    updateAnimation();
	}

	// Buffers are refreshed on every draw, whichever branch ran.
	frames.refreshBuffers();
	this.frames.draw(canvas);
    }

    /**
     * Open and load failures are printed and the new MaskedTextureDrawable is returned anyway, so
     * the result is never null.
     */
    protected AnimatedModel loadStreamFrames(Context context,
	    String assetPath, boolean recycle) {
	InputStream is = null;
	try {
	    is = context.getResources().getAssets().open(assetPath);
	} catch (IOException e1) {
	    e1.printStackTrace();
	}
	final MaskedTextureDrawable meshFrames = new MaskedTextureDrawable(
		recycle);
	try {
	    meshFrames.load(is);
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (is != null)
		    is.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return meshFrames;
    }
    
    /**
     * Unlike loadStreamFrames, a failure to open the asset is thrown to the caller.
     */
    protected AnimatedModel loadStreamFramesOrThrow(Context context, String assetPath, boolean recycle) throws IOException
    {
	InputStream is = context.getResources().getAssets().open(assetPath);
	final MaskedTextureDrawable meshFrames = new MaskedTextureDrawable(
		recycle);
	try {
	    meshFrames.load(is);
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (is != null)
		    is.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return meshFrames;    
    }

    /**
     * Decodes each id into a bitmap, builds the model from them and loads the asset's mesh; an
     * OutOfMemoryError or other failure before construction leaves the result null.
     */
    protected AnimatedModel loadBitmapFrames(Context context, String assetPath,
	    int[] ids, boolean recycleBitmap) {
	MaskedTextureDrawable meshFrames = null;
	InputStream is = null;
	try {
	    is = context.getResources().getAssets().open(assetPath);
	} catch (IOException e1) {
	    e1.printStackTrace();
	}

	try {

	    Bitmap[] bitmaps = new Bitmap[ids.length];
	    for (int i = 0; i < ids.length; i++) {
		bitmaps[i] = BitmapFactory.decodeResource(context
			.getResources(), ids[i]);
	    }
	    meshFrames = new MaskedTextureDrawable(bitmaps, recycleBitmap);
	    meshFrames.load(is);
	} catch (OutOfMemoryError e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (is != null)
		    is.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}

	return meshFrames;
    }

    @Override
    public void onEnd() {
	playing = false;
	if (finishListener != null) {
	    finishListener.onEnd();
	}
    }

    public void setFrameTexture(int frame, Matrix4 m) {
	if (frames != null) {
	    frames.fillJointBone(frame, m);
	}
    }

    @Override
    public void refresh() {
	if (updateListener != null) {
	    updateListener.onUpdate();
	}
    }

    /**
     * These accessors forward to the model's min and max bounds, centre, radius, extents and
     * submesh count.
     */
    public Vector3 getBoundingBox() {
	return this.frames == null ? null : this.frames.getMinBounds();
    }

    public Vector3 getCollisionBox() {
	return this.frames == null ? null : this.frames.getMaxBounds();
    }

    public Vector3 getMesh() {
        return this.frames == null ? null : this.frames.getCenter();
    }

    public float getDepth() {
        return this.frames == null ? -1 : this.frames.getRadius();
    }

    public float getWidth() {
	return this.frames == null ? -1 : this.frames.getExtentX();
    }

    public float getHeight() {
	return this.frames == null ? -1 : this.frames.getExtentY();
    }

    public int getFrameCount() {
	return this.frames == null ? -1 : this.frames.getSubmeshCount();
    }

    public void restart()
    {
	if(this.frames != null){
	    this.frames.update();
	    this.frames.refreshBuffers();
	}
    }

    public void setLoop(boolean loop) {
	// Forwards the flag to the model's setRecycleBitmaps.
	if(this.frames != null){
	    this.frames.setRecycleBitmaps(loop);
	}
    }

    public void recycle()
    {
	if(this.frames != null){
	    this.frames.release();
	}
    }
    
    /**
     * Forwards the ray pick, with the triangle and face arrays, to the model.
     */
    public int pick(Ray p, Vector3f[] tris, int[] faces) {
	return this.frames.pick(p, tris, faces);
    }

    public void setBitmapAt(int frame, Bitmap bitmap, boolean recycle)
    {
	this.frames.setBitmap(frame, bitmap, recycle);
    }
}
