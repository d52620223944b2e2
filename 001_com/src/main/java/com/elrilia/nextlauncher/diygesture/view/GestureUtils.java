/*
 * Static helpers for the gesture-adding screens: they size the gesture panel, launch the action
 * chooser, and turn chooser results into saved GestureItems. handleActivityResult is called with
 * the drawn gesture and maps each request code to an item: type 1 with the gesture_app tag, type 2
 * with the gesture_goshortcut tag and a URI, or type 3 with the gesture_shortcut tag and a
 * resolved shortcut intent. saveGesture stores the item and reports the outcome. The last two
 * helpers animate values and decorate stroke paths.
 */
package com.elrilia.nextlauncher.diygesture.view;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureStroke;
import android.graphics.Path;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrilia.data.GestureItem;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.pref.settings.ShortcutResolver;
import com.elrilia.nextlauncher.preference.activity.ChooseGestureActionActivity;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;

public class GestureUtils {
	/**
	 * 显示手势入口
	 */
	public static void startChooser(Context context) {
		// The context must be an Activity, because it is cast to call startActivityForResult. The
		// result returns to that activity with request code 1301, which both handleActivityResult
		// and MyGesture handle.
		Intent intent = new Intent(context, ChooseGestureActionActivity.class);
		intent.putExtra("is_diy_gesture", true);
		((Activity) context).startActivityForResult(intent, 1301);
	}
	
