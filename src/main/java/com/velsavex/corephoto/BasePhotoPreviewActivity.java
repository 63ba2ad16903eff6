package com.velsavex.corephoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.velsavex.corephoto.util.AppUtils;

import java.io.File;

/**
 * Shows the picture just saved (extra INTENT_OUT_PATH), with buttons that hand it to another app
 * (goEditor with the button's id) and a gift button (goGift). The subclass decides where they go.
 */
public class BasePhotoPreviewActivity extends AppCompatActivity {
    /** The saved picture; null when the intent names none. */
    protected File photoFile;
    /** Set by the subclass when it hands the picture to another app. */
    protected boolean goOutEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        String path = getIntent().getStringExtra("INTENT_OUT_PATH");
        if (path != null) {
            photoFile = new File(path);
            ImageView photoIv = (ImageView) findViewById(R.id.preview_photo_iv);
            photoIv.setImageBitmap(AppUtils.loadSampledBitmap(path,
                    DeviceInfo.getScreenWidth(this), DeviceInfo.getScreenHeight(this)));
        }

        View.OnClickListener editorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditor(v.getId());
            }
        };
        findViewById(R.id.btn_editor_insta_blender).setOnClickListener(editorListener);
        findViewById(R.id.btn_editor_insta_mirror).setOnClickListener(editorListener);
        findViewById(R.id.btn_editor_insta_blur).setOnClickListener(editorListener);
        findViewById(R.id.preview_gift_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goGift();
            }
        });

        initAdv();
    }

    /** Called after the layout is set (adv_ll exists). */
    protected void initAdv() {
    }

    /** One of btn_editor_insta_blender / mirror / blur was pressed. */
    protected void goEditor(int viewId) {
    }

    protected void goGift() {
    }
}
