package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.velsavex.corephoto.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved pictures (*.jpg in the app's root folder), newest first, in a grid. A tap opens the
 * picture's screen (code 402, INTENT_OUT_PATH = the file); "add" opens the picker (401) that
 * hands a photo to the app's photo editor.
 */
public abstract class BaseGalleryActivity extends AppCompatActivity {

    private static final int COLUMNS = 3;

    protected BaseAdapter gridAdapter;
    protected GridView photoGv;
    /** The saved pictures (File) and the subclass's extra entries, in grid order. */
    protected List<Object> filesWithAd = new ArrayList<Object>();
    /** Where the subclass put its extra entry. */
    protected int adIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        photoGv = (GridView) findViewById(R.id.gallery_gv);
        photoGv.setNumColumns(COLUMNS);
        photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = filesWithAd.get(position);
                Class<?> photoActivity = getActivityClass(402);
                if (item instanceof File && photoActivity != null) {
                    startActivity(new Intent(BaseGalleryActivity.this, photoActivity)
                            .putExtra("INTENT_OUT_PATH", ((File) item).getAbsolutePath()));
                }
            }
        });
        findViewById(R.id.gallery_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });

        populateFiles();
        gridAdapter = getBaseAdapter();
        // the grid spans the screen width: COLUMNS square cells with the spacing between them
        int width = DeviceInfo.getScreenWidth(this) - photoGv.getPaddingLeft() - photoGv.getPaddingRight();
        onGridSizeFixed((width - photoGv.getHorizontalSpacing() * (COLUMNS - 1)) / COLUMNS);
        initAdv();
    }

    /** Pictures may have been added or edited meanwhile: list them again, keeping the other entries. */
    @Override
    protected void onRestart() {
        super.onRestart();
        List<Object> others = new ArrayList<Object>();
        for (Object item : filesWithAd) {
            if (!(item instanceof File)) {
                others.add(item);
            }
        }
        filesWithAd.clear();
        addSavedFiles();
        for (Object item : others) {
            filesWithAd.add(Math.min(adIndex, filesWithAd.size()), item);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /** Fills filesWithAd with the saved pictures, newest first (names are timestamps). */
    protected void populateFiles() {
        addSavedFiles();
    }

    private void addSavedFiles() {
        List<File> files = AppUtils.listFilesBySuffix(AppUtils.getInstance().getRootFolder(), ".jpg");
        if (files != null) {
            filesWithAd.addAll(files);
        }
    }

    /** Called once the cell size is known; the subclass attaches gridAdapter to photoGv. */
    protected void onGridSizeFixed(int gridSize) {
        photoGv.setAdapter(gridAdapter);
    }

    protected abstract BaseAdapter getBaseAdapter();

    /** 401: the photo picker, 402: the screen of one picture. */
    protected abstract Class<?> getActivityClass(int code);

    /** Called after the layout is set (adv_ll exists). */
    protected void initAdv() {
    }

    private void addPhoto() {
        Class<?> picker = getActivityClass(401);
        Class<?> editor;
        try {
            editor = Class.forName(getString(R.string.activity_photo_editor));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (picker != null) {
            startActivity(new Intent(this, picker).setAction("ACTION_PICK")
                    .putExtra("ACTION_FORWARD_ACTIVITY", editor));
        }
    }
}
