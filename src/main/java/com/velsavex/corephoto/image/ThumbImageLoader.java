package com.velsavex.corephoto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.operation.EditOperation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows operation thumbnails (params {2, operation}: the operation draws it) in ImageViews, drawn
 * off the UI thread and kept in an ImageCache. Work can be paused (while a list flings) or
 * skipped (while the screen is paused).
 * <p>
 * The ImageView's tag holds the key it waits for, so a recycled view never shows an earlier
 * request's thumbnail. Two operations given the same key (e.g. their class name) are told apart by
 * their thumbnail path.
 */
public class ThumbImageLoader {
    private static final String TAG = "ThumbImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final BitmapFactory.Options options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private ImageCache imageCache;
    private boolean pauseWork;
    private volatile boolean exitTasksEarly;

    /** imageSize: the operations draw their thumbnails at the size they were given (setThumbSize). */
    public ThumbImageLoader(Context context, int imageSize, BitmapFactory.Options options) {
        this.options = options;
    }

    /** The thumbnails are kept in a cache made from params (fm is not needed: it is memory only). */
    public void addImageCache(FragmentManager fm, ImageCache.ImageCacheParams params) {
        imageCache = new ImageCache(params);
    }

    public void loadImage(String key, final Object[] params, final ImageView imageView) {
        final String cacheKey = params != null && params.length > 1 && params[1] instanceof EditOperation
                ? key + "/" + ((EditOperation) params[1]).getThumbPath() : key;
        imageView.setTag(cacheKey);
        Bitmap cached = imageCache != null ? imageCache.get(cacheKey) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (exitTasksEarly) {
                    return;
                }
                final Bitmap bitmap = processBitmap(params);
                if (bitmap != null && imageCache != null) {
                    imageCache.put(cacheKey, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && cacheKey.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Kind 2: the operation's thumbnail, in the options' colour format. */
    protected Bitmap processBitmap(Object[] params) {
        if (params == null || params.length < 2 || !Integer.valueOf(2).equals(params[0])
                || !(params[1] instanceof EditOperation)) {
            return null;
        }
        try {
            Bitmap bitmap = ((EditOperation) params[1]).loadThumbnail();
            Bitmap.Config config = options != null ? options.inPreferredConfig : null;
            if (bitmap != null && config != null && bitmap.getConfig() != config) {
                Bitmap copy = bitmap.copy(config, false);
                bitmap.recycle();
                bitmap = copy;
            }
            return bitmap;
        } catch (Exception e) {
            AppLogger.error(TAG, "processBitmap() " + e);
            return null;
        }
    }

    /** While true, waiting thumbnails are not drawn. */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /** While true, waiting thumbnails are dropped. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /** Nothing to write: the cache is in memory. */
    public void flushCache() {
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
    }
}
