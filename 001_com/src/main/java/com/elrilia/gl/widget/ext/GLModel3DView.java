/*
 * Draws one launcher item's icon and plays a short click effect on it, such as expanding rings,
 * zoom, pulse, shatter, bounce, flip, slide or spin, then tells a ModelClickListener when the
 * effect ends. A start method sets running and invalidates the view. Each onDraw applies the
 * shared static rotation and scale, advances the icon cross-fade, and calls drawEffect, which
 * picks the routine from effectType and times it from effectStartTime. When progress reaches 1,
 * drawEffect resets the timing state, calls the callback and starts any queued effect. Badge,
 * covers, preview, glow and ad mark are drawn after the effect in a fixed order, and the last
 * block of methods routes many alias setters onto these few operations.
 */
package com.elrilia.gl.widget.ext;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.filters.GlowGLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.ShatterEffect;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.scene.workspace.IconBaseView;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceAnimations;
import com.elrilia.nextlauncher.workspace.FloatAnimator;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.util.BitmapUtils;

import java.util.Random;

/**
 * The view holds two kinds of state: per-instance state for drawing and effects, and static fields
 * that every instance reads, namely the ring and spot drawables, rotation and scaledSize.
 */
public class GLModel3DView extends GLView {
    /**
     * Effect ids. loadEffectType compares them directly with the integer from the icon-effect
     * setting, so the numeric values matter and not only the names. Negative ids are internal
     * states: -2 ends the effect at once, -1 asks for a random pick, and -3 is kept across
     * reloads.
     */
    private static final int EFFECT_NONE = -2;
    private static final int EFFECT_UNDEFINED = -1;
    public static final int EFFECT_SHRINK = 0;
    public static final int EFFECT_ZOOM = 1;
    private static final int EFFECT_PESRPECTIVE = 2;
    private static final int EFFECT_PULSE = 3;
    private static final int EFFECT_GATHERING = 4;
    private static final int EFFECT_SHRINKING = -3;
    private static final int EFFECT_PARTICLE_SHATTER = 7;
    private static final int EFFECT_CRACK = 8;
    private static final int EFFECT_BOUNCE = 9;
    private static final int EFFECT_SPIN = 10;
    private static final int EFFECT_FLIP = 11;
    private static final int EFFECT_SLIDE = 12;
    /**
     * Pools for random choice. safeEffectTypes and limitedEffectTypes serve a setting of -1 in
     * loadEffectType, and randomEffectTypes serves a mode of -101 in loadEffectMode.
     */
    private static final int[] safeEffectTypes;
    private static final int[] limitedEffectTypes;
    private static final int[] randomEffectTypes;
    /**
     * Durations in milliseconds. Shrink waits EFFECT_HOLD_DURATION before its second ring, so the
     * whole effect lasts 150 + 300 = 450 ms.
     */
    private static final int EFFECT_HOLD_DURATION = 150;
    private static final int EFFECT_DURATION = 300;
    private static final int SHATTER_EFFECT_DURATION = 450;
    private static final int PULSE_EFFECT_DURATION = 250;
    private static final int BOUNCE_DURATION = 1000;
    private static final int FLIP_DURATION = 1000;
    /**
     * These ring and spot drawables are shared by all instances and loaded lazily on the first
     * frame that needs them. Their bounds come from the size of whichever instance loaded them
     * first, and they stay loaded until releaseStaticDrawables.
     */
    private static BitmapGLDrawable roundDrawable;
    private static BitmapGLDrawable spotDrawable;
    private static BitmapGLDrawable roundDrawableAlt;
    private static BitmapGLDrawable spotDrawableAlt;
    /**
     * Global transform inputs read by every instance's onDraw: a rotation in degrees about the
     * icon centre, and a target pixel size that scales the icon from its own size.
     */
    public static int rotation;
    public static int scaledSize;

    static {
        roundDrawable = null;
        spotDrawable = null;
        roundDrawableAlt = null;
        spotDrawableAlt = null;
        rotation = 0;
        scaledSize = 0;
        // The local arrays are assigned straight into the static finals, so the pool contents are
        // fixed once the class is loaded.
        final int effectTypes[] = {EFFECT_SHRINK, EFFECT_ZOOM, EFFECT_PESRPECTIVE, EFFECT_PULSE,
                EFFECT_PARTICLE_SHATTER, EFFECT_CRACK};
        safeEffectTypes = effectTypes;

        final int limitedEffect[] = {EFFECT_SHRINK, EFFECT_ZOOM};
        limitedEffectTypes = limitedEffect;

        final int randomTypes[] = {EFFECT_BOUNCE, EFFECT_SPIN, EFFECT_FLIP, EFFECT_ZOOM,
                EFFECT_SLIDE};
        randomEffectTypes = randomTypes;
    }

    private boolean showAd;
    private GLDrawable adDrawable;
    private Context context;
    private int alphaValue = 0;
    private int effectType;
    /**
     * EFFECT_UNDEFINED - 10000, which is -10001, marks that no effect is queued. drawEffect
     * compares against this exact value before starting a queued effect.
     */
    private int pendingEffectType = EFFECT_UNDEFINED - 10000;
    /**
     * -1 means the effect has not drawn its first frame yet. drawEffect then records the drawing
     * time and resets the value to -1 when the effect ends.
     */
    private long effectStartTime = -1;
    /**
     * Start time of the second ring in the shrink effect. It is set once the 150 ms hold has
     * passed and is reset to -1 on completion.
     */
    private long effectHoldStartTime = -1;
    /**
     * running is true while the effect is in progress. finished turns true when progress reaches 1
     * and lets the resting icon be drawn after any effect type.
     */
    private boolean running = false;
    private boolean finished = false;
    private boolean overlayVisible = false;
    private boolean alternateStyle = false;

    /**
     * Set from the settings by loadEffectMode. A value of -101 is replaced by a random entry from
     * randomEffectTypes.
     */
    public int animationMode;

    /**
     * iconDrawable is the item icon. previewDrawable is an extra bitmap drawn over it.
     * fadeDrawable is the outgoing icon during a cross-fade. overlayDrawable pulses its alpha in
     * onDraw while overlayVisible is true.
     */
    private BitmapGLDrawable overlayDrawable;
    private BitmapGLDrawable iconDrawable = null;
    private BitmapGLDrawable previewDrawable;
    private BitmapGLDrawable fadeDrawable = null;

    private Interpolator interpolator;
    private boolean iconVisible = false;
    private long animationStartTime;

    /**
     * Drives the cross-fade alpha from 255 down to 0. It is created in initialize, and onDraw
     * calls update on it every frame.
     */
    private FloatAnimator fadeAnimator = null;

    private int size;
    /**
     * The badge shows only when the count is above 0. Counts above 99 are shown as "N".
     */
    private int badgeCount = 0;
    private String badgeText = null;
    private GLDrawable badgeDrawable = null;

    private ModelClickListener callback;

    /**
     * Rotation and scale from the static fields are applied by default only when
     * ModelFlags.getModel() is false. setRotationEnabled changes that.
     */
    private boolean rotationEnabled = !ModelFlags.getModel();

    private boolean useIconView = false;

    private boolean undownCoverVisible = false;
    private GLDrawable undownCover = null;

    private boolean updateCoverVisible = false;
    private GLDrawable updateCover = null;

