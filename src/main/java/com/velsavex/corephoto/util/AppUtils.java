package com.velsavex.corephoto.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.DeviceInfo;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Mixes static helpers with an instance that holds the application context for asset loading,
 * saving and folder lookup.
 */
public class AppUtils {
	private static final String TAG = "AppUtils";

    /**
     * Stays null until getInstance(Context) runs once, so getInstance() before that returns null.
     */
    private static AppUtils instance = null;
    private Context context;

    private AppUtils(Context applicationContext) {
        context = applicationContext;
    }

    // Snaps the angle to the nearest quarter turn before rotating.
    public static Bitmap rotateBitmapByAngle(Bitmap bitmap, int angle) {
        int rotationAngle = 0;

        // Angles of 45 or less, negative angles and angles of 315 or more all map to 0, so no
        // rotation happens. Example: 100 becomes 90, 200 becomes 180.
        if(angle > 45 && angle < 135) {
            rotationAngle = 90;
        } else if(angle >= 135 && angle < 225) {
            rotationAngle = 180;
        } else if(angle >= 225 && angle < 315) {
            rotationAngle = 270;
        }

        return rotateBitmap(bitmap, rotationAngle);
    }

    public static AppUtils getInstance() {
        return instance;
    }

    public static AppUtils getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized(AppUtils.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, so an Activity is
                    // never retained. Later calls ignore their context.
                    instance = new AppUtils(applicationContext.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public static String formatFileSize(long fileSizeInBytes) {
        AppLogger.debug(TAG, "getFileSize() fileSizeInBytes:" + fileSizeInBytes);

        long nMegaBytes = fileSizeInBytes / 1024/1024;
        long nKiloBytes = fileSizeInBytes % (1024 * 1024) / 1024;

        return String.format(Locale.US, "%d.%02d MB", nMegaBytes, nKiloBytes * 100 / 1024);
    }

    /**
     * Returns null when the folder does not exist, and an empty list when it exists but listing
     * fails. Sorting is by path in reverse order, so timestamp-named files come newest first.
     */
    public static List<File> listFilesBySuffix(final File folder, final String suffix) {
        List<File> items = null;

        if(folder.exists()) {
            items = new ArrayList<>();

            if (suffix != null) {
                File[] selectedItems = folder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String s) {
                        return s.endsWith(suffix);
                    }
                });

                if(selectedItems != null) {
                    items.addAll(Arrays.asList(selectedItems));
                    Collections.sort(items, Collections.reverseOrder());
                }
            } else {
                File[] files = folder.listFiles();
                if (files != null) {
                    items.addAll(Arrays.asList(files));
                    Collections.sort(items, Collections.reverseOrder());
                }
            }
        }

