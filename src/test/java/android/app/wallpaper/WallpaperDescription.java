package android.app.wallpaper;

// Robolectric 4.18.1's WallpaperManager shadow refers to this class, which SDK 35 lacks; without
// it Context.setWallpaper throws NoClassDefFoundError under test.
public class WallpaperDescription {
}
