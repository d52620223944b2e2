// Stand-in for the com.go.gl engine: copies of Android's internal styleable arrays the GL widgets read.
package com.go.gl.view;

public final class com_android_internal_R_styleable {
	/** entries, divider, dividerHeight, headerDividersEnabled, footerDividersEnabled (in attribute id order). */
	public static final int[] ListView = {android.R.attr.entries, android.R.attr.divider, android.R.attr.dividerHeight, android.R.attr.headerDividersEnabled,
			android.R.attr.footerDividersEnabled};

	private com_android_internal_R_styleable() {
	}
}
