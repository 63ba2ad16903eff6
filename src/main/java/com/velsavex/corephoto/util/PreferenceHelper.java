/*
 * Wraps the default SharedPreferences in a lazily created singleton with typed getters and
 * setters. One Editor is made with the instance and shared by every setter, each of which commits
 * synchronously. getInstance(Context) must run first, because the no-argument getInstance returns
 * null until then.
 */
package com.velsavex.corephoto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Helper class for reading and writing values in the default shared preferences.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance = null;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Return the shared preference helper instance in single
     * instance mode.
     * 
     * @param appContext The application context
     * @return The helper class instance
     */
    public static PreferenceHelper getInstance(Context appContext) {
        if (instance == null) {
            synchronized(PreferenceHelper.class) {
                // A null context leaves the instance unset, so this call then returns null.
                if (instance == null && appContext != null) {
                    // Keeping only the application context means the singleton does not hold on to
                    // an activity passed in.
                    instance = new PreferenceHelper(appContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * Constructor
     * 
     * @param context The application context
     */
    private PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The single editor is reused by all setters, so puts are written through one shared
        // object.
        editor = prefs.edit();
    }
    
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }
    
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
    
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getCameraId() {
    	// With no stored value, the back-facing camera id is returned.
    	return prefs.getInt("PREF_CAMERA_ID", Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void setCameraId(int cameraId) {
    	editor.putInt("PREF_CAMERA_ID", cameraId);
        // commit blocks until written; its boolean result is ignored here and in the other
        // setters.
        editor.commit();
    }
    
    public void putStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value);
        editor.commit();
    }
    
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
    
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
