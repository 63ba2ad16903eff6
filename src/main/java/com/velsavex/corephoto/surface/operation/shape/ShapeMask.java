package com.velsavex.corephoto.surface.operation.shape;

import android.content.Context;
import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A shape the photo is cut to: an asset image, opaque white inside the shape and transparent
 * outside (StencilFilter keeps the pixels whose blue channel is 1). The image is its own
 * thumbnail.
 */
public class ShapeMask implements EditOperation {
    /** The assets folder of the shape images. */
    public static final String FOLDER = "shape_masks";

    private final String path;

    public ShapeMask(String path) {
        this.path = path;
    }

    /** Every image in FOLDER, by name. */
    public static List<EditOperation> loadAll(Context context) {
        List<EditOperation> list = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(FOLDER);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith(".png")) {
                        list.add(new ShapeMask(FOLDER + "/" + name));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The asset path of the mask image. */
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return path;
    }

    @Override
    public Bitmap loadThumbnail() {
        return AppUtils.getInstance().loadBitmap(path);
    }
}
