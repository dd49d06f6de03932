// Stand-in, compiled into the tests only: Robolectric 4.18.1's WallpaperManager shadow names this
// SDK 36 class, which SDK 35 lacks, so WallpaperManager fails to load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
