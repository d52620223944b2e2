/*
 * Shows a panel for replacing the icon of a workspace shortcut or user folder with an icon from an
 * installed theme, a blurred image, or the item's default icon. bindView must run first: it takes
 * the GL view and its ItemInfo and keeps the default bitmap. loadThemes then builds the theme list
 * and chooses selectedIndex, and showSelectedTheme, selectTheme or loadFolderThemes fill the paged
 * grid from iconCache or start a ThemeIconLoader. A grid click, a reset or applyBlurredIcon writes
 * the custom icon fields into itemInfo, saves them in the way sourceType selects, and fades the
 * panel out. The animation callbacks keep the animating flag, which makes the click and touch
 * handlers return early; the end of the fade-out notifies the launcher screen and schedules
 * follow-up tasks.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.util.AppUtils;

import com.elrilia.util.BitmapUtils;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.ThemeManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.folder.FolderView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.theme.ThemeDataProvider;
import com.elrilia.nextlauncher.theme.ThemeEntry;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.theme.value.DrawableThemeItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IconReplaceView extends RelativeLayout implements View.OnClickListener,
		Animation.AnimationListener, AdapterView.OnItemClickListener, TouchInterceptor,
		IconDragListener {
	public static boolean sForceReload = false;

	AbsScrollGridView gridView;
	private ListView themeListView;
	private ThemeListAdapter adapter;
	/**
	 * Theme objects built by loadThemes, in the order of the theme list rows; a position here is
	 * also the key into iconCache.
	 */
	private List themes;
	/**
	 * Maps a theme position to its list of grid icons, and the key -1 to the folder icons of all
	 * themes; loadThemes replaces it so old positions are not reused.
	 */
	SparseArray iconCache;

	private TextView defaultNameView;
	ImageView defaultIconView;
	private TextView themeNameText;
	private ImageView downImageView;
	/**
	 * Icon of the bound item at bind time; the reset button puts it back.
	 */
	private Bitmap defaultBitmap;
	private TextView themeNameView;
	private Button resetButton;
	LineSliderIndicator indicator;
	private View changeThemeButton;
	private View customButton;
	private View downloadButton;

	private ItemInfo itemInfo;
	private int selectedIndex = 0;
	Bitmap selectedIcon;
	/**
	 * Set by markChanged; when the fade-out ends it decides whether ScrollToIconTask is posted.
	 */
	private boolean iconChanged = false;
	boolean themeChanged = false;
	/**
	 * True when the item's cached icon was recycled and bindView rebuilt it from native memory; a
	 * RecycleIconTask is posted after the fade-out.
	 */
	private boolean wasRecycled = false;
	/**
	 * Decides where a change is saved: 1 and 307 go to the workspace store, 6 with a shortcut goes
	 * to the folder, and any other value is sent as message 2016.
	 */
	private int sourceType = 1;
	private boolean resetPending = false;
	/**
	 * Set by reload for source type 6 and cleared by showSelectedTheme; callers read it through
	 * isPendingGridRefresh.
	 */
	private boolean pendingGridRefresh = false;

	GLModel3DView modelView;
	GLView glView;
	Handler handler;
	/**
	 * Non-null while a theme's icons are loading; selectTheme starts a loader only when this is
	 * null.
	 */
	ThemeIconLoader loadTask = null;

	/**
	 * Folder that applyFolderUpdate adds the shortcut to when sourceType is 6.
	 */
	private long folderId;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private Animation listFadeInAnimation;
	private Animation listFadeOutAnimation;
	private boolean animating;

	public IconReplaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ReplaceMessageHandler(this);

		// 0xd0000000 is ARGB black with alpha 208 of 255, a mostly opaque dark backdrop.
		if (ModelFlags.getModel()) {
			setBackgroundColor(0xd0000000);
		}
	}

	public void setSourceType(int param) {
		sourceType = param;
	}

	public void setFolderId(long id) {
		folderId = id;
	}

	/**
	 * Handles both lists. A theme-list row either switches the grid to that theme or, for a
	 * folder, loads the folder icons of all themes, and then closes the list. A grid cell applies
	 * the icon it shows. The cell's ImageView must hold a BitmapDrawable and its tag must be an
	 * IconViewTag.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (animating)
			return;
		if (parent == themeListView) {
			if (itemInfo instanceof UserFolderInfo) {
				changeThemeButton.setVisibility(View.INVISIBLE);
				loadFolderThemes();
			} else {
				selectTheme(position);
			}
			showThemeList(false);
		} else {
			ImageView imageView = (ImageView) view.findViewById(R.id.image);

			IconViewTag tag = (IconViewTag) view.getTag();
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();

			selectedIcon = LauncherApplication.getAppIconCache().createIconBitmap(bitmap);
			// markChanged runs before iconTypeCustom is set to 5 below, so it tests the custom
			// type the item had before this click.
			markChanged();

			if (itemInfo instanceof ShortcutInfo) {
				// The raw theme bitmap is saved as PNG bytes, not the resized selectedIcon; PNG
				// ignores the quality value of 100.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				ShortcutInfo shortcut = (ShortcutInfo) itemInfo;
				shortcut.setIcon(selectedIcon);

				GuideSettings settings = GuideSettings
						.getInstance(getContext());
				// Happens only once: the first time a shortcut whose intent has this theme action
				// gets a theme icon, the guide flag is turned off and message 1141 is sent.
				if (settings
						.isEnabled("FIRST_THEME_ICON_LIGHT")
						&& shortcut.intent != null && "com.evrotia.intent.action.THEME"
						.equals(shortcut.intent.getAction())) {
					settings.disable("FIRST_THEME_ICON_LIGHT");
					LauncherApplication.sendMessage(1,
							getContext(), 1141, 0, (Object)null);
				}
				itemInfo.iconTypeCustom = 5;
				itemInfo.iconPackageCustom = tag.label;
				itemInfo.iconPathCustom = tag.identifier;
				itemInfo.iconBitmapCustom = stream.toByteArray();
			} else if (itemInfo instanceof UserFolderInfo) {
				// Loads the theme's GL folder drawables so an open folder view shows the new icon
				// at once.
				if (glView instanceof FolderViewContainer) {
					GLDrawable folderIcon = FolderView.loadDrawable(tag.label,
							"folder_icon");
					GLDrawable folderIconFace = FolderView.loadDrawable(
							tag.label, "folder_icon_face");
					FolderView folder = (FolderView) ((FolderViewContainer) glView)
							.getFolderContent();
					folder.setFolderDrawables(folderIcon, folderIconFace);
					folder.setShowPreview(true);
				}
				itemInfo.iconTypeCustom = 5;
				itemInfo.iconPackageCustom = tag.label;
				itemInfo.iconPathCustom = tag.identifier;
				ResourceIdResolver resolver = ResourceIdResolver.getInstance(getContext());
				Drawable folderIcon = resolver.getDrawable(tag.label,
						"folder_icon");
				Drawable folderIconFace = resolver.getDrawable(tag.label,
						"folder_icon_face");
				// The icon and face bytes are stored only when both theme drawables are bitmaps;
				// in any other case iconBitmapCustom and iconBitmapCustom2 keep their earlier
				// values.
				if (folderIcon != null && folderIconFace != null
						&& folderIcon instanceof BitmapDrawable
						&& folderIconFace instanceof BitmapDrawable) {

					Bitmap folderIconBitmap = ((BitmapDrawable) folderIcon)
							.getBitmap();
					Bitmap folderIconFaceBitmap = ((BitmapDrawable) folderIconFace)
							.getBitmap();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
					folderIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					itemInfo.iconBitmapCustom = stream.toByteArray();
					folderIconFaceBitmap
							.compress(Bitmap.CompressFormat.PNG, 100, stream2);
					itemInfo.iconBitmapCustom2 = stream2.toByteArray();
				}
			}

			// As in reset and blur, 1 and 307 update the database, 6 with a shortcut updates the
			// folder, and every other source type sends message 2016.
			if (sourceType == 1
					|| sourceType == 307) {
				WorkspaceStore database = LauncherApplication.getDataManager()
						.getWorkspaceStore();
				if (database != null) {
					database.updateItem(itemInfo);
				}
			} else if (sourceType != 6 || !(itemInfo instanceof ShortcutInfo)) {
				LauncherApplication.sendMessage(sourceType, null, 2016, 0,
						itemInfo);
			} else if (sourceType == 6
					&& itemInfo instanceof ShortcutInfo) {
				applyFolderUpdate();
			}
			// Starts the fade-out; onAnimationEnd does the rest of the work once it finishes.
			showView(false);

		}
	}

	/**
	 * Toggles the theme list, resets the icon, sends message 1137 with this view as its argument,
	 * or opens the theme download, depending on the button.
	 */
	@Override
	public void onClick(View view) {
		if (animating)
			return;
		if (view == changeThemeButton) {
			if (themeListView.getVisibility() == GONE) {
				showThemeList(true);
			} else {
				showThemeList(false);
			}
		} else if (view == resetButton) {

			// Reset acts only when a custom icon is set; with type 0 the panel simply fades out.
			if (itemInfo.iconTypeCustom != 0) {
				selectedIcon = defaultBitmap;
				markChanged();

				if (itemInfo instanceof ShortcutInfo) {
					ShortcutInfo shortcut = (ShortcutInfo) itemInfo;
					shortcut.setIcon(defaultBitmap);
				} else if (itemInfo instanceof UserFolderInfo) {
					// An open folder view gets the current theme's folder drawables back from the
					// shared theme source.
					if (glView instanceof FolderViewContainer) {
						GLDrawable folderIcon = IconThemeManager.getInstance()
								.sceneController.shareSource.userFolderDialog
								.getFolderIcon().getGLDrawable();
						GLDrawable folderIconFace = IconThemeManager
								.getInstance().sceneController.shareSource.userFolderDialog
								.getFolderIconFace().getGLDrawable();
						FolderView folder = (FolderView) ((FolderViewContainer) glView)
								.getFolderContent();
						folder.setFolderDrawables(folderIcon, folderIconFace);
						folder.setShowPreview(true);
					}
				}
				itemInfo.iconTypeCustom = 0;
				itemInfo.iconBitmapCustom = null;
				itemInfo.iconBitmapCustom2 = null;

				if (sourceType == 1
						|| sourceType == 307) {
					WorkspaceStore database = LauncherApplication
							.getDataManager().getWorkspaceStore();
					if (database != null) {
						database.updateItem(itemInfo);
					}
				} else if (sourceType == 6
						&& itemInfo instanceof ShortcutInfo) {
					applyFolderUpdate();
				} else {
					LauncherApplication.sendMessage(sourceType, null, 2016,
							0, itemInfo);
				}
				// Tells ScrollToIconTask, when the fade-out ends, that this change was a reset.
				resetPending = true;
			}
			showView(false);
		} else if (view == customButton) {
			LauncherApplication.sendMessage(-1, this,
					1137, 0, (Object)null);
		} else if (view == downloadButton) {
			AppUtils.startAppDownload(getContext(), "com.elrilia.nextlauncher.theme");
		}
	}

	/**
	 * Marks the icon as changed, and marks the theme as changed when the item's current custom
	 * type is 5, or is 7 with a package other than the active theme's. Example: type 7 with
	 * package "a" while theme "b" is active sets themeChanged.
	 */
	private void markChanged() {
		iconChanged = true;
		if (itemInfo.iconTypeCustom == 5
				|| (itemInfo.iconTypeCustom == 7 && !itemInfo.iconPackageCustom
						.equals(LauncherApplication.getThemeManager().currentTheme
								.getPackageName()))) {
			themeChanged = true;
		}
	}

	/**
	 * Works as a back step: it closes an open theme list first, and otherwise hides the whole
	 * panel.
	 */
	public void toggleThemeList() {
		if (animating)
			return;
		if (themeListView.getVisibility() == VISIBLE) {
			showThemeList(false);
		} else {
			showView(false);
		}
	}

	/**
	 * The GL view's tag must be an ItemInfo. For a shortcut, a recycled cache bitmap is rebuilt
	 * from native memory, and otherwise it is copied as an immutable ARGB_8888 bitmap, so
	 * defaultBitmap stays separate from the cached one. For any other item type the icon view is
	 * cleared and defaultBitmap keeps its last value.
	 */
	public void bindView(Object view) {
		GLView glview = (GLView) view;
		this.glView = glview;
		this.modelView = (GLModel3DView) glview.findViewById(R.id.model);

		itemInfo = (ItemInfo) glview.getTag();
		defaultNameView.setText(itemInfo.getTitle());
		Bitmap bitmap = null;
		if (itemInfo instanceof ShortcutInfo) {
			Bitmap sourceBitmap = LauncherApplication.getAppIconCache()
					.getItemIcon(itemInfo);
			if (sourceBitmap.isRecycled()) {
				bitmap = BitmapTexture.restoreBitmapFromNativeMemory(sourceBitmap);
				wasRecycled = true;
			} else {
				bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			defaultBitmap = bitmap;
		} else if (itemInfo instanceof UserFolderInfo) {
			bitmap = IconThemeManager.getInstance().sceneController.shareSource
					.userFolderDialog.getFolderIcon().getBitmap();
			defaultBitmap = bitmap;
		}
		defaultIconView.setImageBitmap(bitmap);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gridView = (AbsScrollGridView) findViewById(R.id.gridview);
		defaultNameView = (TextView) findViewById(R.id.defaultName);
		defaultIconView = (ImageView) findViewById(R.id.defaultIcon);
		themeNameView = (TextView) findViewById(R.id.themeName);
		themeListView = (ListView) findViewById(R.id.themeList);
		resetButton = (Button) findViewById(R.id.reset);
		indicator = (LineSliderIndicator) findViewById(R.id.indicator);
		customButton = findViewById(R.id.customBtn);
		downloadButton = findViewById(R.id.download);
		changeThemeButton = findViewById(R.id.changeThemeBtn);

		// Looks up the same view as themeNameView, since both use R.id.themeName.
		themeNameText = (TextView) findViewById(R.id.themeName);
		downImageView = (ImageView) findViewById(R.id.downImageView);

		gridView.setScrollEnabled(true);
		gridView.setPageListener(this);
		gridView.setTouchInterceptor(this);
		gridView.setOnItemClickListener(this);

		resetButton.setOnClickListener(this);
		themeListView.setOnItemClickListener(this);
		customButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		changeThemeButton.setOnClickListener(this);

		ThemeDataProvider style = IconThemeManager.getInstance().sceneController.getDataProvider();
		indicator.setDrawables(style.getPageIndicator().getDrawable(), style.getPageIndicatorFocus()
				.getDrawable());
		// Starts with three pages until a grid fill reports the real count.
		indicator.setCount(3);

		if (LauncherApplication.getSettingsManager().getScreenSettings().isFullScreen()) {
			setPadding(0, 0, 0, 0);
		} else {
			// Leaves room for the status bar when the launcher is not full screen.
			setPadding(0, WorkspaceUtils.getStatusBarHeight(getContext()), 0, 0);
		}
		layoutGrid();
	}

	/**
	 * Grid height is the screen height minus two bar heights, the indicator height and the status
	 * bar height. Example: 1920 - 2*150 - 30 - 75 = 1515 pixels for the cells.
	 */
	private void layoutGrid() {
		final int screenWidth = ScreenUtil.screenWidth;
		final int screenHeight = ScreenUtil.screenHeight;
		final float indicatorHeight = getResources().getDimension(
				R.dimen.icon_replace_default_bar_height);
		final int iconSize = (int) getResources().getDimension(
				R.dimen.icon_replace_icon_total_size);
		final float statebarHeight = getResources().getDimension(
				R.dimen.state_bar_height);
		int effectiveHeight = (int) (screenHeight - 2 * indicatorHeight
				- getResources().getDimension(R.dimen.icon_replace_indicator_height) - statebarHeight);

		gridView.setGridMetrics(screenWidth, effectiveHeight, iconSize,
				iconSize);
		gridView.setExtraSpace(getResources().getDimensionPixelSize(
				R.dimen.icon_replace_line_height));
	}

	/**
	 * Rebuilds the theme list from the scanner. Launcher packages use the entry title, and other
	 * packages use their app label, or the package name when the package can't be found. When
	 * allThemes is false and a list already exists, the theme picked before is found again by
	 * package name. Example: a picked theme that moves from index 2 to 4 after an install gives
	 * selectedIndex 4. If it is not found, or allThemes is true, the index of the active theme is
	 * used, or 0 when the active theme is not listed.
	 */
	public void loadThemes(boolean reload, boolean allThemes) {
		ArrayList tempList = LauncherApplication.getThemeScanner().getThemesRefreshed(reload);
		String lastTheme = "";
		if (!allThemes
				&& themes != null
				&& selectedIndex < themes.size()) {
			lastTheme = ((Theme) themes.get(selectedIndex)).getPackageName();
		}
		themes = new ArrayList();
		int startIndex = 0;

		PackageManager pm = getContext().getPackageManager();
		String currentThemePkgName = LauncherApplication
				.getThemeManager().currentTheme.getPackageName();
		int lastSelection = 0;
		for (int i = 0, n = tempList.size(); i < n; i++) {
			ThemeEntry theme = (ThemeEntry) tempList.get(i);
			Theme info = new Theme(theme.packageName);
			info.readThemeInfomation(getContext());
			if (ThemeManager.isLauncherPackage(info.getPackageName())) {
				info.setApplicationName(theme.title.toString());
			} else {
				String name;
				try {
					ApplicationInfo app = pm.getApplicationInfo(theme.packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
					name = pm.getApplicationLabel(app).toString();
				} catch (PackageManager.NameNotFoundException e) {
					name = theme.packageName;
				}
				info.setApplicationName(name);
			}
			themes.add(info);
			if (theme.packageName.equals(currentThemePkgName)) {
				startIndex = i;
			}
			if (theme.packageName.equals(lastTheme)) {
				lastSelection = 1;
				selectedIndex = i;
			}
		}

		if (allThemes || lastSelection != 1) {
			selectedIndex = startIndex;
		}

		// Positions may have shifted, so cached icon lists are dropped.
		iconCache = new SparseArray();

		adapter = new ThemeListAdapter(this, themes);
		themeListView.setAdapter(adapter);
	}

	/**
	 * For a folder, the theme button is made non-clickable, a fixed label is shown, the arrow is
	 * hidden and the folder icons of all themes are loaded; any other item shows the theme at
	 * selectedIndex.
	 */
	public void showSelectedTheme() {
		pendingGridRefresh = false;
		if (itemInfo instanceof UserFolderInfo) {
			changeThemeButton.setClickable(false);
			themeNameText.setText(R.string.dock_edit_localthem);
			downImageView.setVisibility(View.INVISIBLE);
			loadFolderThemes();
		} else {
			selectTheme(selectedIndex);
		}
	}

	/**
	 * The theme name is updated at once. A cached icon list fills the grid and the page count
	 * right away. A miss sends message 234 and starts a loader for this position, but only if no
	 * loader is running; otherwise nothing more happens for this call.
	 */
	private void selectTheme(int position) {
		selectedIndex = position;
		List icons = (List) iconCache.get(position);
		Theme theme = (Theme) themes.get(position);
		themeNameView.setText(theme.getApplicationName());

		if (icons == null) {
			if (loadTask == null) {
				LauncherApplication.sendMessage(-1, this, 234, 0,
						(Object)null);

				loadTask = new ThemeIconLoader(this, theme, position);
				loadTask.start();
			}
		} else {
			int pages = gridView.setItems(icons);
			indicator.setCount(pages);
		}
	}

	private void loadFolderThemes() {
		// folder icons of all themes are cached under the key -1
		List icons = (List) iconCache.get(-1);
		// Only themes whose package starts with the launcher theme prefix or the default theme
		// package are checked. The default theme uses a new ShareThemeConfig instead of reading
		// share.xml. A folder icon is added only if its bitmap loads from the theme package.
		if (icons == null) {
			icons = new ArrayList();
			for (Iterator itr = themes.iterator(); itr.hasNext();) {
				Theme theme = (Theme) itr.next();
				if (theme.getPackageName().startsWith("com.elrilia.nextlauncher.theme")
						|| theme.getPackageName().startsWith(ThemeManager.DEFAULT_THEME_PACKAGE)) {
					ShareThemeConfig xmlconfig = null;
					if (!theme.getPackageName().equals(ThemeManager.DEFAULT_THEME_PACKAGE)) {
						xmlconfig = ThemeLoader.loadConfig(
								getContext(), theme, "share.xml");
					} else {
						xmlconfig = new ShareThemeConfig();
					}
					DrawableThemeItem drawable = xmlconfig.userFolderDialog.getFolderIcon().drawableValue;
					drawable.setPackageName(theme.getPackageName());
					if (drawable.loadPackageBitmap() != null) {
						icons.add(xmlconfig.userFolderDialog.getFolderIcon());
					}
				}
			}
			iconCache.put(-1, icons);
		}
		int pages = gridView.setItems(icons);
		indicator.setCount(pages);
	}

	/**
	 * Takes every touch so that nothing reaches the views behind the panel; a touch while the
	 * theme list is open closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (themeListView.getVisibility() == VISIBLE && !animating) {
			showThemeList(false);
		}
		return true;
	}

	/**
	 * The list is shown before the fade-in starts. On fade-out it stays visible until
	 * onAnimationEnd sets it to GONE. Each 300 ms animation is created once and reused.
	 */
	public void showThemeList(boolean show) {
		if (show) {
			if (listFadeInAnimation == null) {
				listFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
				listFadeInAnimation.setDuration(300);
				listFadeInAnimation.setAnimationListener(this);
			}
			themeListView.setVisibility(VISIBLE);
			themeListView.startAnimation(listFadeInAnimation);
		} else {
			if (listFadeOutAnimation == null) {
				listFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
				listFadeOutAnimation.setDuration(300);
				listFadeOutAnimation.setAnimationListener(this);
			}
			themeListView.startAnimation(listFadeOutAnimation);
		}
	}

	public void showView(boolean show) {
		if (show) {
			if (fadeInAnimation == null) {
				fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnimation.setDuration(300);
				fadeInAnimation.setAnimationListener(this);
			}

			setVisibility(VISIBLE);
			startAnimation(fadeInAnimation);
		} else {
			// Launcher input is blocked for the fade-out; the end of a fade-in turns it back on.
			LauncherApplication.getLauncherScreen().setInputEnabled(false);

			if (fadeOutAnimation == null) {
				fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnimation.setDuration(300);
				fadeOutAnimation.setAnimationListener(this);
			}
			startAnimation(fadeOutAnimation);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	/**
	 * At the end of the fade-out, a restored icon is recycled by a posted task and the launcher
	 * screen is told that the panel is hidden. After a change, ScrollToIconTask runs 400 ms later
	 * with the reset flag, and resetPending is cleared. That branch leaves animating true; the
	 * other animations clear it when they end.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == fadeOutAnimation) {
			if (wasRecycled) {
				wasRecycled = false;
				post(new RecycleIconTask(this));
			}
			LauncherApplication.getLauncherScreen()
					.onIconReplaceHidden(sourceType);
			boolean reset = resetPending;
			if (iconChanged) {
				Runnable r = new ScrollToIconTask(this, reset);
				postDelayed(r, 400);
			}

			resetPending = false;
		} else {
			animating = false;
			if (animation == fadeInAnimation) {
				LauncherApplication.getLauncherScreen().setInputEnabled(true);
			} else if (animation == listFadeOutAnimation) {
				themeListView.setVisibility(GONE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void hide() {
		if (animating)
			return;
		showView(false);
	}

	/**
	 * LineSliderIndicator.setPosition uses only the new page.
	 */
	@Override
	public void onPageChanged(int newPage, int oldPage) {
		if (indicator != null) {
			indicator.setPosition(newPage, oldPage);
		}
	}

	/**
	 * The indicator uses the offset only in its scroll-bar mode, which needs more than 10 pages.
	 */
	@Override
	public void onScrollPositionChanged(int position) {
		if (indicator != null) {
			indicator.setScrollOffset(position);
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * Returns true to take the touch: during any animation, or when the theme list is open, in
	 * which case the list is closed; otherwise the grid handles the touch.
	 */
	@Override
	public boolean interceptTouch(MotionEvent event) {
		if (animating)
			return true;
		if (themeListView.getVisibility() == VISIBLE) {
			showThemeList(false);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Recomputes grid metrics before refilling, so a change in screen size is picked up.
	 */
	public void reload() {
		if (sourceType == 6) {
			pendingGridRefresh = true;
		}
		layoutGrid();
		if (itemInfo instanceof UserFolderInfo) {
			changeThemeButton.setVisibility(View.INVISIBLE);
			loadFolderThemes();
		} else {
			selectTheme(selectedIndex);
		}
	}

	/**
	 * Rescans themes and keeps the selection where possible. When the panel is visible, an index
	 * past the end of the new list falls back to 0 before the grid is refilled.
	 */
	public void refreshThemes() {
		loadThemes(true, false);
		adapter.notifyDataSetChanged();
		if (getVisibility() == VISIBLE) {
			selectedIndex = selectedIndex < themes.size() ? selectedIndex : 0;
			if (itemInfo instanceof UserFolderInfo) {
				changeThemeButton.setVisibility(View.INVISIBLE);
				loadFolderThemes();
			} else {
				selectTheme(selectedIndex);
			}
		}
	}

	/**
	 * Ignored during an animation or for a null or recycled bitmap. The input bitmap is recycled
	 * here after it is transformed, so the caller must not use it afterwards. The saved bytes are
	 * the PNG of the transformed image. For a folder, the package and second image are cleared
	 * only when an open folder view is bound.
	 */
	public void applyBlurredIcon(Bitmap icon) {
		if (animating || icon == null || icon.isRecycled())
			return;
		Bitmap result = BitmapUtils.transformIcon(icon, 10);
		icon.recycle();
		icon = result;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
		selectedIcon = LauncherApplication.getAppIconCache().createIconBitmap(icon);
		markChanged();

		if (itemInfo instanceof ShortcutInfo) {
			ShortcutInfo shortcut = (ShortcutInfo) itemInfo;
			shortcut.setIcon(selectedIcon);

		} else if (itemInfo instanceof UserFolderInfo) {
			if (glView instanceof FolderViewContainer) {

				FolderView folder = (FolderView) ((FolderViewContainer) glView)
						.getFolderContent();
				folder.setFolderDrawables(new BitmapDrawable(icon), null);
				folder.setShowPreview(false);

				itemInfo.iconPackageCustom = null;
				itemInfo.iconBitmapCustom2 = null;
			}
		}

		itemInfo.iconTypeCustom = 5;
		itemInfo.iconBitmapCustom = stream.toByteArray();

		if (sourceType == 1
				|| sourceType == 307) {
			WorkspaceStore database = LauncherApplication.getDataManager()
					.getWorkspaceStore();
			if (database != null) {
				database.updateItem(itemInfo);
			}
		} else if (sourceType == 6
				&& itemInfo instanceof ShortcutInfo) {
			applyFolderUpdate();
		} else {
			LauncherApplication.sendMessage(sourceType, null,
					2016, 0, itemInfo);
		}

		showView(false);
	}

	/**
	 * Frees the adapter's theme resources and the grid's cache; the grid must be an
	 * IconReplaceGridView.
	 */
	public void release() {
		if (adapter != null) {
			adapter.releaseThemes();
		}
		if (gridView != null)
			((IconReplaceGridView) gridView).clearCache();

	}

	public boolean isPendingGridRefresh() {
		return pendingGridRefresh;
	}

	/**
	 * Adds the edited shortcut to folder folderId, then refreshes the folder dialog on layer 6 if
	 * that layer and its container exist.
	 */
	private void applyFolderUpdate() {
		FolderDataManager manager = FolderDataManager.getInstance();
		manager.addToFolder(folderId, (ShortcutInfo) itemInfo);
		LauncherScreen ls = LauncherApplication.getLauncherScreen();
		if (ls != null && ls.getLayer(6) != null) {
			FolderViewContainer container = ((UserFolderDialog) ls.getLayer(6))
					.getFolderContainer();
			if (container != null)
				container.refreshFolder();
		}
	}
}
