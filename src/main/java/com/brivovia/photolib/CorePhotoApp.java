/*
 * Subclass of DeviceInfo whose onCreate only calls the inherited one, so it adds no behavior.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.DeviceInfo;

public class CorePhotoApp extends DeviceInfo {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
