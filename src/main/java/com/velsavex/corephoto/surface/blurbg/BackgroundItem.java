package com.velsavex.corephoto.surface.blurbg;

import com.velsavex.corephoto.surface.operation.EditOperation;

/**
 * A background drawn behind the photo: its shader code (null for the plain texture) and the
 * textures it samples.
 */
public interface BackgroundItem extends EditOperation {
    String getFragmentCode();

    String getVertexCode();

    String[] getTexturePaths();

    int getLayer();

    boolean isCustom();
}