	/**
	 * 根据平板/手机及横竖屏设置手势页面大小
	 */
	@SuppressWarnings("deprecation")
	public static void setLayoutSize(Context context, LinearLayout layout) {
		// Large screens get a square panel of size dialog_width_pad. Phones use
		// gesture_ui_layout_height as the width in landscape or as the height in portrait, and
		// fill the parent on the other axis.
		LinearLayout.LayoutParams params;
		if (ScreenUtil.isLargeScreen) {
			int dimenPhone = (int) context.getResources().getDimension(R.dimen.dialog_width_pad);
			params = new LinearLayout.LayoutParams(dimenPhone, dimenPhone);
		} else {
			int dimenPhone = (int) context.getResources().getDimension(R.dimen.gesture_ui_layout_height);
			Configuration config = context.getResources()
					.getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				params = new LinearLayout.LayoutParams(dimenPhone,
						LinearLayout.LayoutParams.FILL_PARENT);
			} else {
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, dimenPhone);
			}
		}
		layout.setLayoutParams(params);
	}
	
	/**
	 * 添加应用启动手势
	 */
	private static void addAppGesture(Context context, DiyGestureManager manager, Gesture gesture, Intent data) {
		// Does nothing when the result has no app_name. Otherwise it saves a type 1 item whose
		// intent is the app_intent extra, which is null when that extra is absent.
		String appName = data.getStringExtra("app_name");
		if (appName != null) {
			Intent appIntent = data.getParcelableExtra("app_intent");
			String tag = context.getResources().getString(R.string.gesture_app);
			GestureItem item = new GestureItem(appName, 1,
					appIntent, gesture);
			saveGesture(manager, item, context, tag);
		}
	}
	
	/**
	 * A null data Intent skips every case, and then the activity is not finished. Cases 10 and 13
	 * finish the activity even after a cancelled result, and case 11 does too unless an OK result
	 * lacks app_name. Case 12 forwards the returned Intent as request 13 and keeps the activity
	 * open, so the final result arrives in case 13.
	 */
	public static void handleActivityResult(Context context, DiyGestureManager manager,
			Gesture gesture, int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					addAppGesture(context, manager, gesture, data);
				}
				((Activity) context).finish();
				break;
			case 11:
				if (resultCode == Activity.RESULT_OK) {
					String name = data.getStringExtra("app_name");
					if (name == null) {
						break;
					}
					String uri = data
							.getStringExtra("nextshortcut_key");
					String tag = context.getResources().getString(
							R.string.gesture_goshortcut);
					GestureItem item = new GestureItem(name,
							2, null, gesture, uri);
					saveGesture(manager, item, context, tag);
				}
				((Activity) context).finish();
				break;
			case 12:
				if (resultCode == Activity.RESULT_OK) {
					((Activity) context).startActivityForResult(data, 13);
				}
				break;
			case 13:
				if (resultCode == Activity.RESULT_OK) {
					ShortcutInfo shortcutInfo = ShortcutResolver.resolve(
							context, data);
					if (shortcutInfo != null) {
						Intent shortcut = shortcutInfo.intent;
						String name = shortcutInfo.title;
						if (shortcut != null) {
							String tag = context.getResources().getString(
									R.string.gesture_shortcut);
							GestureItem item = new GestureItem(name,
									3, shortcut,
									gesture);
							saveGesture(manager, item, context, tag);
						}
					}
				}
				((Activity) context).finish();
				break;
			case 1301:
				if (resultCode == Activity.RESULT_OK) {
					// current_tab defaults to 1 when it is missing. Tab 0 saves an app and tab 2
					// forwards data as request 13. Any value other than 0, 1 or 2 does nothing and
					// leaves the activity open.
					int tabPosition = data.getIntExtra("current_tab", 1);
					switch (tabPosition) {
					case 0:
						addAppGesture(context, manager, gesture, data);
						((Activity) context).finish();
						break;
					case 1:
						int positon = data.getIntExtra(
								"click_position", 0);
						// Both arrays are read at the same click_position, so the names array and
						// the values array must keep the same order. ModelFlags.getModel() picks
						// which pair is used.
						int shortcutID = ModelFlags.getModel() ? R.array.sence_gesture_nextshortcut_value
								: R.array.gesture_goshortcut_value;
						int shortcutArrayID = ModelFlags.getModel() ? R.array.sence_gesture_nextshortcut
								: R.array.gesture_goshortcut;
						String[] shortcutUris = context.getResources()
								.getStringArray(shortcutID);
						String shortcutName = context.getResources()
								.getStringArray(shortcutArrayID)[positon];
						if (shortcutName != null) {
							String shortcutUri = shortcutUris[positon];
							String tag = context.getResources().getString(
									R.string.gesture_goshortcut);
							GestureItem item = new GestureItem(shortcutName,
									2, null,
									gesture, shortcutUri);
							saveGesture(manager, item, context, tag);
							((Activity) context).finish();
						}
						break;
					case 2:
						((Activity) context).startActivityForResult(data, 13);
						break;
					}
				}
				break;
			}
		}

	}

	public static void saveGesture(DiyGestureManager manager,
			GestureItem item, Context context, String tag) {
		// Only a successful addGesture opens MyGesture and touches preferences; a failure just
		// shows the failure toast.
		if (manager.addGesture(item)) {
			item.setTag(tag);
			item.setName(item.getName());
			Intent intent = new Intent(context, MyGesture.class);
			context.startActivity(intent);
			Toast.makeText(context,
					context.getResources().getString(R.string.add_new_gesture_success),
					Toast.LENGTH_SHORT).show();
			// In the diy_gesture preferences, a cancle_diygesture_time below 3 (0 when unset) is
			// raised to 100. After one successful save the stored value is therefore at least 3,
			// and later saves leave it unchanged.
			PreferenceUtil store = PreferenceUtil.getInstance();
			store.init(context, 0, "diy_gesture");
			int cancelTime = store.getInt(
				"cancle_diygesture_time", 0);
			if (cancelTime < 3) { 
				store.putInt("cancle_diygesture_time", 100);
			}
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.add_new_gesture_fail),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Cubic ease-out: delta is replaced by delta - 1, giving start + (end - start) * ((delta -
	 * 1)^3 + 1). Delta 0 gives start and delta 1 gives end. For example, start 0, end 100 and
	 * delta 0.5 give 100 * (-0.125 + 1) = 87.5.
	 */
	public static float easeOutCubic(float start, float end, float delta) {
		return (end - start) * ((delta = delta / 1 - 1) * delta * delta + 1) + start;
	}
	
	/**
	 * 在每条手势轨迹的起点添加一个圆点
	 * 
	 * @param gesture
	 * @param strokeWidth
	 */
	public static void addCirclesToStrokes(Gesture gesture, float strokeWidth) {
		// points holds x,y pairs, so entries 0 and 1 are a stroke's first point, and a circle of
		// radius strokeWidth / 2 is added there to the stroke's path. A stroke whose length field
		// is below 2, or that is null, gets no circle.
		ArrayList<GestureStroke> strokes = gesture.getStrokes();
		if (strokes != null) {
			int count = strokes.size();
			for (int i = 0; i < count; i++) {
				GestureStroke stroke = strokes.get(i);
				if (stroke != null && stroke.length >= 2) {
					float x = stroke.points[0];
					float y = stroke.points[1];
					stroke.getPath().addCircle(x, y, strokeWidth / 2,
							Path.Direction.CW);
				}
			}
		}
	}
}
