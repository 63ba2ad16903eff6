package com.velsavex.corephoto.surface.operation.menu;

/**
 * A menu entry shown as its thumbnail with its name (if any) under it.
 */
public class TextMenuItem extends MenuItemWithId {

    public TextMenuItem(String name, String thumbPath, int id) {
        super(name, thumbPath, id);
    }
}
