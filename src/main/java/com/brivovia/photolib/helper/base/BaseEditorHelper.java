/*
 * Sends an editor's gallery and settings actions to this app's screens. The instance overrides
 * pass the inherited activity and outputPath to two static launchers, and the collage editor
 * helpers call those same launchers. Gallery opens the preview screen with the output path and
 * waits for a result under request code 1. Settings opens the shared settings screen tagged as
 * editor type 1, with a mode number chosen by each editor.
 */
package com.brivovia.photolib.helper.base;

import android.app.Activity;
import android.content.Intent;

import com.velsavex.corephoto.editor.base.BaseEditor;
import com.brivovia.photolib.EditorAndCameraSettingsActivity;
import com.brivovia.photolib.PhotoPreviewActivity;
import com.brivovia.photolib.base.BaseEditorActivity;

public class BaseEditorHelper extends BaseEditor {

    public BaseEditorHelper(BaseEditorActivity myActivity) {
        super(myActivity);
    }

    public static void goGallery(Activity activity, String outputPath) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("INTENT_OUT_PATH", outputPath);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * settingsMode only travels as the "INTENT_SETTINGS_MODE" extra. The activity is started
     * without expecting a result.
     */
    public static void goSettings(Activity activity, int settingsMode) {
        Intent intent = new Intent(activity, EditorAndCameraSettingsActivity.class);
        intent.putExtra("INTENT_SETTINGS_MODE", settingsMode);
        // settings type 1: editor
        intent.putExtra("INTENT_SETTINGS_TYPE", 1);
        activity.startActivity(intent);
    }


    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }


    @Override
    protected void goSettings() {
        // Mode 11 identifies this base editor; the collage editor helpers pass 31, 32 and 33
        // instead.
        BaseEditorHelper.goSettings(activity, 11);
    }

}
