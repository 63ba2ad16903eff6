package com.velsavex.corephoto.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.BaseEditor;

/**
 * Base of every editor screen: sets the layout, lets the subclass create its helper, and forwards
 * the lifecycle, Back and activity results to that helper.
 */
public class EditorActivity extends AppCompatActivity {
    /** Live editor screens; the photo picker checks it. */
    public static int numOfInstances;

    protected BaseEditor helper;
    protected BaseEditor baseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper looks up views of the layout, and initAdv uses adv_ll.
        initUI();
        initHelper();
        initAdv();
        numOfInstances++;
    }

    protected void initUI() {
        setContentView(R.layout.activity_editor);
    }

    /** Creates helper and sets baseHelper. */
    protected void initHelper() {
    }

    protected void initAdv() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helper != null) {
            helper.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        if (helper != null) {
            helper.onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        numOfInstances--;
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (helper != null) {
            helper.onTrimMemory(level);
        }
    }

    /** An open text or sticker fragment closes first; otherwise the helper decides. */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0
                || helper == null || helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || helper == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // "Done" in the preview unwinds to whoever opened this editor.
                if (data != null && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 1002: {
                String[] paths = data == null ? null : data.getStringArrayExtra("INTENT_PATHS");
                if (paths != null && paths.length > 0) {
                    helper.changeOrAddImage(paths[0]);
                }
                break;
            }
            case 1004:
                helper.updateCropPhoto();
                break;
            case 1006:
                helper.updateTiltPhoto();
                break;
            default:
                break;
        }
    }

    /** The helper calls this on resume; the busy layer itself is the helper's. */
    public void showBusyLayer() {
        if (helper != null) {
            helper.showBusyLayer();
        }
    }
}
