/*
 * Camera helpers for picking the supported size nearest a request, opening and releasing a camera,
 * and an API-level check. Exceptions from opening or releasing are printed rather than rethrown.
 */
package com.velsavex.corephoto.util;

import android.hardware.Camera;
import android.os.Build;

import com.velsavex.corephoto.log.AppLogger;

import java.util.List;

public class CameraUtils {
    // Picks the size with the smallest squared distance to the requested width and height.
    public static Camera.Size findOptimalSize(List<Camera.Size> listSize, int width, int height) {
        // The index of the best size seen so far; it starts at the first entry.
        int minIndex = 0;
        int diff = Integer.MAX_VALUE;
        int i = 0;

        for(Camera.Size size : listSize) {
            int tmpX = size.width;
            int tmpY = size.height;
            // Squared distance in both dimensions; e.g. for a 1280x720 request, a 1280x768 size
            // scores 48*48 = 2304.
            int tmpDiff = (tmpY - height) * (tmpY - height) + (tmpX - width) * (tmpX - width);

            // Strict less-than keeps the earlier size when two sizes tie.
            if(tmpDiff < diff) {
                diff = tmpDiff;
                minIndex = i;
            }

            i++;
        }

        // An empty list makes get(0) throw IndexOutOfBoundsException.
        return listSize.get(minIndex);
    }
	
	public static Camera openCamera(int cameraID) {
		Camera camera = null;
		
		try {
			camera = Camera.open(cameraID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when Camera.open failed.
		return camera;
	}
	
	public static void releaseCamera(Camera camera)
	{
		AppLogger.debug("CameraUtils", "releaseCamera Start.");
		if (camera != null)
		{
			try
			{
				// Preview is stopped before release.
				camera.stopPreview();
                camera.release();
			}
            catch (Exception e) 
            {
				e.printStackTrace();
			}
		}
		AppLogger.debug("CameraUtils", "releaseCamera End.");
	}
	
	public static boolean isIceCreamSandwichOrLater() {
		boolean returnFlag = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			returnFlag = true;
		}

		return returnFlag;
	}

}
