package com.velsavex.corephoto.view.picker.model;

/**
 * One picture the picker shows or has selected: a MediaStore image, or a file from a folder or
 * the system gallery (id -1 or below).
 */
public class ImageModel {
    /** MediaStore _ID; negative when the picture is known only by its path. */
    public long id;
    public String path;
    /** 0 = a plain image whose path can be used directly. */
    public int mediaType;
    /** MediaStore orientation in degrees. */
    public int orientation;
    /** How many times the picture is in the selection. */
    public int selectedCount;

    public ImageModel(long id, String path, int orientation) {
        this.id = id;
        this.path = path;
        this.orientation = orientation;
    }
}
