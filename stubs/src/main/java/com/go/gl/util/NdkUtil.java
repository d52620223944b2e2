// Stand-in for the com.go.gl engine: native helpers; here only the OpenGL ES 2.0 check.
package com.go.gl.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class NdkUtil {
	private static boolean sGLES20;

	/** Records whether the device supports OpenGL ES 2.0. */
	public static boolean detectGLES20(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am != null ? am.getDeviceConfigurationInfo() : null;
		sGLES20 = info != null && info.reqGlEsVersion >= 0x20000;
		return sGLES20;
	}

	public static boolean isGLES20() {
		return sGLES20;
	}
}
