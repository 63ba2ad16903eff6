package com.velsavex.corephoto.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.BaseCamera;

/**
 * Base of every camera screen: sets the layout, lets the subclass create its helper, and forwards
 * the lifecycle and Back to that helper.
 */
public class CameraActivity extends AppCompatActivity {
    protected BaseCamera helper;
    protected BaseCamera baseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initHelper();
        initAdv();
    }

    protected void initUI() {
        setContentView(R.layout.activity_camera);
    }

    /** Creates helper and sets baseHelper (some subclasses set baseHelper in initAdv). */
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
    public void onBackPressed() {
        if (helper == null || helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "Done" in the preview (request 1) unwinds to whoever opened this camera.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
