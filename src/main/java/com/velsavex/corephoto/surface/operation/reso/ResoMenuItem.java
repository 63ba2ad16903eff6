package com.velsavex.corephoto.surface.operation.reso;

import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;

/**
 * An output resolution choice: the width / height ratio the picture is cut to, e.g. 1.0f for a
 * square.
 */
public class ResoMenuItem extends MenuItemWithId {
    private final float whRatio;

    public ResoMenuItem(String name, String thumbPath, int id, float whRatio) {
        super(name, thumbPath, id);
        this.whRatio = whRatio;
    }

    public float getWhRatio() {
        return whRatio;
    }
}
