/*
 * Overlay editor that passes results from other screens to its OverlayEditorHelper. A returned
 * output path replaces the current image, a returned path array fills empty overlays, and a single
 * returned path becomes the current photo's background. On back, if the helper lets the press
 * through, the activity quits at once when the screen is empty and otherwise only after the user
 * confirms a warning dialog.
 */
package com.velsavex.corephoto;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velsavex.corephoto.helper.editors.OverlayEditorHelper;
import com.velsavex.corephoto.util.AppUtils;

public class OverlayEditorActivity extends com.velsavex.corephoto.base.EditorActivity{


    /**
     * Request code whose returned INTENT_OUT_PATH replaces the current image; code 1006 is handled
     * the same way.
     */
    public static final int EDIT_PIC_REQUEST = 2001;

    @Override
    protected void initHelper() {
        helper = new OverlayEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including cancels, are ignored and are not passed to the
        // superclass either.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_PIC_REQUEST: {
                    String path = data.getStringExtra("INTENT_OUT_PATH");
                    ((OverlayEditorHelper)helper).changeImage(path);
                }
                    break;
                case 1003: {
                    String[] paths = data.getStringArrayExtra("INTENT_PATHS");
                    ((OverlayEditorHelper)helper).fillEmptyOverlays(paths);
                }
                    break;
                case 1006:
                    String path = data.getStringExtra("INTENT_OUT_PATH");
                    ((OverlayEditorHelper)helper).changeImage(path);
                    break;
                case 1005: {
                    String[] paths = data.getStringArrayExtra("INTENT_PATHS");
                    // Exactly one path is required. A null array or any other length shows a toast
                    // and returns without touching the helper.
                    if (paths == null || paths.length != 1) {
                        AppUtils.showToast(this, "Error: Uri is empty, Please email us to fix it");
                        return;
                    }
                    ((OverlayEditorHelper)helper).updateCurPhotoBackground(
                            paths[0]);
                }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onBackPressed() {
        // When the helper returns false, nothing more happens here.
        if (helper.onBackPressed()) {
            if (((OverlayEditorHelper)helper).isScreenEmpty())
                finish();
            else {
                // The dialog's choice arrives here in arg1. Only BUTTON_POSITIVE finishes; any
                // other button leaves the editor open.
                Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.arg1) {
                            case DialogInterface.BUTTON_POSITIVE:
                                finish();
                                break;
                        }
                    }

                };
                // The message is obtained with this handler as its target and then given to the
                // dialog, which is how the choice can reach the handler.
                Message message = Message.obtain(handler);
                com.velsavex.corephoto.view.ConfirmDialog dialog = new com.velsavex.corephoto.view.ConfirmDialog(this,
                        R.string.title_warning, R.string.str_quit_without_saving,
                        android.R.string.cancel, android.R.string.ok,
                        message);
                dialog.show();
            }
        }
    }

}
