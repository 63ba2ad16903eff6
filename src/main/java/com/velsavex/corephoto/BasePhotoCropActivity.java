package com.velsavex.corephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.view.CropView;

import java.io.File;
import java.io.IOException;

/**
 * Crops the picture INTENT_IN_PATH to the rectangle the user drags and writes it as JPEG to
 * INTENT_OUT_PATH (a new picture in the app's folder when absent), then returns RESULT_OK with
 * INTENT_OUT_PATH. Without a caller waiting for the result it opens getActivity(101), the preview.
 */
public abstract class BasePhotoCropActivity extends AppCompatActivity {

    /** Longest side the picture is cropped at. */
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        String inPath = getIntent().getStringExtra("INTENT_IN_PATH");
        bitmap = inPath == null ? null : AppUtils.loadBitmapWithinSize(inPath, MAX_SIDE);
        if (bitmap == null) {
            finish();
            return;
        }
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.setBitmap(bitmap);

        findViewById(R.id.crop_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        initAdv();
    }

    /** Called after the layout is set (adv_ll exists). */
    protected void initAdv() {
    }

    /** 101: the screen that shows the cropped picture. */
    protected abstract Class<?> getActivity(int action);

    private void crop() {
        String outPath = getIntent().getStringExtra("INTENT_OUT_PATH");
        boolean newPicture = outPath == null;
        if (newPicture) {
            outPath = new File(AppUtils.getInstance().getRootFolder(),
                    AppUtils.getTimestampFileName() + ".jpg").getAbsolutePath();
        }
        Rect r = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (cropped == bitmap) {
            // saveBitmap recycles what it saved, and the view still shows bitmap
            cropped = bitmap.copy(bitmap.getConfig(), false);
        }
        try {
            AppUtils.getInstance().saveBitmap(cropped, outPath, newPicture);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("INTENT_OUT_PATH", outPath));
        if (getCallingActivity() == null && getActivity(101) != null) {
            startActivity(new Intent(this, getActivity(101)).putExtra("INTENT_OUT_PATH", outPath));
        }
        finish();
    }
}
