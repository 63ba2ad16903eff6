package com.velsavex.corephoto.image;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PathUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the UI thread and shows them in an ImageView, upright (EXIF or MediaStore
 * orientation applied). An instance loads thumbnails of about imageSize pixels and keeps them in a
 * memory cache; the static load() decodes one full picture.
 * <p/>
 * The ImageView's tag holds the key of the picture it waits for, so a recycled view never shows a
 * picture that was asked for an earlier position.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public interface Callback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }

    protected final Context context;
    protected final int imageSize;
    private final LruCache<String, Bitmap> cache;

    public ImageLoader(Context context, int imageSize) {
        this.context = context.getApplicationContext();
        this.imageSize = imageSize > 0 ? imageSize : 256;
        int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * @param key    cache key, e.g. the MediaStore id
     * @param params params[0] is the kind; kind 0 = MediaStore image {0, id, orientation}
     */
    public void loadImage(final String key, final Object[] params, final ImageView imageView) {
        imageView.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = processBitmap(params);
                } catch (Exception e) {
                    AppLogger.error(TAG, "loadImage() " + e);
                }
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                deliver(imageView, key, bitmap, null);
            }
        });
    }

    /**
     * Runs on a worker thread. Kind 0: the MediaStore thumbnail, else the file decoded at about
     * imageSize.
     */
    protected Bitmap processBitmap(Object[] params) {
        if (params == null || params.length < 3 || ((Number) params[0]).intValue() != 0) {
            return null;
        }
        long id = ((Number) params[1]).longValue();
        int orientation = ((Number) params[2]).intValue();

        Bitmap bitmap = id >= 0 ? loadMediaStoreThumbnail(id, orientation) : null;
        if (bitmap == null) {
            String path = getPath(id);
            if (path != null) {
                bitmap = AppUtils.loadSampledBitmap(path, imageSize, imageSize);
            }
        }
        return bitmap;
    }

    /** The file of a picture; by default looked up in MediaStore. */
    protected String getPath(long id) {
        if (id < 0) {
            return null;
        }
        return PathUtils.getPath(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
    }

    private Bitmap loadMediaStoreThumbnail(long id, int orientation) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // already upright
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                return context.getContentResolver().loadThumbnail(uri, new Size(imageSize, imageSize), null);
            }
            Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            return AppUtils.rotateBitmapByAngle(thumb, orientation);
        } catch (Exception e) {
            // no thumbnail: the caller decodes the file
            return null;
        }
    }

    /**
     * Decodes the whole picture with the sample size and config of options, turned upright by its
     * EXIF orientation. callback (may be null) gets the bitmap, or null when decoding failed.
     */
    public static void load(Context context, final String filePath, final ImageView imageView,
                            final Callback callback, BitmapFactory.Options options) {
        // a copy: the caller may reuse its options while this runs
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        if (options != null) {
            opts.inSampleSize = options.inSampleSize;
            opts.inPreferredConfig = options.inPreferredConfig;
        }
        imageView.setTag(filePath);

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (filePath != null) {
                    try {
                        bitmap = BitmapFactory.decodeFile(filePath, opts);
                        bitmap = AppUtils.rotateBitmapByAngle(bitmap, AppUtils.readExifRotation(filePath));
                    } catch (OutOfMemoryError e) {
                        AppLogger.error(TAG, "load() out of memory: " + filePath);
                    }
                }
                deliver(imageView, filePath, bitmap, callback);
            }
        });
    }

    /** Downloads a picture (e.g. an ad's icon) from url and shows it in imageView. */
    public static void loadImage(Context context, final String url, final ImageView imageView) {
        imageView.setTag(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    AppLogger.error(TAG, "loadImage() " + url + ": " + e);
                }
                deliver(imageView, url, bitmap, null);
            }
        });
    }

    private static void deliver(final ImageView imageView, final String key, final Bitmap bitmap,
                                final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && key != null && key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.onImageLoaded(imageView, bitmap);
                }
            }
        });
    }
}
