package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.velsavex.corephoto.util.AppUtils;

import java.io.File;

/**
 * One saved picture (extra INTENT_OUT_PATH) with three actions: edit (editPhoto), shape edit
 * (shapeEditPhoto) and share with another app. The subclass starts the editors for request 1;
 * their result (the edited picture) is shown when they return.
 */
public class BasePhotoActivity extends AppCompatActivity {

    protected File photoFile;
    /** Set when the picture went to another app; the subclass clears it on return. */
    protected boolean goOutEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        String path = getIntent().getStringExtra("INTENT_OUT_PATH");
        if (path == null) {
            finish();
            return;
        }
        photoFile = new File(path);
        showPhoto();

        findViewById(R.id.photo_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoto();
            }
        });
        findViewById(R.id.photo_shape_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shapeEditPhoto();
            }
        });
        findViewById(R.id.photo_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePhoto();
            }
        });
        initAdv();
    }

    /** Called after the layout is set (adv_ll exists). */
    protected void initAdv() {
    }

    /** Hands photoFile to the photo editor (request 1). */
    protected void editPhoto() {
    }

    /** Hands photoFile to the shape editor (request 1). */
    protected void shapeEditPhoto() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // the editor wrote its result over the picture (or names where it did)
            String path = data == null ? null : data.getStringExtra("INTENT_OUT_PATH");
            if (path != null) {
                photoFile = new File(path);
            }
            showPhoto();
        }
    }

    private void showPhoto() {
        ImageView photoIv = (ImageView) findViewById(R.id.photo_iv);
        photoIv.setImageBitmap(AppUtils.loadSampledBitmap(photoFile.getAbsolutePath(),
                DeviceInfo.getScreenWidth(this), DeviceInfo.getScreenHeight(this)));
    }

    /** Lets the user pick an app to send the picture to (through the app's FileProvider). */
    private void sharePhoto() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.photo_share_title)));
        goOutEditor = true;
    }
}