    /**
     * When true, the end of the effect does not call the callback. While the view is idle,
     * startWithCallback calls the callback at once instead of running the effect.
     */
    private boolean immediateCallback;
    /**
     * Read by onDraw after a cross-fade ends, to decide whether cachedBitmap is recycled.
     */
    private boolean recycleBitmap;

    private LayoutMetrics workspaceConfig;
    private ShatterEffect bitmapAnimation;
    private Bitmap cachedBitmap;
    private Rect bounds = new Rect();
    /**
     * Shatter and crack effects call the callback early, once progress reaches this fraction. With
     * 0.6 and a shatter that reaches 0.62 on some frame, the callback fires on that frame and not
     * again at 1.
     */
    private float completionThreshold = 0.6f;
    private boolean callbackFired = false;
    /**
     * The icon size times √2, so a tilted square icon view still fits; for example 100 gives 141.
     * Only the Context-only constructor sets it, and the other constructors leave it at 0.
     */
    private int diagonalSize;
    private IconBaseView iconView = null;

    private GlowGLDrawable glowDrawable;
    private boolean glowVisible = false;
    private float zoomScale = 1.0f;

    /**
     * size2 becomes the icon size. If it is 0, initialize falls back to the layout icon size.
     */
    public GLModel3DView(Context context, int size1, int size2) {
        super(context);

        size = size2;
        this.context = context;

        initialize();
    }

