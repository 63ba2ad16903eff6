package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.mirror.MirrorOperation;
import com.velsavex.corephoto.surface.render.OverlayCameraGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The mirror camera: the live preview goes through the chosen mirror (camera mode), picked in
 * the row of loadMirrors() under the preview (camera_mirror_ll). The camera's picture is mirrored
 * the same way on the CPU before it is saved.
 */
public class BaseMirrorCameraHelper extends BaseCamera {
    protected List<EditOperation> mirrors;
    protected EditOperation curMirror;
    private final List<View> mirrorCells = new ArrayList<>();

    public BaseMirrorCameraHelper(CameraActivity activity) {
        super(activity);
        mirrors = loadMirrors();
        buildMirrorList();
        if (!mirrors.isEmpty()) {
            selectMirror(0);
        }
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new OverlayCameraGLSurfaceView(activity, this, logInfo, this);
    }

    /** The mirror styles (in camera mode), in index order; subclasses give their own list. */
    protected List<EditOperation> loadMirrors() {
        return MirrorOperation.createAll(true);
    }

    /** One cell (thumbnail and name) per mirror; a click picks that mirror. */
    private void buildMirrorList() {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.camera_mirror_ll);
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < mirrors.size(); i++) {
            EditOperation mirror = mirrors.get(i);
            View cell = inflater.inflate(R.layout.item_editor_operation, list, false);
            ((ImageView) cell.findViewById(R.id.editor_item_iv)).setImageBitmap(mirror.loadThumbnail());
            ((TextView) cell.findViewById(R.id.editor_item_tv)).setText(mirror.getName());
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMirror(position);
                }
            });
            list.addView(cell);
            mirrorCells.add(cell);
        }
    }

    /** The preview shows mirror number position from now on; its cell is marked. */
    protected void selectMirror(int position) {
        curMirror = mirrors.get(position);
        int selectedColor = ContextCompat.getColor(activity, R.color.editor_item_selected);
        for (int i = 0; i < mirrorCells.size(); i++) {
            mirrorCells.get(i).setBackgroundColor(i == position ? selectedColor : 0);
        }
        mSurfaceView.setOperation(curMirror);
    }

    /** The camera's coordinate functions are part of the program: it is built again. */
    @Override
    protected void switchCamera() {
        super.switchCamera();
        if (curMirror != null) {
            mSurfaceView.setOperation(curMirror);
        }
    }

    @Override
    protected Bitmap processPicture(Bitmap picture) {
        if (!(curMirror instanceof MirrorOperation)) {
            return picture;
        }
        Bitmap mirrored = ((MirrorOperation) curMirror).mirrorBitmap(picture);
        picture.recycle();
        return mirrored;
    }
}
