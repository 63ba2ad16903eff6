/*
 * The constructor picks the output path and the camera id, wires the shutter, inflates the toolbar
 * and adds the GL surface below the preview layout's other children. The activity's resume and
 * pause open and release the camera, and the GL thread reports each new SurfaceTexture through
 * onTextureReady so the camera can be moved onto it. The chosen flash mode and size index outlive
 * a reopen and are applied in openCamera, and updateCameraButtons redraws the toolbar after each
 * change. A shot runs takePicture, onPictureTaken, processPicture, savePicture; with no camera or
 * an undecodable JPEG it runs captureSurface, onImageReady, savePicture.
 */
package com.velsavex.corephoto.editor.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseGLSurfaceView;
import com.velsavex.corephoto.surface.render.CameraGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.CameraUtils;
import com.velsavex.corephoto.util.LayoutUtils;
import com.velsavex.corephoto.util.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The camera screen (activity_camera): the preview of an android.hardware.Camera on a GL surface,
 * a toolbar (toolbarView: quit, switch camera, flash mode, picture size) and a shutter button.
 * The camera is opened on resume and released on pause. A picture is saved to outputPath (turned
 * upright for the camera's orientation, mirrored for a front camera) and then goGallery() runs.
 * If the camera gives no JPEG, the preview surface is captured instead (onImageReady).
 */
public class BaseCamera implements RendererListener, Camera.PictureCallback, CameraGLSurfaceView.TextureListener {
    private static final String TAG = "BaseCamera";
    /**
     * The order here is the order nextFlashMode cycles through; modes outside these three are
     * never offered.
     */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};
    /**
     * Upper bound on the long side of the decoded JPEG, used by decodePicture.
     */
    private static final int MAX_PICTURE_SIDE = 3264;

    protected CameraActivity activity;
    protected String outputPath;
    protected View toolbarView;
    protected ViewGroup toolbar;
    protected ViewGroup previewRl;
    protected BaseGLSurfaceView mSurfaceView;
    protected Camera camera;
    /**
     * Index into the device's cameras, stored in preferences so the next camera screen opens the
     * same one.
     */
    protected int cameraId;
    /** Width / height of the preview as shown. */
    protected float whRatio = 0.75f;
    protected StringBuilder logInfo = new StringBuilder();

    private View busyLayer;
    /**
     * The latest preview texture from the GL thread, set on the UI thread; openCamera attaches it
     * when it already exists.
     */
    private SurfaceTexture previewTexture;
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /** Index into the supported picture sizes, largest first. */
    private int pictureSizeIndex;
    /**
     * True while a JPEG is awaited; cleared by onPictureTaken, releaseCamera and a failed
     * takePicture.
     */
    private boolean capturing;

    public BaseCamera(CameraActivity activity) {
        this.activity = activity;
        outputPath = activity.getIntent().getStringExtra("INTENT_OUT_PATH");
        if (outputPath == null) {
            outputPath = newOutputPath();
        }
        // A stored id can be out of range for this device; with one or more cameras it falls back
        // to 0, with none it stays as is.
        cameraId = PreferenceHelper.getInstance().getCameraId();
        int count = Camera.getNumberOfCameras();
        if (count > 0 && cameraId >= count) {
            cameraId = 0;
        }

        toolbar = (ViewGroup) activity.findViewById(R.id.camera_toolbar_ll);
        previewRl = (ViewGroup) activity.findViewById(R.id.camera_preview_rl);
        busyLayer = activity.findViewById(R.id.camera_busy_fl);
        View captureBtn = activity.findViewById(R.id.camera_capture_btn);
        // A layout without a shutter button still works; only the toolbar and surface are
        // required.
        if (captureBtn != null) {
            captureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });
        }

        // The toolbar must exist before updateCameraButtons reads toolbarView.
        initToolbar();
        createSurfaceView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 puts the surface beneath the preview layout's other children.
        previewRl.addView(mSurfaceView, 0, params);
        // No camera is open yet, so the flash button is hidden until openCamera updates it again.
        updateCameraButtons();
    }

    protected static String newOutputPath() {
        return BaseEditor.newOutputPath();
    }

    protected void createSurfaceView() {
        // The class is passed twice because it implements both of the surface's listener
        // interfaces.
        mSurfaceView = new CameraGLSurfaceView(activity, this, logInfo, this);
    }

    /** Inflates the camera toolbar into toolbarView and wires its buttons. */
    protected void initToolbar() {
        // Inflated without attaching so the toolbar's layout params apply, then added explicitly.
        toolbarView = LayoutInflater.from(activity).inflate(R.layout.include_camera_toolbar, toolbar, false);
        toolbar.addView(toolbarView);
        int[] ids = {R.id.camera_quit, R.id.camera_switch_btn, R.id.flash_mode_btn, R.id.camera_resolution_btn};
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(v.getId());
            }
        };
        for (int id : ids) {
            toolbarView.findViewById(id).setOnClickListener(listener);
        }
    }

    public void onBtnClick(int id) {
        if (id == R.id.camera_quit) {
            // Quit goes through the activity's Back handling, so onBackPressed still decides
            // whether the screen closes.
            activity.onBackPressed();
        } else if (id == R.id.camera_switch_btn) {
            switchCamera();
        } else if (id == R.id.flash_mode_btn) {
            nextFlashMode();
        } else if (id == R.id.camera_resolution_btn) {
            nextPictureSize();
        }
    }

    /**
     * Shows the camera state on the toolbar: switch only with more than one camera, flash only
     * when the camera has flash modes, the picture size. Runs after every change of that state.
     */
    public void updateCameraButtons() {
        View switchBtn = toolbarView.findViewById(R.id.camera_switch_btn);
        switchBtn.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);

        TextView flashBtn = (TextView) toolbarView.findViewById(R.id.flash_mode_btn);
        List<String> flashModes = getSupportedFlashModes();
        flashBtn.setVisibility(flashModes.isEmpty() ? View.GONE : View.VISIBLE);
        // The button text is a formatted string holding the current flash mode name.
        flashBtn.setText(activity.getString(R.string.camera_flash, flashMode));

        TextView resolutionBtn = (TextView) toolbarView.findViewById(R.id.camera_resolution_btn);
        Camera.Size size = getPictureSize();
        // only the text: a helper that hides this button in initToolbar keeps it hidden
        if (size != null) {
            resolutionBtn.setText(size.width + "x" + size.height);
        }
    }

    /** Without an override: hands the picture's path back to the caller and closes. */
    protected void goGallery() {
        Intent data = new Intent();
        data.putExtra("INTENT_OUT_PATH", outputPath);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Without an override there is no settings screen. */
    protected void goSettings() {
        AppLogger.log(TAG, "goSettings(): no settings screen");
    }

    /* ---------------------------------------------------------------- activity events */

    public void onActivityResume() {
        // The camera opens before the surface resumes; when the texture is not ready yet,
        // onTextureReady attaches it later.
        openCamera();
        mSurfaceView.onResume();
    }

    public void onActivityPause() {
        // The camera is released before the surface pauses.
        releaseCamera();
        mSurfaceView.onPause();
    }

    /** True: the activity may close. */
    public boolean onBackPressed() {
        // Subclasses return false to consume Back themselves.
        return true;
    }

    /* ---------------------------------------------------------------- camera */

    protected void openCamera() {
        // An already open camera is kept, so a repeated call does nothing.
        if (camera != null) {
            return;
        }
        camera = CameraUtils.openCamera(cameraId);
        // Without a camera the toolbar hides flash and the previous ratio is kept, since
        // fitPreview is skipped.
        if (camera == null) {
            AppUtils.showToast(activity, activity.getString(R.string.camera_not_available));
            updateCameraButtons();
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size preview = CameraUtils.findOptimalSize(params.getSupportedPreviewSizes(), 1280, 720);
            params.setPreviewSize(preview.width, preview.height);
            // The stored size index is clamped to this camera's list, so the largest size is used
            // after a switch.
            Camera.Size picture = getPictureSize(params);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            // A mode this camera lacks is not applied, but flashMode keeps it for a camera that
            // has it.
            if (getSupportedFlashModes(params).contains(flashMode)) {
                params.setFlashMode(flashMode);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);

            int displayOrientation = getDisplayOrientation();
            camera.setDisplayOrientation(displayOrientation);
            // Example: a 1280x720 preview at 90 degrees gives 720/1280 = 0.5625; at 0 degrees it
            // gives 1280/720, about 1.78.
            whRatio = displayOrientation % 180 == 0
                    ? (float) preview.width / preview.height : (float) preview.height / preview.width;
            // On the first resume the texture may not exist yet; onTextureReady then attaches it
            // and starts the preview again.
            if (previewTexture != null) {
                camera.setPreviewTexture(previewTexture);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "openCamera() " + e.getMessage());
        }
        updateCameraButtons();
        fitPreview();
    }

    protected void releaseCamera() {
        if (camera != null) {
            CameraUtils.releaseCamera(camera);
            camera = null;
        }
        // Reset so the shutter works again after a pause in the middle of a capture.
        capturing = false;
    }

    protected void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        // Cycles through the cameras; with 3 cameras the ids run 0, 1, 2, 0.
        cameraId = (cameraId + 1) % count;
        PreferenceHelper.getInstance().setCameraId(cameraId);
        // Size lists differ per camera, so the new one starts at its largest size.
        pictureSizeIndex = 0;
        releaseCamera();
        openCamera();
    }

    protected void nextFlashMode() {
        List<String> modes = getSupportedFlashModes();
        if (modes.isEmpty()) {
            return;
        }
        // An unsupported current mode gives -1, so the next mode is the first: with modes auto and
        // off, flash on becomes auto.
        int index = modes.indexOf(flashMode);
        flashMode = modes.get((index + 1) % modes.size());
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            } catch (RuntimeException e) {
                AppLogger.error(TAG, "setFlashMode " + e.getMessage());
            }
        }
        updateCameraButtons();
    }

    protected void nextPictureSize() {
        // Without a camera the list is empty and the method returns, so getParameters below only
        // runs with an open camera.
        List<Camera.Size> sizes = getPictureSizes(camera == null ? null : camera.getParameters());
        if (sizes.isEmpty()) {
            return;
        }
        // Wraps from the smallest back to the largest; with 4 sizes, index 3 becomes 0.
        pictureSizeIndex = (pictureSizeIndex + 1) % sizes.size();
        Camera.Size size = sizes.get(pictureSizeIndex);
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPictureSize(size.width, size.height);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "setPictureSize " + e.getMessage());
        }
        updateCameraButtons();
    }

    public String getFlashMode() {
        return flashMode;
    }

    /** The flash modes among auto / on / off this camera offers (empty without a camera). */
    protected List<String> getSupportedFlashModes() {
        return camera == null ? new ArrayList<String>() : getSupportedFlashModes(camera.getParameters());
    }

    private static List<String> getSupportedFlashModes(Camera.Parameters params) {
        List<String> result = new ArrayList<>();
        // Null when the camera has no flash, which leaves the result empty.
        List<String> supported = params.getSupportedFlashModes();
        if (supported != null) {
            // Walking FLASH_MODES keeps the order auto, on, off whatever order the camera reports.
            for (String mode : FLASH_MODES) {
                if (supported.contains(mode)) {
                    result.add(mode);
                }
            }
        }
        return result;
    }

    private Camera.Size getPictureSize() {
        return camera == null ? null : getPictureSize(camera.getParameters());
    }

    private Camera.Size getPictureSize(Camera.Parameters params) {
        List<Camera.Size> sizes = getPictureSizes(params);
        if (sizes.isEmpty()) {
            return null;
        }
        // Example: index 5 with 3 sizes picks index 2, the smallest.
        return sizes.get(Math.min(pictureSizeIndex, sizes.size() - 1));
    }

    private static List<Camera.Size> getPictureSizes(Camera.Parameters params) {
        List<Camera.Size> sizes = new ArrayList<>();
        if (params != null && params.getSupportedPictureSizes() != null) {
            sizes.addAll(params.getSupportedPictureSizes());
        }
        // Largest area first: 4000x3000 (12,000,000 pixels) sorts before 1920x1080.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return b.width * b.height - a.width * a.height;
            }
        });
        return sizes;
    }

    protected Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            // No information about this camera: a back camera mounted the usual way.
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }
        return info;
    }

    /** The preview rotation that shows the camera upright for the current display rotation. */
    private int getDisplayOrientation() {
        // Display rotation in degrees, clockwise from natural.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = getCameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored: orientation 270 at rotation 0 gives 360 - 270 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back camera at 90 with the display at rotation 90 gives (90 - 90 + 360) % 360
        // = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /** GL thread: the preview texture of a new GL surface; the camera moves to it. */
    @Override
    public void onTextureReady(final SurfaceTexture surfaceTexture) {
        // Camera calls and the previewTexture field run on the UI thread, the same thread as
        // openCamera.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewTexture = surfaceTexture;
                if (camera != null) {
                    try {
                        // The preview is stopped before its target texture changes and then
                        // started again.
                        camera.stopPreview();
                        camera.setPreviewTexture(surfaceTexture);
                        camera.startPreview();
                    } catch (IOException | RuntimeException e) {
                        AppLogger.error(TAG, "setPreviewTexture " + e.getMessage());
                    }
                }
            }
        });
    }

    private void fitPreview() {
        // The surface gets the ratio first, then LayoutUtils sizes it inside previewRl.
        mSurfaceView.setWhRatio(whRatio);
        LayoutUtils.fitPreview(previewRl, whRatio, mSurfaceView, null);
    }

    /* ---------------------------------------------------------------- capture */

    /** Takes a JPEG; onPictureTaken saves it. */
    public void takePicture() {
        // Repeated shutter presses are ignored while a JPEG is awaited.
        if (capturing) {
            return;
        }
        // Without a camera the preview surface is captured instead.
        if (camera == null) {
            captureSurface();
            return;
        }
        capturing = true;
        showBusyLayer();
        try {
            // Only the JPEG callback is set; shutter and raw callbacks are null.
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "takePicture " + e.getMessage());
            capturing = false;
            captureSurface();
        }
    }

    /**
     * The camera's JPEG: turned upright (mirrored for a front camera, as the preview shows it),
     * saved to outputPath, then goGallery(). A picture that does not decode falls back to a
     * capture of the preview surface.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        capturing = false;
        // Empty or missing data goes to the surface capture, like a JPEG that does not decode.
        Bitmap bitmap = data == null || data.length == 0 ? null : decodePicture(data);
        if (bitmap == null) {
            captureSurface();
            return;
        }
        Camera.CameraInfo info = getCameraInfo();
        Matrix matrix = new Matrix();
        // Rotation follows the sensor orientation only; 90 turns a 4000x3000 picture into
        // 3000x4000.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1f, 1f);
        }
        // A back camera with orientation 0 needs no copy.
        if (!matrix.isIdentity()) {
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, which must then not be recycled.
            if (turned != bitmap) {
                bitmap.recycle();
            }
            bitmap = turned;
        }
        savePicture(processPicture(bitmap));
        // The preview stops after a picture.
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                AppLogger.error(TAG, "startPreview " + e.getMessage());
            }
        }
    }

    /**
     * The upright camera picture just before it is saved; a camera that changes the picture (a
     * blend, a blur) returns the result. The preview-surface fallback is saved as drawn.
     */
    protected Bitmap processPicture(Bitmap picture) {
        return picture;
    }

    /** Decodes the JPEG at most MAX_PICTURE_SIDE pixels on its long side (halving as needed). */
    private static Bitmap decodePicture(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the size; a failed read leaves it negative, so the loop stops
        // at 1 and the decode returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: 4000x3000 is over 3264 at 1, so the sample becomes 2 and the picture decodes at
        // 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_PICTURE_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void captureSurface() {
        showBusyLayer();
        mSurfaceView.requestCapture(false);
    }

    /** The preview surface's picture, from the GL thread. */
    @Override
    public void onImageReady(final Bitmap bitmap) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The capture is reset whether or not a bitmap came back.
                mSurfaceView.resetCapture();
                if (bitmap != null) {
                    savePicture(bitmap);
                } else {
                    // No bitmap: nothing is saved and the busy layer is hidden.
                    hideBusyLayer();
                }
            }
        });
    }

    /** Saves the upright picture and shows it; the collage camera collects its shots here. */
    protected void savePicture(Bitmap bitmap) {
        try {
            // goGallery reads outputPath before it is replaced, so the result carries the saved
            // file's path.
            AppUtils.getInstance().saveBitmap(bitmap, outputPath);
            goGallery();
            // The next picture must not overwrite this one.
            outputPath = newOutputPath();
        } catch (IOException e) {
            // After a failed save the path is kept and goGallery does not run.
            e.printStackTrace();
            AppLogger.error(TAG, "could not save " + outputPath + ": " + e.getMessage());
        }
        // Hidden after success and after failure alike.
        hideBusyLayer();
    }

    /* ---------------------------------------------------------------- renderer callbacks */

    /** Fits the surface to the preview's ratio. */
    @Override
    public void onViewReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Layout changes must run on the UI thread.
                fitPreview();
            }
        });
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged() {
        // A changed surface shows a fresh preview, so a busy layer from a capture is no longer
        // needed.
        hideBusyLayer();
    }

    @Override
    public void showBusyLayer() {
        BaseEditor.setVisibility(activity, busyLayer, View.VISIBLE);
    }

    @Override
    public void hideBusyLayer() {
        BaseEditor.setVisibility(activity, busyLayer, View.GONE);
    }

    /**
     * The camera screen has no overlays, so these callbacks do nothing.
     */
    @Override
    public void onOverlaySelect(Overlay overlay) {
    }

    @Override
    public void onOverlayMove(Overlay overlay) {
    }

    @Override
    public void onOverlayRemoved(Overlay overlay) {
    }
}