    public GLModel3DView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLModel3DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initialize();
    }

    public GLModel3DView(Context context, int size) {
        super(context);
        this.context = context;

        initialize();
    }

    public GLModel3DView(Context context) {
        super(context);
        this.context = context;
        this.workspaceConfig = LayoutMetrics.getInstance(context);
        this.diagonalSize = (int) (this.workspaceConfig.iconSize * Math.sqrt(2));

        initialize();
    }

    public void setIconView(IconBaseView iconView){
        this.iconView = iconView;
    }

    /**
     * Must run in every constructor, because onDraw uses fadeAnimator without a null check. A size
     * still at 0 here is taken from LayoutMetrics.
     */
    private void initialize() {
        fadeAnimator = new FloatAnimator(0.0f);
        if (size == 0) {
            size = LayoutMetrics.getInstance(getContext()).iconSize;
        }
    }

    public void setAlternateStyle(boolean alternate) {
        this.alternateStyle = alternate;
    }

    public void setUseIconView(boolean use){
        useIconView = use;
    }


    /**
     * Order matters: global transforms first, then the cross-fade step, then the effect and icon,
     * then the overlays. This way each overlay sits above the icon and gets the same rotation and
     * scale.
     */
    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);

        // In model mode with the icon view, the icon is scaled about its centre to the global
        // target size. For example, scaledSize 120 with size 100 gives a ratio of 1.2 about (50,
        // 50).
        if(ModelFlags.getModel() && useIconView){
            if(GLModel3DView.scaledSize > 0 && GLModel3DView.scaledSize != size){
                float ratioIcon = (GLModel3DView.scaledSize * 1.0f / size);
                canvas.scale(ratioIcon , ratioIcon, size / 2, size / 2);
            }
        }

        // Rotation is applied before scale, and both pivot on the icon centre. When both this
        // branch and the model branch above apply, the scale is applied twice.
        if(rotationEnabled){
            if (rotation != 0) {
                canvas.rotate(rotation, size / 2, size / 2);
            }

            if(GLModel3DView.scaledSize > 0 && GLModel3DView.scaledSize != size){
                float ratio = (GLModel3DView.scaledSize * 1.0f / size);
                canvas.scale(ratio, ratio, size / 2, size / 2);
            }
        }

        boolean redraw = false;
        // While the fade animates, the old icon's alpha follows the animator and the new icon gets
        // the complement. At an animator value of 200, fadeDrawable draws at 200 and iconDrawable
        // at 55.
        if (fadeAnimator.update()) {
            redraw = true;
            int alpha = (int) (fadeAnimator.getValue());

            if (fadeDrawable != null) {
                fadeDrawable.setAlpha(alpha);
            }

            if (iconDrawable != null) {
                iconDrawable.setAlpha(255 - alpha);
            }
        } else {
            // Once the fade is over, the outgoing drawable is dropped, and the cached bitmap is
            // recycled only when startFadeTransition asked for it.
            if (recycleBitmap) {
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    cachedBitmap.recycle();
                }
                cachedBitmap = null;
            }

            if (fadeDrawable != null) {
                fadeDrawable.clear();
                fadeDrawable = null;
            }
        }

        // drawEffect both advances any running effect and draws the icon itself, so nothing else
        // in onDraw draws iconDrawable.
        drawEffect(canvas);

        if (overlayVisible) {
            // The saved state and the alpha are both restored afterwards, so the overlay's
            // multiplied alpha does not dim the badge and covers drawn after it.
            final int saveCount = canvas.save();
            final int oldAlpha = canvas.getAlpha();
            long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - animationStartTime;

            // Elapsed time is clamped to one second and the clock restarts. At 1200 ms the value
            // becomes 1000 and the next frame starts again from 0, so the overlay alpha follows
            // the interpolator once per second.
            if (elapsedTime >= 1000f) {
                elapsedTime = 1000;
                animationStartTime = AnimationUtils.currentAnimationTimeMillis();
            }

            canvas.multiplyAlpha((int) (interpolator
                    .getInterpolation(elapsedTime / 1000f) * 255));

            canvas.drawDrawable(overlayDrawable);

            canvas.setAlpha(oldAlpha);
            canvas.restoreToCount(saveCount);

            // Keeps frames coming for as long as the overlay is visible, because nothing else
            // schedules its pulse.
            invalidate();
        }

        if (glowVisible && glowDrawable != null) {
            glowDrawable.draw(canvas);
        }

        if (iconVisible && previewDrawable != null) {
            previewDrawable.draw(canvas);
        }

        if (badgeCount > 0 && badgeDrawable != null) {
            badgeDrawable.draw(canvas);
        }

        if (undownCoverVisible && undownCover != null) {
            undownCover.draw(canvas);
        }

        if (updateCoverVisible && updateCover != null) {
            updateCover.draw(canvas);
        }

        // Moves the ad mark to the top-right corner and then moves back by the same amount. With
        // size 100 and a width of 24, it is drawn at x = 76.
        if (showAd && adDrawable != null) {
            int w = adDrawable.getIntrinsicWidth();
            canvas.translate(size - w, 0);
            adDrawable.draw(canvas);
            canvas.translate(w -size, 0);
        }

        // Requests another frame only while the cross-fade is still running.
        if (redraw) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The view is a square of the icon size, resolved against the parent's measure specs.
        setMeasuredDimension(resolveSize(size, widthSpec), resolveSize(size, heightSpec));
    }

    public void setAlphaValue(int value) {
        alphaValue = value;
    }

    /**
     * A null bitmap leaves the current icon as it is. The icon is stretched to size × size no
     * matter what size the bitmap has.
     */
    public void setIconBitmap(String stringId, Bitmap bitmap) {
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            iconDrawable = new BitmapGLDrawable(drawable);
            iconDrawable.setBounds(0, 0, size, size);
        }
    }

    /**
     * The key is the intent's string form, or the id as a string when the item has no intent.
     */
    public void setShortcutIcon(ShortcutInfo info) {
        if (info != null) {
            if (info.intent != null) {
                setIconBitmap(info.intent.toString(), info.getIcon());
            } else {
                setIconBitmap(String.valueOf(info.id), info.getIcon());
            }
        }
    }

    /**
     * Frees every GL drawable and the cached bitmap and sets each to null. fadeDrawable is cleared
     * only if it is a different object from iconDrawable, so one drawable is not cleared twice.
     */
    public void releaseResources() {
        if (badgeDrawable != null) {
            badgeDrawable.clear();
            badgeDrawable = null;
        }

        if (undownCover != null) {
            undownCover.clear();
            undownCover = null;
        }

        if (updateCover != null) {
            updateCover.clear();
            updateCover = null;
        }

        if (iconDrawable != null) {
            iconDrawable.clear();
        }

        if (fadeDrawable != null && fadeDrawable != iconDrawable) {
            fadeDrawable.clear();
        }

        iconDrawable = null;
        fadeDrawable = null;


        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;


        if (overlayDrawable != null) {
            overlayDrawable.clear();
            overlayDrawable = null;
        }

        if (previewDrawable != null) {
            previewDrawable.clear();
            previewDrawable = null;
        }

        if (adDrawable != null) {
            adDrawable.clear();
            adDrawable = null;
        }

        if (glowDrawable != null) {
            glowDrawable.clear();
            glowDrawable = null;
        }

        if (bitmapAnimation != null) {
            bitmapAnimation.release();
            bitmapAnimation = null;
        }
    }

    /**
     * Resources are released before super.cleanup(), while the GL drawables still belong to a live
     * view.
     */
    @Override
    public void cleanup() {
        releaseResources();

        workspaceConfig = null;
        interpolator = null;

        super.cleanup();
    }

    /**
     * Does nothing when the item or its icon is null, so an item without a bitmap keeps its old
     * texture.
     */
    public void updateShortcutIcon(ShortcutInfo info) {
        if (info != null && info.getIcon() != null) {
            if (info.intent != null) {
                updateIconBitmap(info.intent.toString(), info.getIcon());
            } else {
                updateIconBitmap(String.valueOf(info.id), info.getIcon());
            }
        }
    }

    /**
     * Acts only when an icon drawable exists, which means setIconBitmap must have run first. The
     * texture is swapped in place: the old one is cleared, the new shared texture is set and
     * registered, and the bounds are set again.
     */
    public void updateIconBitmap(String stringId, Bitmap bitmap) {
        if (iconDrawable != null) {
            iconDrawable.clear();
            iconDrawable.setTexture(BitmapTexture.createSharedTexture(bitmap));
            iconDrawable.register();
            iconDrawable.setBounds(0, 0, size, size);
            invalidate();
        }

    }

    /**
     * The effect mode and type are re-read from the settings on every start, so a changed setting
     * takes effect on the next click.
     */
    public void startAnimation(ModelClickListener callback) {
        callbackFired = false;
        loadEffectMode();
        loadEffectType();
        startWithCallback(callback);
    }

    /**
     * effectType changes at once, even while an effect runs, so the remaining frames use the new
     * type. When running, the same type is also queued, and drawEffect restarts it with a null
     * callback once progress reaches 1.
     */
    public void startEffect(int effectType, ModelClickListener callback) {
        callbackFired = false;
        this.effectType = effectType;

        if (running) {
            this.pendingEffectType = this.effectType;
        }
        startWithCallback(callback);
    }

    /**
     * If the view is idle and immediateCallback is set, the callback is called right away and no
     * effect runs. If the view is already running, the new callback replaces the old one and
     * immediate mode is cancelled, so the end of the current effect notifies the new callback.
     */
    private void startWithCallback(ModelClickListener callback) {
        this.callback = callback;
        if (!running) {
            if (this.immediateCallback && this.callback != null) {
                this.callback.onEffectFinished();
            } else {
                running = true;
                finished = false;
                invalidate();
            }
        } else {
            immediateCallback = false;
        }
    }

    /**
     * Does nothing while an effect runs. With callImmediately true, the end of this run does not
     * call the callback, because the completion check requires immediateCallback to be false.
     * callbackFired is not reset here.
     */
    public void startAnimationWithFlag(ModelClickListener callback, boolean callImmediately) {
        loadEffectMode();
        loadEffectType();
        if (!running) {
            running = true;
            finished = false;
            immediateCallback = callImmediately;
            this.callback = callback;
            invalidate();
        }
    }

    /**
     * Sets the global WorkspaceAnimations.DEFAULT_DURATION as a side effect: 200 ms for modes 0
     * and 1, 500 ms for all others. If the random pick gives EFFECT_SLIDE (12), the duration is
     * 500.
     */
    private void loadEffectMode() {
        animationMode = LauncherApplication.getSettingsManager().getIconEffect();
        if (animationMode == -101) {
            Random rand = new Random();
            int index = rand.nextInt(randomEffectTypes.length);
            animationMode = randomEffectTypes[index];
        }
        if (animationMode == 0 || animationMode == 1) {
            WorkspaceAnimations.DEFAULT_DURATION = 200;
        } else {
            WorkspaceAnimations.DEFAULT_DURATION = 500;
        }
    }

    private void loadEffectType() {
        // EFFECT_SHRINKING, set by setEffectType or startEffect, survives here. Every other value is replaced by
        // the setting.
        if (this.effectType == EFFECT_SHRINKING) {
            return;
        }

        // In model mode, zoom, gathering, every id from 9 up, and -101 all fall back to shrink.
        // This leaves only shrink, perspective, pulse, shatter and crack.
        this.effectType = LauncherApplication.getSettingsManager().getIconEffect();
        if (ModelFlags.getModel() && (this.effectType == EFFECT_ZOOM || this.effectType == EFFECT_GATHERING || this.effectType >= EFFECT_BOUNCE || this.effectType == -101)) {
            this.effectType = EFFECT_SHRINK;
        }
        // -1 picks a random effect: from the six safe types when LauncherHelper is enabled or
        // debug is off, and otherwise from shrink and zoom only.
        if (this.effectType == -1) {
            int[] effectTypes;
            if (LauncherHelper.isEnabled() || !FeatureFlags.debug) {
                effectTypes = safeEffectTypes;
            } else {
                effectTypes = limitedEffectTypes;
            }
            int index = new Random().nextInt(effectTypes.length);
            this.effectType = effectTypes[index];
        }
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    /**
     * Advances and draws the running effect, then draws the resting icon. The return values of the
     * draw routines are progress values from 0 to 1, and the value 1 ends the effect.
     */
    private void drawEffect(GLCanvas canvas) {
        // Types not listed here, such as zoom, none, gathering, shrinking and any unknown id, have
        // the resting icon drawn first, under the effect. The listed types draw the icon inside
        // their own routine or after the effect.
        if (effectType != EFFECT_PULSE && effectType != EFFECT_SHRINK && effectType != EFFECT_PESRPECTIVE && effectType != EFFECT_PARTICLE_SHATTER && effectType != EFFECT_CRACK && effectType != EFFECT_BOUNCE && effectType != EFFECT_SPIN && effectType != EFFECT_FLIP && effectType != EFFECT_SLIDE) {
            if (!useIconView && iconDrawable != null) {
                iconDrawable.draw(canvas);
            }
            if (fadeDrawable != null) {
                fadeDrawable.draw(canvas);
            }
            drawOverlays(canvas);
        }

        float progress = 0;
        float completed = this.completionThreshold;
        if (running) {
            // Uses getDrawingTime as the clock, and the first running frame becomes time zero.
            final long currentTime = getDrawingTime();
            final int alpha = canvas.getAlpha();
            canvas.setAlpha(alpha);

            if (effectStartTime == -1) {
                effectStartTime = currentTime;
            }

            // alternateStyle overrides effectType and always plays the two-ring shrink with the
            // alternate ring drawable, loading it on demand.
            if (alternateStyle) {
                if (roundDrawableAlt == null) {
                    progress = 1;
                    try {
                        BitmapDrawable roundBitmapDrawable =
                                (BitmapDrawable) this.getResources().getDrawable(R.drawable.round);
                        roundDrawableAlt = new BitmapGLDrawable(roundBitmapDrawable);
                        roundDrawableAlt.setBounds(0, 0, size, size);
                        progress = 0;
                    } catch (OutOfMemoryError e) {

                    }
                }

                // The first ring grows from the effect start. After 150 ms a second ring starts,
                // and its progress alone decides the end. At 300 ms the first ring is at progress
                // 1 and invisible, and the second is at 0.5. The effect ends at 450 ms.
                drawShrinkEffect(canvas, currentTime - effectStartTime);
                if (currentTime >= (effectStartTime + EFFECT_HOLD_DURATION)) {
                    if (effectHoldStartTime == -1) {
                        effectHoldStartTime = currentTime;
                    }
                    progress = drawShrinkEffect(canvas, currentTime - effectHoldStartTime);
                }

            } else {
                switch (this.effectType) {
                    case EFFECT_NONE:
                        progress = 1;
                        break;
                    // Same two-ring scheme as the alternate path. If loading the ring runs out of
                    // memory, the break leaves progress at 1 and the effect ends on this frame.
                    case EFFECT_SHRINK:
                        if (!alternateStyle) {
                            if (roundDrawable == null) {
                                progress = 1;
                                try {
                                    BitmapDrawable roundBitmapDrawable =
                                            (BitmapDrawable) this.getResources()
                                                    .getDrawable(R.drawable.round);
                                    roundDrawable = new BitmapGLDrawable(roundBitmapDrawable);
                                    roundDrawable.setBounds(0, 0, size, size);
                                } catch (OutOfMemoryError e) {
                                    break;
                                }
                            }
                        } else {
                            if (roundDrawableAlt == null) {
                                progress = 1;
                                try {
                                    BitmapDrawable roundBitmapDrawable =
                                            (BitmapDrawable) this.getResources()
                                                    .getDrawable(R.drawable.round);
                                    roundDrawableAlt = new BitmapGLDrawable(roundBitmapDrawable);
                                    roundDrawableAlt.setBounds(0, 0, size, size);
                                } catch (OutOfMemoryError e) {
                                    break;
                                }
                            }
                        }

                        drawShrinkEffect(canvas, currentTime - effectStartTime);
                        if (currentTime >= (effectStartTime + EFFECT_HOLD_DURATION)) {
                            if (effectHoldStartTime == -1) {
                                effectHoldStartTime = currentTime;
                            }
                            progress = drawShrinkEffect(canvas, currentTime - effectHoldStartTime);
                        } else {
                            // During the 150 ms hold, progress stays 0, so the first ring
                            // finishing cannot end the effect.
                            progress = 0;
                        }
                        break;
                    case EFFECT_ZOOM:
                        progress = drawZoomEffect(canvas, currentTime - effectStartTime);
                        break;
                    // If loading the spot drawable runs out of memory, progress is left at 1 and
                    // the effect ends. Otherwise the spot shrinks over 450 ms.
                    case EFFECT_PESRPECTIVE:
                        if (!alternateStyle) {
                            if (spotDrawable == null) {
                                progress = 1;
                                try {
                                    BitmapDrawable spotBitmapDrawable =
                                            (BitmapDrawable) this.getResources()
                                                    .getDrawable(R.drawable.spot);
                                    spotDrawable = new BitmapGLDrawable(spotBitmapDrawable);
                                    spotDrawable.setBounds(0, 0, size, size);
                                } catch (OutOfMemoryError e) {
                                    break;
                                }
                            }
                        } else {
                            if (spotDrawableAlt == null) {
                                progress = 1;
                                try {
                                    BitmapDrawable spotBitmapDrawable =
                                            (BitmapDrawable) this.getResources()
                                                    .getDrawable(R.drawable.spot);
                                    spotDrawableAlt = new BitmapGLDrawable(spotBitmapDrawable);
                                    spotDrawableAlt.setBounds(0, 0, size, size);
                                } catch (OutOfMemoryError e) {
                                    break;
                                }
                            }
                        }

                        progress = drawSpotEffect(canvas, currentTime - effectStartTime);
                        break;
                    case EFFECT_PULSE:
                        progress = drawPulseEffect(canvas, currentTime - effectStartTime);
                        break;
                    // Gathering draws nothing itself and ends on its first frame.
                    case EFFECT_GATHERING:
                        progress = 1;
                        break;
                    // Draws nothing here. The icon comes from the pre-draw at the top. Progress
                    // follows the global DEFAULT_DURATION: with 200 ms and 100 ms elapsed,
                    // progress is 0.5.
                    case EFFECT_SHRINKING:
                        progress = Math.max(0, Math.min(
                                (float) (currentTime - effectStartTime) / WorkspaceAnimations.DEFAULT_DURATION, 1));
                        break;
                    // The icon bitmap is captured once, on the first frame, and placed in a square
                    // centred by zoomScale. With size 100 and zoomScale 0.8, the offset is 10 and
                    // the side is 80. If no bitmap is found, progress stays 1 and the effect ends.
                    case EFFECT_PARTICLE_SHATTER:
                    case EFFECT_CRACK: {
                        int mode = effectType == EFFECT_PARTICLE_SHATTER ? 0 : 1;
                        if (bitmapAnimation == null) {
                            Bitmap bitmap = captureBitmap(canvas);
                            if (bitmap != null) {
                                int offset = (int) (size * (1.0f - zoomScale) / 2);
                                int actualSize = (int) (size * zoomScale);
                                bounds.set(offset, offset, offset + actualSize, offset + actualSize);
                                bitmapAnimation = new ShatterEffect(bitmap, bounds, mode);
                            }
                        }

                        progress = 1;
                        if (bitmapAnimation != null) {
                            progress = bitmapAnimation.draw(canvas, currentTime - effectStartTime);
                        }
                    }
                    break;

                    case EFFECT_BOUNCE:
                        drawIconViewBounce(canvas, currentTime - effectStartTime);
                        progress = drawBounceEffect(canvas, currentTime - effectStartTime);
                        break;
                    case EFFECT_FLIP:
                        drawIconViewFlip(canvas, currentTime - effectStartTime);
                        progress = drawFlipEffect(canvas, currentTime - effectStartTime);
                        break;
                    case EFFECT_SLIDE:
                        progress = drawIconViewSlide(canvas, currentTime - effectStartTime);
                        drawSlideEffect(canvas, currentTime - effectStartTime);
                        break;
                    case EFFECT_SPIN:
                        progress = drawIconViewSpin(canvas, currentTime - effectStartTime);
                        drawSpinEffect(canvas, currentTime - effectStartTime);
                        break;
                    default:
                        progress = 1;
                        break;
                }
            }

            // Only shatter and crack notify early, at the completion threshold. callbackFired
            // stops the end-of-effect notification from calling the callback a second time.
            if ((effectType == EFFECT_PARTICLE_SHATTER || effectType == EFFECT_CRACK)
                    && !callbackFired && progress >= completed && callback != null
                    && !immediateCallback) {
                callbackFired = true;
                callback.onEffectFinished();
            }

            // Completion runs in this order: reset the timing, release the shatter resources,
            // notify unless already notified or in immediate mode, then start the queued effect.
            // callbackFired is cleared last, because startEffect has already reset it and the next
            // run must start clean.
            if (progress == 1) {
                finished = true;
                running = false;
                effectStartTime = -1;
                effectHoldStartTime = -1;

                if (bitmapAnimation != null) {
                    bitmapAnimation.release();
                    bitmapAnimation = null;
                }

                if (callback != null && !immediateCallback && !callbackFired) {
                    callback.onEffectFinished();
                }

                if (pendingEffectType != EFFECT_UNDEFINED - 10000) {
                    startEffect(pendingEffectType, null);
                    pendingEffectType = EFFECT_UNDEFINED - 10000;
                }
                callbackFired = false;
            }

            // Restores the alpha captured before the effect routines changed it, so the icon and
            // overlays drawn afterwards are not faded.
            canvas.setAlpha(alpha);
            invalidate();
        }

        // Shrink and perspective draw the icon above their rings while they run. Every other type
        // gets the resting icon here only after it has finished, because finished is cleared on
        // each start.
        if (effectType == EFFECT_SHRINK || effectType == EFFECT_PESRPECTIVE || finished) {
            if(useIconView){
                drawIconView(canvas);
                drawIcon(canvas);
            }else{
                if (iconDrawable != null) {
                    iconDrawable.draw(canvas);
                }
            }

            if (fadeDrawable != null) {
                fadeDrawable.draw(canvas);
            }

            drawOverlays(canvas);
        }

    }

    /**
     * Creates the icon view lazily. It is sized to the diagonal only when a root view exists,
     * whose camera depth it uses. It is then centred, pushed 60 units back in z, and tilted 30
     * degrees about the y axis.
     */
    private void drawIconView(GLCanvas canvas){
        if(iconView == null){
            iconView = new IconBaseView(context, 0);
        }

        if(getGLRootView() != null){
            iconView.setDepthFactor(getGLRootView().getCameraZ());
            iconView.measure(diagonalSize,diagonalSize);
            iconView.layout(0,0,diagonalSize,diagonalSize);
        }

        if(iconView != null){
            int x = (getWidth() - iconView.getWidth()) / 2;
            int y = (getHeight() - iconView.getHeight()) / 2;
            canvas.save();
            canvas.postTranslate(0, 0 , -60);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Changes only the icon drawable's alpha. The alpha of the view itself is not touched.
     */
    @Override
    public void setAlpha(int alpha){
        if(iconDrawable != null){
            iconDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode){
        if(iconDrawable != null){
            iconDrawable.setColorFilter(color, mode);
        }
    }

    /**
     * Releases the drawables shared by all instances.
     */
    public static void releaseStaticDrawables() {
        // Each drawable is set to null after clearing, so the next effect reloads it with the size
        // of the instance that draws it.
        if (roundDrawable != null) {
            roundDrawable.clear();
            roundDrawable = null;
        }
        if (roundDrawableAlt != null) {
            roundDrawableAlt.clear();
            roundDrawableAlt = null;
        }
        if (spotDrawable != null) {
            spotDrawable.clear();
            spotDrawable = null;
        }
        if (spotDrawableAlt != null) {
            spotDrawableAlt.clear();
            spotDrawableAlt = null;
        }
    }

    /**
     * Only BitmapDrawable is accepted, and other drawables are ignored without any change. The
     * previous preview is cleared before it is replaced.
     */
    public void setIconDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (previewDrawable != null) {
                previewDrawable.clear();
            }
            previewDrawable = new BitmapGLDrawable(bitmapDrawable);
            previewDrawable.setBounds(0, 0, size, size);
            this.iconVisible = true;
            invalidate();
        }
    }

    public void clearIconDrawable() {
        if (previewDrawable != null) {
            previewDrawable.clear();
            previewDrawable = null;
        }
        this.iconVisible = false;
        invalidate();
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Moving from one count above 99 to another does nothing, since both show "N". The same count
     * is not rebuilt. A count of 0 or below removes the badge. For example, 5 → 7 rebuilds, 150 →
     * 200 is skipped, and 7 → 0 clears.
     */
    public void setBadgeCount(int count) {
        if (!(badgeCount > 99 && count > 99)) {
            if (count > 0) {
                if (badgeCount != count) {
                    badgeCount = count;
                    if (badgeCount > 99) {
                        badgeText = "N";
                    } else {
                        badgeText = "" + count;
                    }
                    if (badgeDrawable != null) {
                        badgeDrawable.clear();
                        badgeDrawable = null;
                    }
                    Drawable drawable;
                    int textSize = 0;
                    // Text of two or more characters, such as "12", uses the smaller text size so
                    // it fits the same background.
                    if (badgeText.length() > 1) {
                        textSize = getResources().getDimensionPixelSize(
                                R.dimen.communicate_notify_textsize_small);
                    } else {
                        textSize = getResources()
                                .getDimensionPixelSize(R.dimen.communicate_notify_textSize);
                    }
                    drawable = getResources().getDrawable(R.drawable.communications_statistics_bg);
                    badgeDrawable = GLDrawable.getDrawable(BitmapUtils.createBadge(getContext(),
                            drawable, badgeText, textSize));
                    int exceedPadding = 0;
                    exceedPadding = getResources().getDimensionPixelSize(
                            R.dimen.communicate_notify_exceed);
                    // The badge is moved up and left of the padding by the exceed dimension, so it
                    // overhangs the corner. With padding 4 and exceed 6, its top is at -2.
                    int top = getPaddingTop() - exceedPadding;
                    int bottom = top + getResources().getDimensionPixelSize(
                            R.dimen.communicate_notify_height);
                    int left = getPaddingLeft() - exceedPadding;
                    int right = left + getResources().getDimensionPixelSize(
                            R.dimen.communicate_notify_widht);
                    badgeDrawable.setBounds(left, top, right, bottom);
                    invalidate();
                }
            } else {
                badgeCount = 0;
                badgeText = null;
                if (badgeDrawable != null) {
                    badgeDrawable.clear();
                    badgeDrawable = null;
                    invalidate();
                }
            }
        }
    }

    /**
     * The cover is created only when it becomes visible and is cleared when hidden. It is anchored
     * at the bottom-right at its intrinsic size: with size 100 and a 30×30 image, the bounds are
     * (70, 70, 100, 100).
     */
    public void setUndownCoverVisible(boolean visible) {
        if (visible != undownCoverVisible) {
            undownCoverVisible = visible;
            if (undownCoverVisible && undownCover == null) {
                Drawable drawable = getResources().getDrawable(R.drawable.widget_undown_cover);
                undownCover = GLDrawable.getDrawable(drawable);
                int bottom = size;
                int right = size;
                int top = bottom - drawable.getIntrinsicHeight();
                int left = right - drawable.getIntrinsicWidth();
                undownCover.setBounds(left, top, right, bottom);
            } else if (!undownCoverVisible && undownCover != null) {
                undownCover.clear();
                undownCover = null;
            }
            invalidate();
        }
    }

    /**
     * Same lifecycle and bottom-right placement as the not-installed cover, but with the update
     * image.
     */
    public void setUpdateCoverVisible(boolean visible) {
        if (visible != updateCoverVisible) {
            updateCoverVisible = visible;
            if (updateCoverVisible && updateCover == null) {
                Drawable drawable = getResources().getDrawable(R.drawable.widget_update_cover);
                updateCover = GLDrawable.getDrawable(drawable);
                int bottom = size;
                int right = size;
                int top = bottom - drawable.getIntrinsicHeight();
                int left = right - drawable.getIntrinsicWidth();
                updateCover.setBounds(left, top, right, bottom);
            } else if (!updateCoverVisible && updateCover != null) {
                updateCover.clear();
                updateCover = null;
            }
            invalidate();
        }
    }

    /**
     * The current icon bitmap is wrapped as fadeDrawable and the new bitmap is installed in place.
     * onDraw then fades the old one out while the new one fades in, starting at the given time.
     * Without an existing icon drawable there is nothing to fade and the new bitmap is not
     * installed.
     */
    public void startFadeTransition(Bitmap bitmap, boolean recycle, long start) {
        fadeAnimator.setTarget(255.0f);
        fadeAnimator.animateTo(255.0f, 0.0f, start);
        if (iconDrawable != null && iconDrawable.getBitmap() != null) {
            Bitmap before = iconDrawable.getBitmap();
            BitmapDrawable beforeDrawable = new BitmapDrawable(before);
            fadeDrawable = new BitmapGLDrawable(beforeDrawable);
            fadeDrawable.setBounds(0, 0, size, size);
        }
        updateIconBitmap(null, bitmap);
        this.recycleBitmap = recycle;
    }

    // Hook for drawing on top of the icon; currently draws nothing.
    private void drawOverlays(GLCanvas canvas) {
    }

    public void setRotationEnabled(boolean enable) {
        rotationEnabled = enable;
    }

    /**
     * Progress is the elapsed time over 300 ms, clamped to 0–1. The ring scale is interpolated
     * from 0.5 to 3 and the alpha from 255 to 0. At dt = 150, progress is 0.5 and alpha is 127.
     */
    private float drawShrinkEffect(GLCanvas canvas, long dt) {
        float progress = dt / (float) EFFECT_DURATION;
        progress = Math.max(0, Math.min(progress, 1));
        float scale = InterpolatorFactory.lerp(0.5f, 3, progress);
        int alpha = (int) (255 * (1.0f - progress));
        canvas.setAlpha(alpha);
        drawRoundScaled(canvas, scale);
        return progress;
    }

    /**
     * Scales about the measured centre and draws the shared ring for the current style. The ring
     * must already be loaded by drawEffect.
     */
    private void drawRoundScaled(GLCanvas canvas, float scale) {
        canvas.save();
        canvas.scale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        if (!alternateStyle) {
            roundDrawable.draw(canvas);
        } else {
            roundDrawableAlt.draw(canvas);
        }
        canvas.restore();
    }


    /**
     * The icon grows from 1× to 3× over 300 ms while fading out. With the icon view, the tilted
     * view is drawn and the icon is drawn on it, offset 7 dp left and 3 dp down.
     */
    private float drawZoomEffect(GLCanvas canvas, long dt) {
        float progress = dt / (float) EFFECT_DURATION;
        progress = Math.max(0, Math.min(progress, 1));
        float scale = InterpolatorFactory.lerp(1, 3, progress);
        int alpha = (int) (255 * (1.0f - progress));
        canvas.setAlpha(alpha);
        canvas.save();
        canvas.scale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        if(useIconView && iconDrawable != null){
            drawIconView(canvas);
            canvas.save();
            float x = (getWidth() - iconDrawable.getBounds().width()) / 2 - ScreenUtil.dpToPx(7.0f);
            float y = (getHeight() - iconDrawable.getBounds().height()) / 2 + ScreenUtil.dpToPx(3.0f);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconDrawable.draw(canvas);
            canvas.restore();
        }else if(!useIconView && iconDrawable != null){
            iconDrawable.draw(canvas);
        }

        drawOverlays(canvas);
        canvas.restore();
        return progress;
    }

    /**
     * Runs over 450 ms, with the spot scale eased with a quartic curve between 4 and 0 and the
     * alpha fading to 0. It needs the spot drawable for the current style to be loaded.
     */
    private float drawSpotEffect(GLCanvas canvas, long dt) {
        float progress = dt / (float) SHATTER_EFFECT_DURATION;
        progress = Math.max(0, Math.min(progress, 1));
        float scale = InterpolatorFactory.quarticEaseInOut(4, 0, progress);
        int alpha = (int) (255 * (1.0f - progress));
        canvas.setAlpha(alpha);
        canvas.save();
        canvas.scale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        if (!alternateStyle) {
            spotDrawable.draw(canvas);
        } else {
            spotDrawableAlt.draw(canvas);
        }
        canvas.restore();
        return progress;
    }

    /**
     * Lasts 250 ms and scales the icon by (interpolated progress + 0.7) × 0.8. If interpolator 4
     * maps 0 to 0 and 1 to 1, the icon grows from 0.56× to 1.36×.
     */
    private float drawPulseEffect(GLCanvas canvas, long dt) {
        float progress = dt / (float) PULSE_EFFECT_DURATION;
        progress = Math.max(0, Math.min(progress, 1));
        Interpolator interpolator = InterpolatorFactory.getInterpolator(4);
        float scale = (float) ((interpolator.getInterpolation(progress) + 0.7f) * 0.8);
        canvas.save();
        canvas.scale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        if (iconDrawable != null) {
            iconDrawable.draw(canvas);
        }
        drawOverlays(canvas);
        canvas.restore();
        return progress;
    }

    /**
     * The z offset is a sine of four full cycles over one second, with an amplitude that decays
     * linearly from 60. At progress 0.0625 the sine is 1 and the amplitude is 56.25, so the offset
     * is 56.25.
     */
    private float drawBounceEffect(GLCanvas canvas, long dt) {
        float progress = dt / (float) BOUNCE_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float diff = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 4));
        canvas.save();
        canvas.postTranslate(0, 0, diff);

        if (iconDrawable != null) {
            float x = (getWidth() - iconDrawable.getBounds().width()) / 2 - ScreenUtil.dpToPx(7.0f);
            float y = (getHeight() - iconDrawable.getBounds().height()) / 2 + ScreenUtil.dpToPx(3.0f);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconDrawable.draw(canvas);
        }
        drawOverlays(canvas);

        canvas.restore();
        return progress;
    }

    /**
     * Draws the icon at the same offset and tilt that the icon view uses, so it lines up with the
     * tilted view.
     */
    private void drawIcon(GLCanvas canvas) {
        if (iconDrawable != null) {
            canvas.save();
            float x = (getWidth() - iconDrawable.getBounds().width()) / 2 - ScreenUtil.dpToPx(7.0f);
            float y = (getHeight() - iconDrawable.getBounds().height()) / 2 + ScreenUtil.dpToPx(3.0f);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Applies the same bounce wave to the icon view, on top of its fixed push of 60 units back.
     * This keeps the view and the icon moving together.
     */
    private float drawIconViewBounce(GLCanvas canvas, long dt){
        float progress = dt / (float) BOUNCE_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float diff = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 4));
        canvas.save();
        canvas.postTranslate(0, 0, -60);
        canvas.postTranslate(0, 0, diff);

        if(iconView!= null){
            int x = (getWidth() - iconView.getWidth()) / 2;
            int y = (getHeight() - iconView.getHeight()) / 2;
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconView.draw(canvas);
        }
        drawOverlays(canvas);
        canvas.restore();

        return progress;
    }

    /**
     * The icon turns about the x axis by a decaying sine of three cycles. Angles at or below 0 get
     * 360 added, so -20 becomes 340 and 0 becomes 360. The pivot is at half of scaledSize, so with
     * scaledSize 0 the pivot is the origin.
     */
    private float drawFlipEffect(GLCanvas canvas, long dt){
        float progress = dt / (float) FLIP_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float rotate = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 3));
        if (rotate < 0.000001f) rotate+=360;

        if (iconDrawable != null) {
            float x = (getWidth() - iconDrawable.getBounds().width()) / 2 - ScreenUtil.dpToPx(7.0f);
            float y = (getHeight() - iconDrawable.getBounds().height()) / 2 + ScreenUtil.dpToPx(3.0f);
            canvas.save();
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            canvas.translate(GLModel3DView.scaledSize / 2, GLModel3DView.scaledSize / 2);
            canvas.rotateAxisAngle(rotate, 1, 0, 0);
            canvas.translate(-GLModel3DView.scaledSize / 2, -GLModel3DView.scaledSize / 2);
            iconDrawable.draw(canvas);
            drawOverlays(canvas);
            canvas.restore();
        }

        return progress;
    }

    /**
     * The icon shifts along x by a decaying sine of three cycles over 1000 ms, starting at 0 and
     * swinging up to 60 pixels either way.
     */
    private float drawSlideEffect(GLCanvas canvas, long dt){
        float progress = dt / (float) BOUNCE_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float diff = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 3));
        canvas.save();
        canvas.postTranslate(diff, 0, 0);

        if (iconDrawable != null) {
            float x = (getWidth() - iconDrawable.getBounds().width()) / 2 - ScreenUtil.dpToPx(7.0f);
            float y = (getHeight() - iconDrawable.getBounds().height()) / 2 + ScreenUtil.dpToPx(3.0f);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconDrawable.draw(canvas);
        }
        canvas.restore();


        return progress;
    }

    /**
     * Moves the icon view with the same x wave as drawSlideEffect. Its progress is the value that
     * drives completion for the slide effect.
     */
    private float drawIconViewSlide(GLCanvas canvas, long dt){
        float progress = dt / (float) BOUNCE_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float diff = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 3));
        canvas.save();

        canvas.postTranslate(0, 0, -60);
        canvas.postTranslate(diff, 0, 0);


        if (iconView != null) {
            int x = (getWidth() - iconView.getWidth()) / 2;
            int y = (getHeight() - iconView.getHeight()) / 2;
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconView.draw(canvas);
        }
        canvas.restore();

        return progress;
    }

    /**
     * Uses the same x-axis wave and the same +360 adjustment as drawFlipEffect, applied to the
     * icon view pushed 60 units back.
     */
    private float drawIconViewFlip(GLCanvas canvas, long dt){
        float progress = dt / (float) FLIP_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float rotate = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 3));
        if (rotate < 0.000001f) rotate+=360;
        int x =  0;
        int y =  0;
        if(iconView != null){
            x = (getWidth() - iconView.getWidth()) / 2;
            y = (getHeight() - iconView.getHeight()) / 2;
            canvas.save();
            canvas.postTranslate(0, 0, -60);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            canvas.translate(GLModel3DView.scaledSize / 2, GLModel3DView.scaledSize / 2);
            canvas.rotateAxisAngle(rotate, 1, 0, 0);
            canvas.translate(-GLModel3DView.scaledSize / 2, -GLModel3DView.scaledSize / 2);
            iconView.draw(canvas);
            drawOverlays(canvas);
            canvas.restore();
        }

        return progress;
    }

    /**
     * The icon turns about the y axis by a decaying sine of three cycles, pivoting on half of
     * scaledSize, before the fixed -30 degree tilt.
     */
    private float drawSpinEffect(GLCanvas canvas, long dt) {
        float progress = dt / (float) BOUNCE_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float rotate = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 3));
        if (rotate < 0.000001f) rotate+=360;
        canvas.save();
        canvas.translate(GLModel3DView.scaledSize / 2, GLModel3DView.scaledSize / 2);
        canvas.rotateAxisAngle(rotate, 0, 1, 0);
        canvas.translate(-GLModel3DView.scaledSize / 2, -GLModel3DView.scaledSize / 2);

        if (iconDrawable != null) {
            float x = (getWidth() - iconDrawable.getBounds().width()) / 2 - ScreenUtil.dpToPx(7.0f);
            float y = (getHeight() - iconDrawable.getBounds().height()) / 2 + ScreenUtil.dpToPx(3.0f);
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconDrawable.draw(canvas);
        }
        drawOverlays(canvas);
        canvas.restore();
        return progress;
    }

    /**
     * Uses the same y-axis spin as drawSpinEffect, applied to the icon view pushed 60 units back.
     * Its progress drives completion for the spin effect.
     */
    private float drawIconViewSpin(GLCanvas canvas, long dt) {
        float progress = dt / (float) BOUNCE_DURATION;
        progress = Math.max(0, Math.min(progress, 1));

        float amplitude = 60f * (1.0f - progress);
        float rotate = (float) (amplitude * Math.sin(progress * Math.PI * 2 * 3));
        if (rotate < 0.000001f) rotate+=360;
        canvas.save();
        canvas.postTranslate(0, 0, -60);
        canvas.translate(GLModel3DView.scaledSize / 2, GLModel3DView.scaledSize / 2);
        canvas.rotateAxisAngle(rotate, 0, 1, 0);
        canvas.translate(-GLModel3DView.scaledSize / 2, -GLModel3DView.scaledSize / 2);

        if (iconView != null) {
            int x =  (getWidth() - iconView.getWidth()) / 2;
            int y =  (getHeight() - iconView.getHeight()) / 2;
            canvas.translate(x , y);
            canvas.rotateAxisAngle(-30, 0, 1, 0);
            iconView.draw(canvas);
        }

        drawOverlays(canvas);
        canvas.restore();
        return progress;
    }

    /**
     * Tries the icon bitmap first, then a bitmap background, and last a one-off drawing cache. The
     * result can be null, in which case the shatter effect ends at once.
     */
    private Bitmap captureBitmap(GLCanvas canvas) {
        Bitmap output = null;

        if (iconDrawable != null) {
            output = iconDrawable.getBitmap();
        }

        if (output == null) {
            Drawable background = getBackground();
            if (background instanceof BitmapDrawable) {
                output = ((BitmapDrawable) background).getBitmap();
            }
        }

        if (output == null) {
            setDrawingCacheEnabled(true);
            BitmapGLDrawable drawingCache = getDrawingCache(canvas);
            setDrawingCacheEnabled(false);
            output = (drawingCache == null) ? null : drawingCache.getBitmap();
        }
        return output;
    }

    /**
     * Acts only on a change. The ad mark is loaded on show and cleared on hide, so a hidden mark
     * holds no texture.
     */
    public void setAdVisible(boolean showAd) {
        if (this.showAd != showAd) {
            this.showAd = showAd;
            if (this.showAd) {
                if (adDrawable == null) {
                    adDrawable = new BitmapGLDrawable((BitmapDrawable) context.getResources()
                            .getDrawable(R.drawable.ad_full));
                }
            } else if (adDrawable != null) {
                adDrawable.clear();
                adDrawable = null;
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public long getEffectStartTime() {
        return effectStartTime;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * Returns the same ratio that onDraw's rotation branch applies, for example 120 / 100 = 1.2.
     * The model-mode scale is not included in this value.
     */
    public float getScaleRatio(){
        if(rotationEnabled && scaledSize > 0 && scaledSize != size){
            return 1.0f * scaledSize / size;
        }
        return 1.0f;
    }

    // ---- the names the launcher calls the model's state and effects by ----

    /** Icon size and rotation of the desktop icons, from the icon settings. */
    public static int iconSize;
    public static int iconDegree;
    /** The kind of model the theme draws icons with (0: the default one). */
    public static int sModelType;

    private int modelType;
    private int mode;
    private int modelMode;
    private int displayMode;
    private int renderMode;
    private int backgroundType;
    private boolean locked;
    private boolean lightEnabled = true;
    private boolean useBitmaps;
    private boolean newMark;
    private boolean installMark;
    private boolean manualMark;
    private boolean productManual;
    private ShortcutInfo shortcutInfo;
    private ModelClickListener clickCallback;

    /**
     * Stores the item and loads its icon. bindShortcut and bindInfo do the same.
     */
    public void setShortcut(ShortcutInfo info) {
        shortcutInfo = info;
        setShortcutIcon(info);
    }

    public void bindShortcut(ShortcutInfo info) {
        setShortcut(info);
    }

    public void bindInfo(ShortcutInfo info) {
        setShortcut(info);
    }

    public void updateIcon(ShortcutInfo info) {
        updateShortcutIcon(info);
    }

    /**
     * Unlike updateIcon, this also stores the item. Both swap the texture only when an icon
     * drawable already exists.
     */
    public void updateShortcut(ShortcutInfo info) {
        shortcutInfo = info;
        updateShortcutIcon(info);
    }

    public void refreshIcon(ShortcutInfo info) {
        updateShortcutIcon(info);
    }

    public void updateTexture(ShortcutInfo info) {
        updateShortcutIcon(info);
    }

    public void updateModel(ShortcutInfo info) {
        updateShortcutIcon(info);
    }

    public void setIcon(String stringId, Bitmap bitmap) {
        setIconBitmap(stringId, bitmap);
    }

    public void setTexture(String stringId, Bitmap bitmap) {
        setIconBitmap(stringId, bitmap);
    }

    public void setContent(String stringId, Bitmap bitmap) {
        setIconBitmap(stringId, bitmap);
    }

    public void updateIcon(String stringId, Bitmap bitmap) {
        updateIconBitmap(stringId, bitmap);
    }

    public void updateContent(String stringId, Bitmap bitmap) {
        updateIconBitmap(stringId, bitmap);
    }

    /** The count shown in the badge of the icon (missed calls, messages). */
    public void setNotificationCount(int count) {
        setBadgeCount(count);
    }

    /** The "not installed" cover of an item whose app is not there. */
    public void setNotInstalled(boolean notInstalled) {
        setUndownCoverVisible(notInstalled);
    }

    public void setUninstalledMark(boolean uninstalled) {
        setUndownCoverVisible(uninstalled);
    }

    /** The "new" mark of an item that has an update. */
    public void setNewMark(boolean mark) {
        // The new mark is shown with the update cover at the bottom-right.
        newMark = mark;
        setUpdateCoverVisible(mark);
    }

    public void setInstallMark(boolean mark) {
        installMark = mark;
        invalidate();
    }

    /** The "hot" mark of a recommended item. */
    public void setHotMark(boolean mark) {
        // The hot mark is shown with the ad drawable at the top-right.
        setAdVisible(mark);
    }

    public void setManualMark(boolean mark) {
        manualMark = mark;
        invalidate();
    }

    public void setManual(boolean manual) {
        setManualMark(manual);
    }

    public void setProductManual(boolean manual) {
        productManual = manual;
        invalidate();
    }

    public void setModelType(int type) {
        modelType = type;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setModelMode(int mode) {
        modelMode = mode;
        invalidate();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        invalidate();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        invalidate();
    }

    public void setAnimationMode(int mode) {
        animationMode = mode;
    }

    public void setBackgroundType(int type) {
        backgroundType = type;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        setTouchEnabled(touchable);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setModelEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setRotatable(boolean rotatable) {
        setRotationEnabled(rotatable);
    }

    public void setAutoRotate(boolean rotate) {
        setRotationEnabled(rotate);
    }

    public void setLightEnabled(boolean enabled) {
        lightEnabled = enabled;
        invalidate();
    }

    public void setUseBitmaps(boolean use) {
        useBitmaps = use;
    }

    /** The size of the icon drawn, in pixels. */
    public void setIconSize(int iconSize) {
        // Only the icon's bounds follow the new size. The badge, covers, preview and shared rings
        // keep the bounds they were given before.
        size = iconSize;
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, size, size);
        }
        requestLayout();
    }

    public void setIconWidth(int width) {
        setIconSize(width);
    }

    /** A drawable drawn over the icon. */
    public void setCover(Drawable cover) {
        // Sets or clears the preview bitmap. A cover that is not a BitmapDrawable is ignored.
        if (cover != null) {
            setIconDrawable(cover);
        } else {
            clearIconDrawable();
        }
    }

    /** Same as startFadeTransition: the icon fades into the new bitmap. */
    public void startReplaceAnimation(Bitmap bitmap, boolean recycle, long start) {
        startFadeTransition(bitmap, recycle, start);
    }

    /** The callback told when the click animation of this model ends. */
    public void setClickAnimationCallback(ModelClickListener callback) {
        // All four of these setters write the same field, which performClick and
        // performClickAnimation read.
        clickCallback = callback;
    }

    public void setGatherCallback(ModelClickListener callback) {
        clickCallback = callback;
    }

    public void setModelClickListener(ModelClickListener listener) {
        clickCallback = listener;
    }

    public void setOnModelClickListener(ModelClickListener listener) {
        clickCallback = listener;
    }

    /** Runs the click animation; the callback (else the one set before) hears when it ends. */
    public void performClickAnimation(ModelClickListener callback) {
        // A null argument falls back to the stored click callback. If that is also null, the
        // effect runs without notifying anyone.
        startAnimation(callback != null ? callback : clickCallback);
    }

    public void startClickAnimation(ModelClickListener callback) {
        performClickAnimation(callback);
    }

    public void startGatherAnimation(ModelClickListener callback) {
        performClickAnimation(callback);
    }

    public void playGatherAnimation(ModelClickListener callback) {
        performClickAnimation(callback);
    }

    /** Runs the click animation and then has the listener launch the item. */
    public void setItemClickListener(final OnItemClickListener listener) {
        // Calling this starts the effect right away instead of storing the listener. The
        // listener's item click runs when the effect ends.
        startAnimation(new FolderGatherCallback() {
            @Override
            public void onEffectFinished() {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }

    @Override
    public boolean performClick() {
        // The effect plays only when a click callback is set and the view is enabled. The base
        // performClick runs in every case, right after the effect starts.
        if (clickCallback != null && isEnabled()) {
            performClickAnimation(clickCallback);
        }
        return super.performClick();
    }

    public void bindIcon(String stringId, Bitmap bitmap) {
        setIconBitmap(stringId, bitmap);
    }

    /** Draws the model again. */
    public void refresh() {
        invalidate();
    }
}
