package com.elrilia.nextlauncher.appdrawer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerScratchTest {
	@Test
	public void explore() throws Exception {
		AppDrawerJobsTest.install(RuntimeEnvironment.getApplication(), "com.example.mail", "Mail", 3000L);
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		Appdrawer3D appdrawer = (Appdrawer3D) launcher.getLayer(306);
		for (int i = 0; i < 40 && (appdrawer.getAdapter() == null || appdrawer.getAdapter().getCount() < 2 || appdrawer.getWidth() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("SCRATCH before open w=" + appdrawer.getWidth() + " vis=" + appdrawer.getVisibility() + " root=" + launcher.getWindow().getDecorView().getWidth());
		launcher.showLayer(306, true);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SCRATCH open ok, w=" + appdrawer.getWidth() + " count=" + appdrawer.getAdapter().getCount());
		try {
			appdrawer.findViewById(R.id.scene_appdrawer_menu_search).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("SCRATCH search visible=" + appdrawer.searchContainer.isVisible());
		} catch (Throwable t) { System.out.println("SCRATCH search fail"); t.printStackTrace(System.out); }
		try {
			appdrawer.findViewById(R.id.scene_appdrawer_menu_hide_apps).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("SCRATCH hide ok " + com.elrilia.nextlauncher.LayerManager.getInstance().getLayer(45));
		} catch (Throwable t) { System.out.println("SCRATCH hide fail"); t.printStackTrace(System.out); }
		try {
			appdrawer.findViewById(R.id.scene_appdrawer_menu_new_folder).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("SCRATCH newfolder ok");
		} catch (Throwable t) { System.out.println("SCRATCH newfolder fail"); t.printStackTrace(System.out); }
	}
}
