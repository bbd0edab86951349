package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its methods, so on SDK 35 WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
