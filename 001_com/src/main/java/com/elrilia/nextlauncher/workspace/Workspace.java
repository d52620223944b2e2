package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewGroup;

public class Workspace extends GLViewGroup {
	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
