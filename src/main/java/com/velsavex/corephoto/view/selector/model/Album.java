/*
 * Stores a name and a list of photos kept in insertion order; the picker adds photos while loading
 * and reads them back by index.
 */
package com.velsavex.corephoto.view.selector.model;

import com.velsavex.corephoto.view.picker.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of pictures (a folder, or all pictures).
 */
public class Album {
    public String name;
    private final List<ImageModel> photos = new ArrayList<ImageModel>();

    public Album(String name) {
        this.name = name;
    }

    public void addPhoto(ImageModel photo) {
        photos.add(photo);
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public ImageModel getPhoto(int index) {
        return photos.get(index);
    }
}
