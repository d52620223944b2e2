/*
 * Inflates the popup dialog layout with the GL inflater, then measures it and lays it out to check
 * the structure and order of its views.
 */
package com.elrilia.gl.widget.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.MeasureSpec;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.R;

/**
 * A plain Application is used, so the launcher's own application class is not started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GLLayoutInflaterTest {
	@Test
	public void popupDialogLayoutIsBuiltAsThePopupLayerInflatesIt() {
		Context context = RuntimeEnvironment.getApplication();
		GLView root = GLLayoutInflater.from(context).inflate(R.layout.popup_dialog_layer, null);
		assertTrue(root instanceof GLLinearLayout);
		GLTextViewWrapper ok = (GLTextViewWrapper) root.findViewById(R.id.okbutton);
		GLTextViewWrapper cancel = (GLTextViewWrapper) root.findViewById(R.id.canclebutton);
		// The button texts come from the string resources and are compared after toString.
		assertEquals(context.getString(R.string.ok), ok.getText().toString());
		assertEquals(context.getString(R.string.cancel), cancel.getText().toString());
		// The two buttons share one horizontal row inside the vertical root.
		GLLinearLayout buttons = (GLLinearLayout) ok.getGLParent();
		assertEquals(GLLinearLayout.HORIZONTAL, buttons.getOrientation());
		assertEquals(GLLinearLayout.VERTICAL, ((GLLinearLayout) root).getOrientation());

		// The width is fixed at 480 and the height is at most 800.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		// Laying out at the measured height gives the views real positions for the checks below.
		root.layout(0, 0, 480, root.getMeasuredHeight());
		// the buttons row sits under the text and the 1 px line; ok comes after cancel in the row
		GLView line = root.findViewById(R.id.button_line1);
		assertEquals(1, line.getHeight());
		assertTrue(buttons.getTop() >= line.getBottom());
		assertTrue(ok.getLeft() >= cancel.getRight());
	}
}
