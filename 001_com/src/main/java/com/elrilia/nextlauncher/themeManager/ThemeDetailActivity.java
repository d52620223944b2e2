/*
 * Shows the details of one theme chosen through intent extras. onCreate stores the instance in the
 * static current and isRunning fields, sets the orientation flag, registers the purchase receiver
 * and inflates the detail view. It then builds the theme along one of three routes: a featured
 * theme made locally (detailModel 1), an installed theme looked up by package (themeType 1), or a
 * theme from the ThemeManager combined with a ThemeBean built from the intent. onResume and
 * configuration changes pass the theme to the detail view again. onDestroy unregisters the
 * receivers and clears the static reference.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.language.widget.DeskActivity;
import com.elrilia.theme.Theme;
import com.elrilia.theme.info.bean.ThemeBean;
import com.elrilia.theme.core.zip.ThemeUtils;
import com.elrilia.theme.locker.util.ZipThemeParser;

import java.util.ArrayList;

public class ThemeDetailActivity extends DeskActivity {
	ThemeDetailView detailView;
	Theme theme;
	String packageName;
	private int detailModel;
	private int themeType;
	private boolean isZipTheme = false;
	private ThemeBean themeBean = null;
	private String zipFileName = null;
	private String zipFilePath = null;

	private BroadcastReceiver packageReceiver;
	private BroadcastReceiver purchaseReceiver;
	private Handler handler = new ThemeDetailHandler(this);
	/**
	 * Set true in onCreate and false in onDestroy.
	 */
	public static boolean isRunning = false;

	/**
	 * Holds the latest created instance. onDestroy clears it only while it still points to the
	 * instance being destroyed, so destroying an older screen leaves a newer one closable.
	 */
	private static ThemeDetailActivity current;

	/**
	 * Closes the detail screen that is showing, if any.
	 */
	public static void close() {
		if (current != null) {
			current.finish();
		}
	}

	public static void killProcess() {
		// Ends the whole app process, not just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns false when no bean could be built. onCreate then leaves theme unset, skips
	 * hideLoading and registers no package receiver.
	 */
	private boolean loadThemeFromIntent() {
		isZipTheme = getIntent().getBooleanExtra("IS_ZIP_THEME", false);
		// This one package gets a built-in default bean instead of one parsed from a zip or loaded
		// from the package.
		if ("com.evrotia.goscreenlock".equals(packageName)) {
			themeBean = new ThemeBean();
			themeBean.setThemeName(getResources().getString(R.string.locker_default_theme));
			themeBean.setThemeId("default");
			themeBean.setThumbnail("thumb.jpg");
			themeBean.isDefaultTheme = true;
			themeBean.isInstalled = true;
			themeBean.attachPackage(this, "com.evrotia.goscreenlock");
			themeBean.setAuthor("author@mail.example");
			themeBean.setFreeTheme(true);
			themeBean.setPurchased(true);
			themeBean.setVisible(true);
		} else {
			if (isZipTheme) {
				zipFileName = getIntent().getStringExtra("ZIP_FILE_NAME");
				// The extra holds only a file name; prefixing ThemeUtils.themeDir gives the full
				// path, which is also stored as the bean's zip path.
				zipFileName = ThemeUtils.themeDir + zipFileName;
				zipFilePath = zipFileName;
				boolean loadfail = true;
				if (zipFileName != null) {
					// The bean is parsed from the archive, then given its path and loaded with the
					// archive's resources, in that order.
					themeBean = ZipThemeParser.parse(getApplicationContext(), packageName, (Object) zipFileName, 8);
					themeBean.setZipPath(zipFilePath);
					themeBean.loadZipResources(getApplicationContext(), zipFileName);
					loadfail = false;
				}

				if (loadfail) {
					return false;
				}
			} else {
				// For an installed package, a null bean ends the route with false; otherwise the
				// bean is marked installed and bound to the package.
				themeBean = ThemeManager.loadThemeBean(this, packageName);
				if (themeBean == null) {
					return false;
				}
				themeBean.isInstalled = true;
				themeBean.attachPackage(this, packageName);
			}
		}
		applyThemeBean(themeBean);
		return true;
	}

	private void applyThemeBean(ThemeBean bean) {
	}

	private void registerPackageReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		// Listens for add and remove broadcasts with package: data, at the highest priority value.
		intentFilter.setPriority(Integer.MAX_VALUE);
		packageReceiver = new PackageChangeReceiver(this);
		try {
			// If registering throws, the receiver is unregistered and registered once more. A
			// second failure is only printed, so the receiver stays unregistered.
			this.registerReceiver(packageReceiver, intentFilter);
		} catch (Throwable e) {
			try {
				this.unregisterReceiver(packageReceiver);
				this.registerReceiver(packageReceiver, intentFilter);
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
		}
	}

	private void registerPurchaseReceiver() {
		IntentFilter purchaseFilter = new IntentFilter();
		purchaseFilter.addAction("com.elrilia.nextlauncher.theme.ACTION_THEME_PURCHASE_SUCCESS");
		purchaseReceiver = new PurchaseSuccessReceiver(this);
		try {
			// Same retry pattern as the package receiver, for the purchase-success broadcast.
			this.registerReceiver(purchaseReceiver, purchaseFilter);
		} catch (Throwable e) {
			try {
				this.unregisterReceiver(purchaseReceiver);
				this.registerReceiver(purchaseReceiver, purchaseFilter);
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
		}
	}

	private void updateSpaceOrientation() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A square screen counts as portrait, e.g. 1080x1080 gives isPortrait true.
		if (metrics.widthPixels <= metrics.heightPixels) {
			SpaceCalculator.isPortrait = true;
		} else {
			SpaceCalculator.isPortrait = false;
		}
	}

	private void showLoading() {
		// Loading and content are shown one at a time; hideLoading is the exact inverse.
		detailView.findViewById(R.id.theme_detail_loading).setVisibility(View.VISIBLE);
		detailView.findViewById(R.id.detail_buttons).setVisibility(View.GONE);
		detailView.findViewById(R.id.theme_detail).setVisibility(View.GONE);
	}

	final void hideLoading() {
		detailView.findViewById(R.id.theme_detail_loading).setVisibility(View.GONE);
		detailView.findViewById(R.id.detail_buttons).setVisibility(View.VISIBLE);
		detailView.findViewById(R.id.theme_detail).setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same width-versus-height rule as updateSpaceOrientation, set through the setter. The
		// theme is then shown again so the layout follows the new orientation.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (metrics.widthPixels <= metrics.heightPixels) {
			SpaceCalculator.setIsPortrait(true);
		} else {
			SpaceCalculator.setIsPortrait(false);
		}

		detailView.showTheme(theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		current = this;
		updateSpaceOrientation();
		// The purchase receiver is always registered; the package receiver is registered only on
		// the installed and bean routes.
		registerPurchaseReceiver();
		LayoutInflater inflater = LayoutInflater.from(this);
		detailView = (ThemeDetailView) inflater.inflate(R.layout.theme_detail, null);
		setContentView(detailView);
		detailView.setActivity(this);
		Intent intent = getIntent();
		// Defaults when extras are missing: detailModel 0, themeType 1, position 0.
		detailModel = intent.getIntExtra("detailModel", 0);
		themeType = intent.getIntExtra("themeType", 1);
		int index = intent.getIntExtra("extra_theme_position", 0);
		detailView.setThemePosition(index);
		packageName = intent.getStringExtra("pkgname");
		if (detailModel == 1) {
			// the featured theme is built locally and stored in the field
			Theme featuredTheme = new Theme();
			featuredTheme.setPackageName(packageName);
			featuredTheme.setThemeType(0);
			featuredTheme.setFeaturedId(intent.getIntExtra("id", 0));
			theme = featuredTheme;
			if (theme != null) {
				hideLoading();
			} else {
				showLoading();
			}
		} else {
			if (themeType == 1) {
				hideLoading();
				registerPackageReceiver();
				// hideLoading and receiver registration run before the lookup, so they happen even
				// if the lookup finds nothing.
				theme = ThemeManager.getInstance().getTheme(packageName);
			} else {
				if (loadThemeFromIntent()) {
					hideLoading();
					registerPackageReceiver();
					theme = ThemeManager.getInstance().getTheme(packageName);
					// Marks the theme as type 3 and attaches the bean. The bean's previews are
					// copied into a list, e.g. three previews give a three-element list, while an
					// empty array leaves the theme's previews unchanged.
					theme.setThemeType(3);
					theme.setLockerThemeBean(themeBean);
					String[] preview = themeBean.getPreviews();
					int previewCount = preview.length;
					if (previewCount > 0) {
						ArrayList<String> previewArrayList = new ArrayList<String>(previewCount);
						for (int i = 0; i < previewCount; i++) {
							previewArrayList.add(themeBean.getPreviews()[i]);
						}
						theme.setPreview(previewArrayList);
					}
					theme.setThemeInfo(themeBean.getThemeInfo());
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		if (current == this) {
			current = null;
		}
		// The detail view is destroyed before the receivers are unregistered. Only
		// purchaseReceiver is reset to null afterwards.
		detailView.destroy();
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		if (purchaseReceiver != null) {
			unregisterReceiver(purchaseReceiver);
			purchaseReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the theme from onCreate, possibly null, is shown again each
		// time.
		detailView.showTheme(theme);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is forwarded to the detail view. super.onKeyUp is never called, and
		// returning false for every key marks none as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && detailView != null) {
			detailView.onBackKeyUp();
		}
		return false;
	}

}
