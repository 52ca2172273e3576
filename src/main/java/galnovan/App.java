/*
 * Sets up the process-wide Universal Image Loader when the application starts, and keeps the
 * loader and its default display options for other code to reach through getImageLoader and
 * getDisplayOptions. The dialogs cast the application context to App and call getImageLoader. So
 * this class must be the application class, and onCreate must have run before either getter
 * returns a non-null value.
 */
package galnovan;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class App extends Application {

    private ImageLoader imageLoader;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private DisplayImageOptions displayOptions;

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The disk cache lives in the directory that StorageUtils picks for this app's context.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

        DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();
        defaultOptionsBuilder.cacheInMemory(true);
        defaultOptionsBuilder.cacheOnDisk(true);
        defaultOptionsBuilder.considerExifParams(true);
        defaultOptionsBuilder.resetViewBeforeLoading(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, which halves the
        // memory of each decoded bitmap.
        defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // Built before the loader configuration because the same options are passed below as the
        // loader's defaults.
        displayOptions = defaultOptionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.threadPoolSize(10);
        configBuilder.threadPriority(4);
        configBuilder.tasksProcessingOrder(QueueProcessingType.FIFO);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // 2 * 1024 * 1024 is 2,097,152 bytes, so this is a 2 MiB least-recently-used memory cache.
        configBuilder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        configBuilder.memoryCacheSize(2 * 1024 * 1024);
        configBuilder.memoryCacheSizePercentage(13);
        configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));
        configBuilder.diskCacheSize(50 * 1024 * 1024);
        configBuilder.diskCacheFileCount(500);
        // Disk cache files are named from the hash code of the image URI.
        configBuilder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        configBuilder.imageDownloader(new BaseImageDownloader(getApplicationContext()));
        configBuilder.imageDecoder(new BaseImageDecoder(true));
        configBuilder.defaultDisplayImageOptions(displayOptions);
        configBuilder.writeDebugLogs();
        ImageLoaderConfiguration config = configBuilder.build();
        // The singleton is configured here once for the whole process.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
