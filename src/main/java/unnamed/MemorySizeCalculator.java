/*
 * Derives byte budgets for an array pool, a bitmap pool and a memory cache from the device's
 * memory class, its low-RAM flag and the screen's pixel count. Builder gathers the defaults and
 * the device services, and the constructor does all the arithmetic once; the getters only return
 * the stored values. Cache and pool sizes are measured in screens at 4 bytes per pixel. When
 * together they exceed the memory cap minus the array pool, both are shrunk in proportion.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class MemorySizeCalculator {
  public final int arrayPoolSize;
  public final int bitmapPoolSize;
  public final Context context;
  public final int memoryCacheSize;

  public static final class DisplayDimensions implements ScreenDimensions {
    public final DisplayMetrics displayMetrics;

    public DisplayDimensions(DisplayMetrics displayMetrics) {
      this.displayMetrics = displayMetrics;
    }

    @Override
    public int getHeight() {
      return this.displayMetrics.heightPixels;
    }

    @Override
    public int getWidth() {
      return this.displayMetrics.widthPixels;
    }
  }

  public static final class Builder {
    /**
     * The bitmap pool defaults to 4 screens below API 26 and to 1 screen from API 26 on; the
     * constructor lowers it to 0 on low-RAM devices at API 26 and above.
     */
    public static final int BITMAP_POOL_TARGET_SCREENS = Build.VERSION.SDK_INT < 26 ? 4 : 1;
    public ActivityManager activityManager;
    public int arrayPoolSizeBytes;
    public float bitmapPoolScreens;
    public final Context context;
    public float lowMemoryMaxSizeMultiplier;
    public float maxSizeMultiplier;
    public float memoryCacheScreens;
    public ScreenDimensions screenDimensions;

    public Builder(Context context) {
      this.bitmapPoolScreens = BITMAP_POOL_TARGET_SCREENS;
      this.memoryCacheScreens = 2.0f;
      this.maxSizeMultiplier = 0.4f;
      this.lowMemoryMaxSizeMultiplier = 0.33f;
      this.arrayPoolSizeBytes = 4 * 1024 * 1024;
      this.context = context;
      // The cast needs the decoded service name to yield an ActivityManager, which later supplies
      // both the memory class and the low-RAM flag.
      this.activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode("").intern());
      this.screenDimensions = new DisplayDimensions(context.getResources().getDisplayMetrics());
      if (Build.VERSION.SDK_INT >= 26 && MemorySizeCalculator.isLowMemoryDevice(this.activityManager)) {
        this.bitmapPoolScreens = 0.0f;
      }
    }

    public MemorySizeCalculator build() {
      return new MemorySizeCalculator(this);
    }
  }

  public interface ScreenDimensions {
    int getHeight();

    int getWidth();
  }

  public MemorySizeCalculator(Builder builder) {
    this.context = builder.context;
    int arrayPoolSizeBytes = builder.arrayPoolSizeBytes;
    int arrayPoolSize = isLowMemoryDevice(builder.activityManager) ? arrayPoolSizeBytes / 2 : arrayPoolSizeBytes;
    this.arrayPoolSize = arrayPoolSize;
    int maxSize = getMaxSize(builder.activityManager, builder.maxSizeMultiplier, builder.lowMemoryMaxSizeMultiplier);
    // A 1080x1920 screen gives 1080*1920*4 = 8,294,400 bytes, so the default 2-screen cache is
    // 16,588,800 bytes and a 1-screen bitmap pool is 8,294,400 bytes.
    float screenSize = (builder.screenDimensions.getWidth()*builder.screenDimensions.getHeight())*4;
    int memoryCacheSize = Math.round(builder.memoryCacheScreens*screenSize);
    int bitmapPoolSize = Math.round(screenSize*builder.bitmapPoolScreens);
    int availableSize = maxSize - arrayPoolSize;
    // Example: a 16 MiB memory class at 0.4 caps at 6,710,886; subtracting the 4 MiB array pool
    // leaves 2,516,582. With 2 + 1 screens each screen gets about 838,860.67, so the pool becomes
    // 838,861 and the cache 1,677,721.
    if (bitmapPoolSize + memoryCacheSize > availableSize) {
      // Split the available memory in proportion to the requested screen counts.
      float sizePerScreen = availableSize/(builder.memoryCacheScreens + builder.bitmapPoolScreens);
      this.bitmapPoolSize = Math.round(builder.bitmapPoolScreens*sizePerScreen);
      this.memoryCacheSize = Math.round(sizePerScreen*builder.memoryCacheScreens);
    } else {
      this.bitmapPoolSize = bitmapPoolSize;
      this.memoryCacheSize = memoryCacheSize;
    }
    // Level 3 is Log.DEBUG. The logged flag compares the unsplit requested sizes with maxSize, not
    // with availableSize.
    if (Log.isLoggable(StringDecoder.decode("").intern(), 3)) {
      Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + formatBytes(this.memoryCacheSize) + StringDecoder.decode("").intern() + formatBytes(this.bitmapPoolSize) + StringDecoder.decode("").intern() + formatBytes(arrayPoolSize) + StringDecoder.decode("").intern() + (bitmapPoolSize + memoryCacheSize > maxSize) + StringDecoder.decode("").intern() + formatBytes(maxSize) + StringDecoder.decode("").intern() + builder.activityManager.getMemoryClass() + StringDecoder.decode("").intern() + MemorySizeCalculator.isLowMemoryDevice(builder.activityManager));
    }
  }

  public static int getMaxSize(ActivityManager activityManager, float maxSizeMultiplier, float lowMemoryMaxSizeMultiplier) {
    // The memory class is in megabytes: for 256 that is 268,435,456 bytes, and times 0.4 that
    // gives a cap of 107,374,182. A low-RAM device uses the smaller multiplier instead.
    int memoryClass = activityManager.getMemoryClass() * 1048576;
    if (isLowMemoryDevice(activityManager)) {
      maxSizeMultiplier = lowMemoryMaxSizeMultiplier;
    }
    return Math.round(memoryClass * maxSizeMultiplier);
  }

  @TargetApi(19)
  public static boolean isLowMemoryDevice(ActivityManager activityManager) {
    return activityManager.isLowRamDevice();
  }

  public int getArrayPoolSizeInBytes() {
    return this.arrayPoolSize;
  }

  public int getMemoryCacheSize() {
    return this.memoryCacheSize;
  }

  public int getBitmapPoolSize() {
    return this.bitmapPoolSize;
  }

  public final String formatBytes(int bytes) {
    return Formatter.formatFileSize(this.context, bytes);
  }
}
