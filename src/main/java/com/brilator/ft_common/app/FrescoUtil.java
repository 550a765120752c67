/*
 * Shows a remote image in a SimpleDraweeView through Fresco, resized to the screen width minus
 * 40dp by 140dp. setImg builds one ImageRequest for the URL. When a refresh is asked for, it first
 * checks, then clears, the memory and disk copies for that URI so the view loads it anew.
 * isCacheKeyExist and the URI predicate support this purge.
 */
package com.brilator.ft_common.app;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Predicate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brilator.ft_common.util.DensityUtil;

public class FrescoUtil {
    /**
     * True if the bitmap memory cache holds the MyCacheKeyFactory key, if that key equals the
     * pipeline's own key, or if the main disk cache has it.
     */
    private static boolean isCacheKeyExist(ImageRequest imageRequest) {

        final CacheKey cacheKeyForFile = MyCacheKeyFactory.getInstance().getBitmapCacheKey(imageRequest, null);
        final CacheKey cacheKeyForBitmap = Fresco.getImagePipeline().getCacheKey(imageRequest, null);

        return Fresco.getImagePipeline().getBitmapMemoryCache().contains(cacheKeyForFile) ||
                cacheKeyForFile.equals(cacheKeyForBitmap) ||
                Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cacheKeyForFile);
    }

    public static void setImg(Context context, SimpleDraweeView simpleDraweeView, String imgUrl, boolean isUpdate) {

        // Backslashes become slashes first, e.g. img\a.png becomes img/a.png, before
        // MyCacheKeyFactory turns the string into a Uri.
        imgUrl = imgUrl.replace("\\", "/");
        final Uri uri = MyCacheKeyFactory.getInstance().reGenUri(imgUrl);

        // Target size in pixels: e.g. on a 1080px-wide screen where 40dp converts to 120px, the
        // width is 960. The height is the pixel value of 140dp.
        float w = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 40);
        float h = DensityUtil.dip2px(context, 140);

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                .setResizeOptions(new ResizeOptions((int) w, (int) h))
                .setLocalThumbnailPreviewsEnabled(false);
        final ImageRequest imageRequest = builder.build();

        if (isUpdate) {
            // Existence is checked before evictFromCache, since eviction would make the check
            // false. The extra removals then drop memory entries whose key contains the URI, plus
            // the disk entry under MyCacheKeyFactory's encoded key.
            final boolean cacheKeyExist = isCacheKeyExist(imageRequest);
            Fresco.getImagePipeline().evictFromCache(uri);
            if (cacheKeyExist) {
                final Predicate<CacheKey> cacheKeyPredicate = predicateForUri(uri);
                Fresco.getImagePipeline().getBitmapMemoryCache().removeAll(cacheKeyPredicate);
                final CacheKey cacheKey = MyCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                Fresco.getImagePipelineFactory().getMainFileCache().remove(cacheKey);
            }
        }

        // Passing the view's current controller lets Fresco reuse it rather than build a new one;
        // tap-to-retry is off.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setTapToRetryEnabled(false)
                .setControllerListener(new BaseControllerListener<>())
                .setImageRequest(imageRequest);
        simpleDraweeView.setController(controllerBuilder.build());
    }

    private static Predicate<CacheKey> predicateForUri(final Uri uri) {
        return new Predicate<CacheKey>() {
            @Override
            public boolean apply(CacheKey key) {
                return key.containsUri(uri);
            }
        };
    }
}
