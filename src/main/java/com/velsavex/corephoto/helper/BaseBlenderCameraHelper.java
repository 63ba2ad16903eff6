package com.velsavex.corephoto.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.surface.blender.BlenderBase;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.blender.HorizontalRepeat3Blender;
import com.velsavex.corephoto.surface.blender.VerticalRepeat3Blender;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.render.OverlayCameraGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The blender camera: the live preview (source) blended with a photo (destination) through a
 * blender's shader code. The toolbar gets "Photo" (pick the photo, request 1002, handed back with
 * setPhoto) and "Blend" (the next blender). A picture is blended the same way without GL, through
 * the blender's weight, before it is saved. INTENT_PATHS may bring the photo.
 */
public class BaseBlenderCameraHelper extends BaseCamera {
    private static final int PHOTO_SIZE = 1024;

    protected List<EditOperation> blenders;
    protected BlenderBase curBlender;
    /** The photo blended with the camera; null for none (the preview shows the camera alone). */
    protected String photoPath;

    public BaseBlenderCameraHelper(CameraActivity activity) {
        super(activity);
        blenders = createBlenders();
        curBlender = (BlenderBase) blenders.get(0);
        String[] paths = activity.getIntent().getStringArrayExtra("INTENT_PATHS");
        if (paths != null && paths.length > 0) {
            photoPath = paths[0];
        }
        updateBlend();
    }

    /** The editor's blenders whose weight matches their shader (the repeat-3 ones have none). */
    protected static List<EditOperation> createBlenders() {
        List<EditOperation> list = BaseBlenderEditorHelper.createBlenders();
        Iterator<EditOperation> it = list.iterator();
        while (it.hasNext()) {
            EditOperation op = it.next();
            if (op instanceof HorizontalRepeat3Blender || op instanceof VerticalRepeat3Blender) {
                it.remove();
            }
        }
        return list;
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new OverlayCameraGLSurfaceView(activity, this, logInfo, this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        addToolbarButton(R.id.camera_photo_btn, R.string.blender_menu_photo);
        addToolbarButton(R.id.camera_blender_btn, R.string.blender_menu_blender);
    }

    private void addToolbarButton(int id, int textId) {
        Button button = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        button.setId(id);
        button.setText(textId);
        button.setTextColor(ContextCompat.getColor(activity, R.color.editor_text));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(v.getId());
            }
        });
        ((ViewGroup) toolbarView).addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBtnClick(int id) {
        if (id == R.id.camera_photo_btn) {
            pickPhoto();
        } else if (id == R.id.camera_blender_btn) {
            curBlender = (BlenderBase) blenders.get((blenders.indexOf(curBlender) + 1) % blenders.size());
            updateBlend();
        } else {
            super.onBtnClick(id);
        }
    }

    private void pickPhoto() {
        try {
            Class<?> picker = Class.forName(activity.getString(R.string.activity_multi_photo_selector));
            Intent intent = new Intent(activity, picker);
            intent.setAction("ACTION_PICK");
            activity.startActivityForResult(intent, 1002);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The photo to blend with (a picker result). */
    public void setPhoto(String path) {
        photoPath = path;
        updateBlend();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The preview's shape may have changed with the camera.
        updateBlend();
    }

    @Override
    protected void switchCamera() {
        super.switchCamera();
        // The front camera's shader is mirrored: the program and the photo follow.
        updateBlend();
    }

    /** Gives the preview the blender and the photo as its extra texture; neither without a photo. */
    protected void updateBlend() {
        List<EditOperation> ops = new ArrayList<>();
        String texture = preparePhoto();
        if (texture != null) {
            ops.add(curBlender);
            ops.add(new BlurBackground(texture));
        }
        mSurfaceView.setOperation(ops.toArray(new EditOperation[ops.size()]));
    }

    /**
     * The photo cropped to the preview's shape and turned the way the camera shader samples
     * (vec2(t, 1 - s), mirrored along s for camera 1), saved to the cache; null without a photo.
     */
    private String preparePhoto() {
        if (photoPath == null) {
            return null;
        }
        Bitmap photo = AppUtils.loadSampledBitmap(photoPath, PHOTO_SIZE, PHOTO_SIZE);
        if (photo == null) {
            return null;
        }
        Bitmap cropped = BaseBlenderEditorHelper.cropToRatio(photo, whRatio);
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        if (PreferenceHelper.getInstance().getCameraId() == 1) {
            matrix.postScale(-1f, 1f);
        }
        Bitmap turned = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
        if (cropped != photo) {
            cropped.recycle();
        }
        photo.recycle();
        File file = new File(activity.getCacheDir(), ".blend_camera.jpg");
        try {
            AppUtils.getInstance().saveBitmap(turned, file.getAbsolutePath(), false);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The picture (upright, as previewed) blended with the photo through the blender's weight. */
    @Override
    protected Bitmap processPicture(Bitmap picture) {
        if (photoPath == null) {
            return picture;
        }
        Bitmap photo = AppUtils.loadSampledBitmap(photoPath, picture.getWidth(), picture.getHeight());
        if (photo == null) {
            return picture;
        }
        Bitmap cropped = BaseBlenderEditorHelper.cropToRatio(photo, (float) picture.getWidth() / picture.getHeight());
        Bitmap blended = BaseBlenderEditorHelper.blend(picture, cropped, curBlender);
        if (cropped != photo) {
            cropped.recycle();
        }
        photo.recycle();
        picture.recycle();
        return blended;
    }
}
