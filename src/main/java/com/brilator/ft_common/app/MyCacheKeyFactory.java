/*
 * Gives Fresco a single cache-key factory in which bitmap, post-processed and encoded keys are all
 * built from one normalized URI string, so all of them match for the same source. Normalization
 * rebuilds the URI from its scheme, authority, path segments and query, and keeps the fragment
 * only when a query is present. reGenUri applies the same normalization to a string, so callers
 * can build URIs that line up with the cache keys.
 */
package com.brilator.ft_common.app;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

public class MyCacheKeyFactory implements CacheKeyFactory {

    /**
     * Uses the holder idiom: the instance is created thread-safely by class loading the first time
     * getInstance is called.
     */
    private static class CacheKeyHolder {
        private static final MyCacheKeyFactory instance = new MyCacheKeyFactory();
    }

    private MyCacheKeyFactory() {
    }

    public static MyCacheKeyFactory getInstance() {
        return CacheKeyHolder.instance;
    }

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(getCacheKeySourceUri((request.getSourceUri())));
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object callerContext) {
        // Post-processed images get the same key as the plain bitmap for that URI.
        return new SimpleCacheKey(getCacheKeySourceUri((request.getSourceUri())));
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(getCacheKeySourceUri((request.getSourceUri())));
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri uri, Object callerContext) {
        // This overload builds the key from the given uri instead of the request's source URI.
        return new SimpleCacheKey(getCacheKeySourceUri(uri));
    }

    private String getCacheKeySourceUri(Uri sourceUri) {
        StringBuilder builder = new StringBuilder();
        builder.append(sourceUri.getScheme());
        builder.append("://");
        builder.append(sourceUri.getAuthority());
        builder.append("/");
        List<String> segments = sourceUri.getPathSegments();
        for (String segment : segments) {
            builder.append(segment);
            builder.append("/");
        }
        String query = sourceUri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            // The trailing slash left by the loop, or by the authority when there are no segments,
            // becomes the query separator.
            builder.setCharAt(builder.length() - 1, '?');
            builder.append(query);
            String fragment = sourceUri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                builder.append("#");
                builder.append(fragment);
            }
            return builder.toString();
        } else {
            return builder.substring(0, builder.length() - 1);
        }
    }

    public Uri reGenUri(String uriStr) {
        return Uri.parse(getCacheKeySourceUri(Uri.parse(uriStr)));
    }
}
