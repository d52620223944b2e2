// Stand-in for the com.go.gl engine: interpolators by type and easing, and value helpers.
package com.go.gl.animation;

import android.view.animation.Interpolator;

/**
 * Builds interpolators that apply an easing curve by type and mode, plus float helpers for
 * blending values. Ease-out mirrors ease-in as 1 - easeIn(1 - t), and ease-in-out runs ease-in on
 * each half: for CUBIC at t = 0.25 that gives 0.5³ / 2 = 0.0625. An unknown type is linear, and
 * params override the QUADRATIC exponent and the BACK and ELASTIC constants.
 */
public class InterpolatorFactory {
	public static final int LINEAR = 0;
	public static final int QUADRATIC = 1;
	public static final int CUBIC = 2;
	public static final int SINE = 3;
	public static final int QUARTIC = 4;
	public static final int QUINTIC = 5;
	public static final int EXPONENTIAL = 6;
	public static final int BACK = 7;
	public static final int ELASTIC = 8;

	public static final int EASE_IN = 0;
	public static final int EASE_OUT = 1;
	public static final int EASE_IN_OUT = 2;

	public static Interpolator getInterpolator(int type) {
		return getInterpolator(type, EASE_IN_OUT, null);
	}

	public static Interpolator getInterpolator(int type, int easing) {
		return getInterpolator(type, easing, null);
	}

	public static Interpolator getInterpolator(int type, int easing, float[] params) {
		return new EasingInterpolator(type, easing, params);
	}

	static float easeIn(int type, float t, float[] params) {
		switch (type) {
			case QUADRATIC :
				return (float) Math.pow(t, params != null && params.length > 0 ? params[0] : 2);
			case CUBIC :
				return t * t * t;
			case SINE :
				return (float) (1 - Math.cos(t * Math.PI / 2));
			case QUARTIC :
				return t * t * t * t;
			case QUINTIC :
				return t * t * t * t * t;
			case EXPONENTIAL :
				return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
			case BACK : {
				float s = params != null && params.length > 0 ? params[0] : 1.70158f;
				return t * t * ((s + 1) * t - s);
			}
			case ELASTIC : {
				if (t == 0 || t == 1) {
					return t;
				}
				float a = params != null && params.length > 0 ? params[0] : 1;
				float p = params != null && params.length > 1 ? params[1] : 0.3f;
				float s = a < 1 ? p / 4 : (float) (p / (2 * Math.PI) * Math.asin(1 / a));
				a = Math.max(a, 1);
				float u = t - 1;
				return (float) -(a * Math.pow(2, 10 * u) * Math.sin((u - s) * (2 * Math.PI) / p));
			}
			default :
				return t;
		}
	}

	static float ease(int type, int easing, float t, float[] params) {
		switch (easing) {
			case EASE_IN :
				return easeIn(type, t, params);
			case EASE_OUT :
				return 1 - easeIn(type, 1 - t, params);
			default :
				return t < 0.5f ? easeIn(type, t * 2, params) / 2 : 1 - easeIn(type, (1 - t) * 2, params) / 2;
		}
	}

	static class EasingInterpolator implements Interpolator {
		final int mType;
		final int mEasing;
		final float[] mParams;

		EasingInterpolator(int type, int easing, float[] params) {
			mType = type;
			mEasing = easing;
			mParams = params;
		}

		public float getInterpolation(float input) {
			return ease(mType, mEasing, input, mParams);
		}
	}

	/** from + (to - from) * t */
	public static float lerp(float from, float to, float t) {
		return from + (to - from) * t;
	}

	/** lerp over the part [start, end] of t, clamped to the ends. */
	public static float lerp(float from, float to, float t, float start, float end) {
		return lerp(from, to, remapTime(start, end, t));
	}

	/** Where t lies in [start, end], as 0..1, clamped. */
	public static float remapTime(float start, float end, float t) {
		if (t <= start) {
			return 0;
		}
		if (t >= end) {
			return 1;
		}
		return (t - start) / (end - start);
	}

	public static float quadraticEaseIn(float from, float to, float t) {
		return lerp(from, to, t * t);
	}

	public static float quadraticEaseOut(float from, float to, float t) {
		return lerp(from, to, t * (2 - t));
	}

	public static float cubicEaseInOut(float from, float to, float t) {
		return lerp(from, to, ease(CUBIC, EASE_IN_OUT, t, null));
	}

	public static float quarticEaseInOut(float from, float to, float t) {
		return lerp(from, to, ease(QUARTIC, EASE_IN_OUT, t, null));
	}
}
