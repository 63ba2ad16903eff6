/*
 * Hosts a photo-picker fragment and turns its selection into file paths for a caller, a forward
 * activity or a collage editor. Runtime permissions are checked first; only then does initUI read
 * limits and options from the launching intent and pass them to the fragment through a bundle. OK
 * and collage presses show a busy layer and hand a code to ActionDispatcher, and onCallback routes
 * that code to the matching handler. The handlers resolve selected models to paths, enforce the
 * minimum count and then finish with a result or start another activity. The flags isOkClicked and
 * isActionCancelled stop repeat or late callbacks; onResume clears isOkClicked.
 */
package com.velsavex.corephoto;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.image.ImageLoader;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PathUtils;
import com.velsavex.corephoto.util.PermissionUtils;
import com.velsavex.corephoto.view.picker.ActionDispatcher;
import com.velsavex.corephoto.view.picker.PhotoPickerFragment;
import com.velsavex.corephoto.view.picker.model.ImageModel;

import java.io.File;
import java.util.List;

/**
 * Implements ActionDispatcher.Callback to receive the dispatched codes, and
 * PhotoPickerFragment.Listener for OK, preview and progress events from the picker.
 */
@SuppressWarnings("ALL")
public class MultiPhotoSelectorActivity extends AppCompatActivity implements ActionDispatcher.Callback, PhotoPickerFragment.Listener {
    protected static final String TAG = "MultiPhotoSelectorActivity";
    /**
     * REQ_PHOTO_EDITOR serves both the forward activity and the collage editors, so
     * onActivityResult treats their results the same way.
     */
    protected static final int REQ_PHOTO_EDITOR = 101;

    protected static final int REQ_PHOTO_GALLERY = 102;

    protected static final int REQ_PHOTOS_GALLERY = 103;

    /**
     * Mode values passed to getActivityClass; D is also used for curve collages of more than nine
     * photos.
     */
    protected static final int MODE_COLLAGE_D = 1;
    protected static final int MODE_COLLAGE_S = 2;

    /**
     * Set when one gallery photo is handed to the fragment, so the next onResume leaves the busy
     * layer up once; onResume then clears it.
     */
    private boolean shouldNotHideBusyLayer;
    protected static final int MODE_COLLAGE_F = 3;


    protected PhotoPickerFragment fragment;
    private ProgressBar progressPb;
    private TextView progressTv;

    private FrameLayout fragmentFl;
    private String action;
                      
    private int maxNumOfSelected;
    private int minNumOfSelected;
    /**
     * When ACTION_FORWARD_ACTIVITY supplies a class, OK opens that class with the selection
     * instead of returning a result.
     */
    protected Class<?> forwardActivity;

    /**
     * Shared decode options for previews; RGB_565 uses 2 bytes per pixel instead of 4, and each
     * preview resets inJustDecodeBounds and inSampleSize.
     */
    private BitmapFactory.Options options;
    private int disWidth;
    private int disHeight;

    private String specificPath;
    /**
     * isOkClicked blocks a second OK or collage callback until onResume clears it;
     * isActionCancelled, set in onDestroy, makes callbacks that arrive after destruction return
     * early.
     */
    private boolean isOkClicked;
    private boolean isActionCancelled;
    /**
     * Id of the last collage button clicked, read later by onCollageBtnClickCallback to choose the
     * editor.
     */
    private int btnId;


