package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.velsavex.corephoto.util.PermissionUtils;

public class SplashActivity extends AppCompatActivity {

    /**
     * Extra key for the destination Class, read only when this app started the splash for a
     * result. Without it the splash goes to the package's HomeActivity.
     */
    public static final String INTENT_DEST_CLASS = "SplashScreen";

    private Class<?> destClass;

    /**
     * Leaves the splash 100 ms later and finishes it, so back does not return here.
     */
    private void goNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // a launcher start opens the destination fresh, any other intent is passed on to it
                Intent intent = getIntent();
                if (intent != null) {
                    if ("android.intent.action.MAIN".equals(intent.getAction()))
                        intent = new Intent(SplashActivity.this, destClass);
                    else {
                        intent.setClass(SplashActivity.this, destClass);
                        // setFlags replaces any flags the intent had. FORWARD_RESULT hands this
                        // activity's result target to the destination, because the splash finishes
                        // right away.
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    }
                } else
                    intent = new Intent(SplashActivity.this, destClass);
                startActivity(intent);
                finish();
            }
        }, 100);
    }

    /**
     * Moves on only when both storage and camera permissions are granted. Otherwise it requests
     * them and waits for onRequestPermissionsResult.
     */
    protected void goCamera() {
        if (PermissionUtils.hasStoragePermission(this) && PermissionUtils.hasCameraPermission(this)) {
            goNext();
        } else {
            PermissionUtils.requestCameraPermissions(this, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home class is looked up by name. If it is missing, the exception is printed and the
        // splash stays open with no navigation.
        String homeClassName = getPackageName() + ".HomeActivity";
        try {
            destClass = (Class<?>) getIntent().getSerializableExtra(INTENT_DEST_CLASS);
            // only this app names a destination (the home starts the splash for a result, so the
            // caller is known); another app's start goes home
            if (!getPackageName().equals(getCallingPackage()))
                destClass = null;
            if (destClass == null) {
                setContentView(R.layout.splash_home);
                destClass = Class.forName(homeClassName);
                goNext();
            } else {
                setContentView(R.layout.splash_camera);
                goCamera();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions are re-checked instead of reading grantResults. A denial does nothing, which
        // leaves the splash open.
        if (PermissionUtils.hasStoragePermission(this) && PermissionUtils.hasCameraPermission(this))
            goCamera();
    }
}
