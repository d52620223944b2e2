/*
 * Linear layout subclass whose only code passes the context and XML attributes to its parent
 * constructor.
 */
package com.elrilia.nextlauncher.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;

public class SmartMenuGridLayout extends GLLinearLayout
{
	public SmartMenuGridLayout(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
	}
}
