package com.velsavex.corephoto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of thumbnails, sized as a share of the app's memory. The thumbnails it holds are
 * drawn, not decoded, so nothing is kept on disk.
 */
public class ImageCache {

    public static class ImageCacheParams {
        private float memCacheSizePercent = 0.1f;

        /** diskCacheDirName names the cache; there is no disk cache (see the class comment). */
        public ImageCacheParams(Context context, String diskCacheDirName) {
        }

        /** Share of the app's memory, 0.01 to 0.8. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = Math.max(0.01f, Math.min(0.8f, percent));
        }
    }

    private final LruCache<String, Bitmap> memCache;

    public ImageCache(ImageCacheParams params) {
        int kb = Math.max(1024, (int) (Runtime.getRuntime().maxMemory() / 1024 * params.memCacheSizePercent));
        memCache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap get(String key) {
        return memCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        memCache.put(key, bitmap);
    }

    public void clear() {
        memCache.evictAll();
    }
}