    /**
     * The base version returns null for every mode; the collage flow starts whatever class this
     * returns for MODE_COLLAGE_D, S or F.
     */
    protected Class<?> getActivityClass(int mode) {
        return null;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_selector);
        // The layout is set before the permission check, so initUI can find its views even when it
        // runs later from the permission result.
        initUIIfPermitted();


    }

    private void initUIIfPermitted() {
        // Without permissions no UI is built yet; onRequestPermissionsResult comes back here once
        // they are granted.
        if (!PermissionUtils.hasPermissions(this)) {
            PermissionUtils.requestPermissions(this, true);
        }
        else {
            initUI();
        }
    }

    protected void initUI() {
        Intent intent = getIntent();
        action = intent.getAction();
        // An intent with no action is treated as multiple pick, which the OK handler tests with
        // contains.
        if (action == null) {
            action = "ACTION_MULTIPLE_PICK";
        }

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        disWidth = DeviceInfo.getScreenWidth(this);
        disHeight = DeviceInfo.getScreenHeight(this);


        // The defaults of 0 and 15 apply both when there are no extras and when a single key is
        // absent.
        if (intent.getExtras() != null) {
            minNumOfSelected = intent.getIntExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 0);
            maxNumOfSelected = intent.getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 15);

            specificPath = intent.getStringExtra("ACTION_SPECIFIC_FOLDER");
            forwardActivity = (Class<?>) intent.getSerializableExtra("ACTION_FORWARD_ACTIVITY");
        }
        else {
            minNumOfSelected = 0;
            maxNumOfSelected = 15;
        }




        // The bundle is filled only after the limits and folder have been read, because
        // populateBundle copies those fields.
        Bundle bundle = new Bundle();
        populateBundle(bundle);

        createFragment(bundle);

        progressPb = findViewById(R.id.busy_pb);
        progressTv = findViewById(R.id.busy_tv);
        fragmentFl = findViewById(R.id.fragment_fl);

        AppLogger.d(TAG, "maxNumOfSelected:" + maxNumOfSelected);

        // commit is asynchronous, so the fragment attaches after initUI returns.
        getFragmentManager().beginTransaction().add(R.id.fragment_fl, fragment).commit();
    }


    /**
     * Subclasses can override this to supply the picker; fragment must be set here because initUI
     * adds it right after.
     */
    protected void createFragment(Bundle bundle) {
        fragment = (PhotoPickerFragment) Fragment.instantiate(this,
                PhotoPickerFragment.class.getName(), bundle);

    }

    protected void populateBundle(Bundle bundle) {
        bundle.putInt("EXTRA_MAX_COUNT", maxNumOfSelected);
        bundle.putString("EXTRA_ACTION", action);

        // A null or empty folder leaves the key out, so the fragment gets no specific path.
        if (specificPath!=null&&!"".equals(specificPath)) {
            bundle.putString("EXTRA_SPECIFIC_PATH", specificPath);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // true from backToHome means the fragment was already at its top level, so the
                // activity closes; otherwise it stepped back and the title is reset.
                if (fragment.backToHome()) {
                    finish();
                }
                else {
                    setTitle(R.string.app_name);
                }
                break;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] paths;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A forwarded or collage activity can close the whole chain by returning
                // INTENT_DONE_TO_FINISH; the flag is passed on to this activity's caller.
                case REQ_PHOTO_EDITOR:
                    if (data != null) {
                        if (data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("INTENT_DONE_TO_FINISH", true);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                    break;
                case REQ_PHOTO_GALLERY:
                    android.net.Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String path = PathUtils.getPath(this, selectedImage);

                        AppLogger.d(TAG, "onActivityResult() path:" + path);
                        if (path != null) {
                            if (fragment != null) {
                                // Keeps the busy layer up through the onResume that follows this
                                // result, while the fragment handles the path.
                                shouldNotHideBusyLayer = true;
                                fragment.onGalleryPhotoSelect(path);
                            }
                        }
                    }
                    break;

                case REQ_PHOTOS_GALLERY:
                    // A multi-select result arrives as ClipData; each item's URI is resolved in
                    // order, so paths[i] matches clip item i.
                    ClipData clip = data.getClipData();
                    if (clip != null && clip.getItemCount() > 0) {
                        paths = new String[clip.getItemCount()];
                        for (int i = 0; i< paths.length; i++) {
                            ClipData.Item item = clip.getItemAt(i);
                            Uri uri = item.getUri();
                            paths[i] = PathUtils.getPath(this, uri);
                        }


                        if (fragment != null) {
                            fragment.onGalleryPhotosSelect(paths);
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            if (fragment.backToHome()) {
                super.onBackPressed();
            }
            else {
                setTitle(R.string.app_name);
            }
        }
        else {
            super.onBackPressed();
        }
    }

    // 2 is dispatched by the collage buttons, 3 by the OK button
    @Override
    public void onCallback(int action) {
        // Any other code is ignored.
        if (action == 2) {
            onCollageBtnClickCallback();
        }
        else if (action == 3) {
            onOkClickCallBack();
        }
    }


    @Override
    public void onOkClick() {
        // The busy layer shows before dispatching because the path work runs later, in
        // onOkClickCallBack.
        showBusyLayer();

        ActionDispatcher.dispatch(3, this);
    }

    /**
     * Builds INTENT_PATHS on the launching intent according to the action. It then either starts
     * forwardActivity for REQ_PHOTO_EDITOR or hands the intent to onOkClickCallBack(Intent) as the
     * result.
     */
    public void onOkClickCallBack() {
        if (isOkClicked || isActionCancelled) {
            return;
        }
        List<ImageModel> selectedImageModelList = fragment.getSelectedImageModelList();
        Intent intent = getIntent();

        ImageModel imageModel;
        // A model with a path and mediaType 0 uses that path directly; any other model is resolved
        // through its MediaStore id.
        if (action.contains("ACTION_MULTIPLE_PICK")) {
            String[] paths = new String[selectedImageModelList.size()];
            int i = 0;

            for (ImageModel model: selectedImageModelList) {
                if (model.path!=null&&model.mediaType==0) {
                    paths[i++] = model.path;
                }
                else {
                    paths[i++] = PathUtils.getPath(this, getUriFromId(model));
                }

            }

            // paths has one slot per selected model, so this compares the selection count with the
            // minimum. With a minimum of 2 and one photo, it shows a toast, clears the OK button
            // and keeps the picker open.
            if (paths.length < minNumOfSelected) {
                isOkClicked = false;
                fragment.clearOKBtn();
                hideBusyLayer();
                AppUtils.showToast(this, getString(R.string.str_min_selected_photos, minNumOfSelected));
                return;
            }

            intent.putExtra("INTENT_PATHS", paths);
        }
        else if (selectedImageModelList.size() == 1) {
            imageModel = selectedImageModelList.get(0);
            if (imageModel.path!=null && imageModel.mediaType == 0) {
                intent.putExtra("INTENT_PATHS", new String[] { imageModel.path });
            }
            else {
                String path = PathUtils.getPath(this, getUriFromId(imageModel));
                if (path!=null) {
                    intent.putExtra("INTENT_PATHS", new String[] { path });
                }
            }

            selectedImageModelList.clear();
        }


        // The launching intent is reused, so any extras the caller sent travel on to
        // forwardActivity or back in the result.
        if (forwardActivity != null) {
            intent.setClass(this, forwardActivity);
            startActivityForResult(intent, REQ_PHOTO_EDITOR);
            isOkClicked = true;
        }
        else {
            onOkClickCallBack(intent);
        }
    }

    /**
     * Builds a MediaStore content URI from the model id; id 42 gives EXTERNAL_CONTENT_URI followed
     * by "/42".
     */
    protected Uri getUriFromId(ImageModel imageModel) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageModel.id));
    }

    /**
     * Subclasses can override this to change how the finished selection is delivered.
     */
    protected void onOkClickCallBack(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();

        isOkClicked = true;
    }

    /**
     * The button id is saved before dispatching because the callback that reads it runs later.
     */
    public void onCollageBtnClick(View v) {
        btnId = v.getId();
        fragment.onCollageBtnClick();
        showBusyLayer();
        ActionDispatcher.dispatch(2, this);
    }


    public void onCollageBtnClickCallback() {
        if (isOkClicked || isActionCancelled) {
            return;
        }


        // Set before the minimum check so another callback during this one returns early; it is
        // reset if the check fails.
        isOkClicked = true;
        hideBusyLayer();
        List<ImageModel> selectedImageModelList = fragment.getSelectedImageModelList();


        if (selectedImageModelList.size() < minNumOfSelected) {
            AppUtils.showToast(this, getString(R.string.str_min_selected_photos, minNumOfSelected));

            isOkClicked = false;
            fragment.clearOKBtn();
            return;
        }


        String[] paths = new String[selectedImageModelList.size()];
        int i = 0;

        for (ImageModel model: selectedImageModelList) {
            // Unlike the OK path, any model with a non-null path uses it, whatever its mediaType.
            if (model.path!=null) {
                paths[i++] = model.path;
            }
            else {
                paths[i++] = PathUtils.getPath(this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(model.id)));
            }
        }


        if (btnId == R.id.btn_grid_collage) {
            goCollageEditor(paths, getActivityClass(MODE_COLLAGE_D));
        }
        else if (btnId == R.id.btn_curve_collage) {
            // Curve collages take at most nine photos: ten selected go to the MODE_COLLAGE_D
            // editor, nine or fewer to MODE_COLLAGE_S.
            if (paths.length > 9) {
                goCollageEditor(paths, getActivityClass(MODE_COLLAGE_D));
            }
            else {
                goCollageEditor(paths, getActivityClass(MODE_COLLAGE_S));
            }
        }
        else if (btnId == R.id.btn_free_collage) {
            goCollageEditor(paths, getActivityClass(MODE_COLLAGE_F));
        }

    }

    /**
     * The busy layer stays visible through the system chooser; the REQ_PHOTO_GALLERY result
     * decides whether onResume hides it.
     */
    public void pickGalleryPhoto() {
        showBusyLayer();

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQ_PHOTO_GALLERY);
    }

    public void pickGalleryPhotos() {
        // EXTRA_ALLOW_MULTIPLE exists from KitKat on; on older releases this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            showBusyLayer();

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQ_PHOTOS_GALLERY);
        }
    }

    protected void showBusyLayer() {
        if (progressPb != null) {
            progressPb.setVisibility(View.VISIBLE);
        }

        if (progressTv != null) {
            progressTv.setVisibility(View.VISIBLE);
        }

        // Progress views are null-checked but fragmentFl is not, so this needs initUI to have run.
        fragmentFl.animate().alpha(0.1f);

    }

    protected void hideBusyLayer() {
        if (progressPb != null) {
            progressPb.setVisibility(View.GONE);
        }

        if (progressTv != null) {
            progressTv.setVisibility(View.GONE);
            // Clearing the text means the next busy phase does not start with an old count from
            // onProgress.
            progressTv.setText("");
        }

        fragmentFl.animate().alpha(1f);
    }

    /**
     * The editor gets a timestamped .jpg path under the app root folder as INTENT_OUT_PATH; a null
     * or empty path list opens nothing.
     */
    private void goCollageEditor(String[] paths, Class<?> clazz) {
        if (paths != null && paths.length > 0) {
            Intent collageIntent = new Intent(this, clazz);
            collageIntent.putExtra("INTENT_OUT_PATH", new File(AppUtils.getInstance().getRootFolder(),
                    AppUtils.getTimestampFileName() + ".jpg").getAbsolutePath());
            collageIntent.putExtra("INTENT_PATHS", paths);
            startActivityForResult(collageIntent, REQ_PHOTO_EDITOR);
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.d(TAG, "num of Editor instances:" + EditorActivity.numOfInstances);
        // The dispatcher is released only when EditorActivity counts no live instances.
        if (EditorActivity.numOfInstances == 0) {
            ActionDispatcher.release(this);
        }

        // Any OK or collage callback that still arrives now returns at its first check.
        isActionCancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fragment != null) {
            // One-time skip: the resume right after a single gallery pick keeps the busy layer
            // while the fragment processes the photo.
            if (shouldNotHideBusyLayer) {
                shouldNotHideBusyLayer = false;

            }
            else {
                hideBusyLayer();
            }

            // With a fixed folder, the fragment is sent back to its home view on every resume.
            if (specificPath!=null) {
                fragment.backToHome();
            }
        }

        // Returning here, for example from an editor, allows OK and collage actions again.
        isOkClicked = false;
    }

    @Override
    public void onShowPreview(Uri uri) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);


        final ImageView imageView = new ImageView(this);
        String path = PathUtils.getPath(this, uri);

        // This first pass reads only the dimensions into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;

        // halve the size until it fits within twice the screen area
        int inSampleSize = 1;
        // Doubles the sample size until the pixel count fits within twice the screen area. A
        // 4000x3000 image on a 1080x1920 screen has 12,000,000 pixels against a limit of
        // 4,147,200; one halving gives 2000x1500, or 3,000,000, so inSampleSize is 2.
        while ((height * width) > ((disWidth * 2)*disHeight)) {
            inSampleSize *= 2;
            height /= 2;
            width /= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // options now asks for a full decode at the reduced sample size for the loader.
        ImageLoader.load(this, path, imageView, null, options);

        dialog.addContentView(imageView,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));

        dialog.show();
    }

    @Override
    public void onProgress(int selectedPhotoNum) {
        // Shows progress as selectedPhotoNum over the selection size, such as 3/5, and only while
        // the busy text is visible.
        if (progressTv.getVisibility() == View.VISIBLE && fragment.getSelectedImageModelList()!=null) {
            progressTv.setText(selectedPhotoNum + "/" + fragment.getSelectedImageModelList().size());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Rechecks the permissions instead of reading grantResults; if any are still missing,
        // nothing happens and the picker is not built.
        if (PermissionUtils.hasPermissions(this)) {
            initUIIfPermitted();
        }
    }

}