        return items;
    }

	public static void showToast(Context context, String warning) {
		Toast warningToast = Toast.makeText(context, warning, Toast.LENGTH_SHORT);
		warningToast.setGravity(Gravity.CENTER, 0, 0);
		warningToast.show();
	}

	public static void removeFromMediaStore(Context context, String filePath, Uri contentUri) {
		try {
			AppLogger.debug(TAG, "scanDeletedFile() path:" + filePath);

			// Deletes rows whose DATA column equals the path. Any failure is only printed.
			context.getContentResolver().delete(contentUri, MediaStore.Images.Media.DATA + "=?", new String[]{ filePath });
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        // Only used to detect NameNotFoundException. The flag does not affect the answer.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}

	/**
	 * Retrieve orientation number from an image's Exif
	 *
	 * @param imagePath The file path of the image
	 * @return The rotation in degrees (0, 90, 180 or 270)
	 */
	public static int readExifRotation(String imagePath) {
	    int rotate = 0;
	    if (imagePath != null) {
	        try {
	            ExifInterface exif = new ExifInterface(imagePath);
	            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	            // Flipped or transposed orientations fall through and count as 0. A missing tag or
	            // an unreadable file also gives 0.
	            switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                rotate = 270;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                rotate = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                rotate = 90;
	                break;
	            }
	        } catch (IOException e) {
	            AppLogger.debug(TAG, e.getMessage());
	        }
	    }
	    return rotate;
	}

	/**
	 * Rotates a Bitmap and recycles the source when a new bitmap is created.
	 * If the rotation fails, the source is recycled and an error bitmap is returned.
	 *
	 * @param source  The bitmap to rotate.
	 * @param degrees The number of degrees to rotate the bitmap (can be negative).
	 * @return The rotated bitmap of the appropriate dimensions. (may be the original bitmap)
	 */
	private static Bitmap rotateBitmap(Bitmap source, int degrees) {
	    // Short-circuit in case no rotation is required.
	    if (source == null || degrees == 0) {
	        return source;
	    }

	    try {
	        Matrix matrix = new Matrix();
	        matrix.postRotate(degrees);
	        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

	        // Ensure no extra bitmaps linger
	        if (rotated != source) {
	            source.recycle();
	        }

	        return rotated;
	    } catch (Exception e) {
	        e.printStackTrace();

	        if (!source.isRecycled()) {
                FirebaseCrash.log("width:" + source.getWidth() + " height:" + source.getHeight());
	            source.recycle();
	        }

            FirebaseCrash.log(e.getMessage());
            FirebaseCrash.report(new RuntimeException("rotateBitmap() error"));
	    }

        return createErrorBitmap();
	}

    /**
     * Rotate the bitmap if image's exif infomation contains rotation information
     *
     * @param imagePath The file path of the image
     * @param options contain the inSampleSize
     * @return If the bitmap is correctly loaded, return the bitmap, otherwise the NULL value
     * will return in return.
     */
    private static Bitmap decodeAndRotate(String imagePath, BitmapFactory.Options options) {
        // Decodes first and reads EXIF afterwards, so the rotation is applied to the sampled
        // bitmap. The file is opened twice.
        Bitmap bitmap =  BitmapFactory.decodeFile(imagePath, options);

        return rotateBitmap(bitmap, readExifRotation(imagePath));
    }

	public static Bitmap loadBitmapWithinSize(String filePath, int maxSideLength){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// If the bounds can't be read, outWidth and outHeight are -1, the loop never runs and the
		// sample size stays 1.
		BitmapFactory.decodeFile(filePath, options);

		int inSampleSize = 1;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		
		// Halves until both sides fit. Example: 4000x3000 with a limit of 1024 goes 2000x1500,
		// then 1000x750, giving inSampleSize 4.
		while(outHeight > maxSideLength || outWidth > maxSideLength){
			inSampleSize *= 2;
			outHeight /= 2;
			outWidth /= 2;
		}
		
	    return AppUtils.readFileBitmap(filePath, inSampleSize);
	}

	public static Bitmap loadSampledBitmap(String filePath, int requestWidth, int requestHeight){
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);

	    // Calculate inSampleSize
		int inSampleSize = 1;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		
		// Compares pixel areas, not sides. Example: 4000x3000 (12,000,000) against 1920x1080
		// (2,073,600) stops at 1000x750, giving inSampleSize 4.
		while(outHeight * outWidth > requestWidth * requestHeight) {
			inSampleSize *= 2;
			outHeight /= 2;
			outWidth /= 2;
		}

	    // Decode bitmap with inSampleSize set
	    return readFileBitmap(filePath, inSampleSize);
	}
	
    /**
     * Load bitmap from assets folder
     *
     * @param filePath The filePath of bitmap object.
     * @return If the bitmap is correctly loaded, return the bitmap, otherwise the NULL value
     * will return in return.
     */
    private Bitmap readAssetBitmap(String filePath, int inSampleSize,
            Bitmap.Config config, boolean needCheckLowMemory) {
        Bitmap tempBitmap = null;

        final boolean isInLowMemory = DeviceInfo.isInLowMem(context);

        InputStream inputStream = null;

        // On a low-memory device the sample size is raised by one, only when the caller asks for
        // the check.
        if (needCheckLowMemory && isInLowMemory) {
            inSampleSize += 1;
        }

        try {
            inputStream = context.getAssets().open(filePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inPreferredConfig = config;

            tempBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch(Exception e) {
            e.printStackTrace();

            FirebaseCrash.report(e);
            AppLogger.error(TAG, "file not found in assets folder");
        } catch(OutOfMemoryError e) {
            FirebaseCrash.report(e);
            FirebaseCrash.log("readAssetBitmap() isLowMemory:" + isInLowMemory + "  OutOfMemoryError.");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tempBitmap;
    }

    /**
     * Load bitmap from the given file name with specific sample size
     *
     * @param filePath The file path of the image
     * @param inSampleSize the specific sample size
     * @return If the bitmap is correctly loaded, return the bitmap, otherwise the NULL value
     * will return in return.
     */
    public static Bitmap readFileBitmap(String filePath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = inSampleSize;

        AppLogger.debug("AppUtils", "readFileBitmap() inSampleSize:" + inSampleSize);

        // The result is already rotated to match EXIF, so callers get the image upright.
        return decodeAndRotate(filePath, options);
    }

    /**
     * Return the application name
     *
     * @param context The current context.
     * @return The application name.
     */
    static String getAppName(Context context) {
        Resources resources = context.getResources();
        // The name is looked up at runtime by the resource name "app_name", so that string must
        // exist in the calling package.
        return resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName())).toString();
    }

    /**
     * Return the package info of current application.
     * <p/>
     * It will return the default new PackageInfo object if occurred
     * the exception, the packageName field in the object will 
     * be an empty string.
     *
     * @param context The current context.
     * @return The package info of current application.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pinfo = null;

        try {
            pinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // Never returns null. On failure the caller gets an otherwise default PackageInfo.
            pinfo = new PackageInfo();
            pinfo.packageName = "";
        }

        return pinfo;
    }

    /**
     * Create a bitmap and draw error information on it.
     *
     * @return The error bitmap.
     */
    public static Bitmap createErrorBitmap() {
        // Fixed 512x512 placeholder, returned in place of any bitmap that failed to rotate.
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);

        paint.setTextSize(20.0f);
        paint.setColor(Color.RED);
        canvas.drawText("Error to load", 10.0f, 30.0f, paint);
        canvas.drawText("Please choose another photo.", 10.0f, 70.0f, paint);
        
        // glGetError returns and clears one pending GL error flag, so later GL checks on this
        // thread will not see it.
        final int glError = GLES20.glGetError();
    	if (glError != GLES20.GL_NO_ERROR) {
    		AppLogger.error(TAG, " OpenGLUtils.createErrorBitmap() " + glError);

            FirebaseCrash.report(new RuntimeException("OpenGLUtils.createErrorBitmap() glError:" + glError));
        }

        return bitmap;
    }
	
	public static String getHolidayGreeting() {
		Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String headerTxt = "Happytime";

        // MONTH is zero-based, so it is compared only through the Calendar constants. New Year
        // spans Dec 28 to Jan 3. Other days give "Happytime".
        switch (month) {
            case Calendar.DECEMBER:
                if (day >= 20 && day <= 27) {
                    headerTxt = "Merry Christmas";
                } else if (day >= 28) {
                    headerTxt = "Happy New Year";
                }
                break;
            case Calendar.JANUARY:
                if (day <= 3)
                    headerTxt = "Happy New Year";
                break;
            case Calendar.NOVEMBER:
                if (day >= 18 && day <= 23) {
                    headerTxt = "Happy Thanksgiving Day";
                }
                break;
        }

		return headerTxt;
	}

	public static String getTimestampFileName() {
		// Resolution is one second, so two calls within the same second produce the same name.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	}

    public Bitmap loadBitmap(String filePath) {
        return loadBitmap(filePath, 1);
    }

    public Bitmap loadBitmap(String filePath, int inSampleSize){
        // Always applies the low-memory check. Use the three-argument overload to turn it off.
        return this.readAssetBitmap(filePath, inSampleSize, Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap loadBitmap(String filePath, int inSampleSize, boolean needCheckLowMemory){
        return this.readAssetBitmap(filePath, inSampleSize, Bitmap.Config.ARGB_8888, needCheckLowMemory);
    }

    public void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        saveBitmap(bitmap, filePath, true);
    }

    public void saveBitmap(Bitmap bitmap, String filePath, boolean scanSavedFile) throws IOException {
        // A null or recycled bitmap is skipped silently and no file is written.
        if(null != bitmap && !bitmap.isRecycled()){
            File savedFile = new File(filePath);

            OutputStream outStream = new FileOutputStream(savedFile);
            // JPEG at quality 100, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            if (scanSavedFile) {
                // Scanning starts before the bitmap is recycled but reads the file, not the
                // bitmap.
                scanFileIntoMediaStore(context, filePath);
            }

            // The bitmap is recycled after saving, so callers must not use it afterwards.
            bitmap.recycle();
        }
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    public File getRootFolder() {
        return getRootFolder(context);
    }

    // Uses the public external folder when possible, otherwise the app's private files folder.
    public static File getRootFolder(Context context) {
        File rootFolder = null;

        // These diagnostics are only sent when no usable folder was found.
        StringBuilder builder = new StringBuilder();
        builder.append("Permission Granted:").append(PermissionUtils.isPermissionGranted(context));

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            rootFolder = Environment.getExternalStoragePublicDirectory(context.getString(R.string.root_folder));
            builder.append(" Folder: MEDIA_MOUNTED:").append(rootFolder.getAbsolutePath());

            if(!rootFolder.exists()) {
                if (!rootFolder.mkdirs()) {
                    builder.append(" Error to create folder(1).");
                    rootFolder = null;
                }
            }
        }

        if (rootFolder == null) {
            rootFolder = new File(context.getFilesDir(), context.getString(R.string.root_folder));
            builder.append(" Folder: getFilesDir():").append(rootFolder.getAbsolutePath());

           if (!rootFolder.exists()) {
                if (!rootFolder.mkdirs()) {
                    builder.append(" Error to create folder(2).");
                    rootFolder = null;
                }
            }
        }

        if (rootFolder == null || !rootFolder.exists()) {
            FirebaseCrash.log(builder.toString());
            FirebaseCrash.report(new RuntimeException("getRootFolder() failed."));
        }

        return rootFolder;
    }

	/**
	 * Scan the media file so that it will be added into media database and
	 * appear in image album gallery application
	 *
	 * @param context  The current context
	 * @param filePath The absolute file path of the media file
	 */
	public static void scanFileIntoMediaStore(Context context, String filePath) {
        try {
            AppLogger.debug(TAG, "scanAddedFile() path:" + filePath);

            // The scan is asynchronous: the file may not be visible to the gallery yet when this
            // returns.
            MediaScannerConnection.scanFile(context, new String[]{ filePath }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    AppLogger.debug(TAG, "Finished scanning " + path + " New row: " + uri);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
}
