/*
 * Builds the Fresco pipeline configuration from one lazily created instance. The bitmap memory
 * cache is bounded only by a third of the maximum heap. Images decode as RGB_565 with
 * downsampling, MyCacheKeyFactory supplies cache keys, and a 100 MB disk cache sits in a Fresco
 * folder under the app's external cache directory.
 */
package com.brilator.ft_common.app;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class ImagePipelineConfigFactory {
    //图片文件缓存路径
    private static final String IMAGE_PIPELINE_CACHE_DIR = "Fresco";
    /**
     * Heap limit in bytes narrowed to int; e.g. 536870912 (512 MB) gives a memory cache limit of
     * 178956970 bytes.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    // 我们给缓存最大空间为最大内存的1/3
    public final static int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 3;
    // 磁盘缓存空间大小
    public final static int MAX_DISK_CACHE_SIZE = 100 * ByteConstants.MB;

    private static class ConfigHolder {
        private static final ImagePipelineConfigFactory factory = new ImagePipelineConfigFactory();
    }

    public static ImagePipelineConfigFactory getInstance() {
        return ConfigHolder.factory;
    }

    private ImagePipelineConfigFactory() {

    }

    public ImagePipelineConfig getImagePipelineConfig(Context context) {
        // Only the byte limits bind here: entry counts and the per-entry size are
        // Integer.MAX_VALUE. The eviction queue gets the same byte budget as the live cache.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                // Max cacheable memory cache size, in bytes
                MAX_MEMORY_CACHE_SIZE,
                // Max number of entries in the cache
                Integer.MAX_VALUE,
                // Max cacheable memory cache size for evicted items, in bytes
                MAX_MEMORY_CACHE_SIZE,
                // Max number of entries in eviction queue
                Integer.MAX_VALUE,
                // Max cache entry size
                Integer.MAX_VALUE
        );
        // The supplier returns the same params object each time, so the limits stay fixed. The
        // disk cache keeps 100 MB on low disk space and drops to 50 MB on very low space.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(() -> bitmapCacheParams)

                .setCacheKeyFactory(MyCacheKeyFactory.getInstance())
                //Bitmap 配置
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDiskCacheEnabled(true)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(getExternalCacheDir(context))//缓存图片基路径
                                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)// 文件夹名
                                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_SIZE)
                                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_SIZE / 2)
                                .setMaxCacheSize(MAX_DISK_CACHE_SIZE).build())
                .build();

        return config;
    }

    /**
     * Context.getExternalCacheDir returns null when shared storage is unavailable, and that value
     * is passed on as the disk cache base path.
     */
    private File getExternalCacheDir(final Context context) {
        return context.getExternalCacheDir();
    }
}
