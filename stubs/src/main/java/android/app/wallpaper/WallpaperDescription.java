// Stand-in for android.app.wallpaper.WallpaperDescription (API 36): Robolectric 4.18.1's ShadowWallpaperManager names it, and android-all 15 lacks it, so WallpaperManager cannot load without it.
package android.app.wallpaper;

/**
 * Has no members in this stub, unlike the platform class.
 */
public final class WallpaperDescription {
}
