/*
 * Layout picker that shows two pagers of collage template thumbnails, one for 2D layouts and one
 * for 3D layouts with a free-style layout first. Sizing waits for the grid pager's first layout
 * pass, whose width and height set the thumbnails per page, the thumbnail size and the page
 * counts; the two page indicators are then kept in step. goCollageEditor launches the editor class
 * that getActivityClass returns, passing empty path slots, an output file and the layout's index
 * among layouts with the same cell count. A result carrying INTENT_DONE_TO_FINISH closes this
 * screen too.
 */
package com.velsavex.corephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.velsavex.corephoto.image.ThumbImageLoader;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.collage.CollageLayout;
import com.velsavex.corephoto.surface.operation.collage.FreeStyleLayout;
import com.velsavex.corephoto.surface.operation.collage.curve.CurveOperation;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PermissionUtils;
import com.velsavex.corephoto.util.collage.CollageLayouts;
import com.velsavex.corephoto.view.adapter.LayoutPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends AppCompatActivity {

    private static final String TAG = "TemplateActivity";

    /**
     * Mode codes passed to getActivityClass and, for the first two, to the pager adapters;
     * goCollageEditor picks MODE_COLLAGE_F for the free-style layout and MODE_COLLAGE_S for curve
     * layouts.
     */
    protected static final int MODE_COLLAGE_D = 1;
    protected static final int MODE_COLLAGE_S = 2;
    protected static final int MODE_COLLAGE_F = 3;

    /**
     * Thumbnails per page, six per row times the rows that fit; it stays 0 until the first layout
     * pass sets it.
     */
    private int countPerPage;

    /**
     * Template lists built lazily by get2DLayouts and get3DLayouts; initUI assigns each field the
     * same list its getter returns.
     */
    protected List<EditOperation> layoutsS;
    protected List<EditOperation> layoutsD;

    /**
     * Last picked layout, kept so that a permission result can retry the launch with it.
     */
    private EditOperation mLayout;

    private ThumbImageLoader myImageLoader;

    /**
     * Gives the pager a new LayoutPagerAdapter with the total layout count, mode and countPerPage,
     * then attaches the indicator; it is called only after countPerPage is known.
     */
    private PageIndicator createLayoutUI(int vpId, int indicatorId, int numPage, int mode) {
        ViewPager vp = (ViewPager) findViewById(vpId);
        vp.setAdapter(new LayoutPagerAdapter(getSupportFragmentManager(), numPage, mode,
                countPerPage));
        PageIndicator indicator = (PageIndicator) findViewById(indicatorId);
        indicator.setViewPager(vp);
        return indicator;
    }

    /**
     * Returns op's position among the layouts with exactly num cells, in list order, or 0 if it is
     * not found. Every entry must be a CollageLayout or the cast fails. Example: with cell counts
     * 2, 3, 2 and op as the third entry, the filtered list is the first and third entries, so the
     * result is 1.
     */
    private int findIndex(List<EditOperation> layouts, int num,
                          EditOperation op) {
        List<EditOperation> subOps = new ArrayList<EditOperation>();
        for (EditOperation e : layouts) {
            if (((CollageLayout) e).getCellCount() == num)
                subOps.add(e);
        }
        int index = subOps.indexOf(op);
        if (index == -1)
            index = 0;
        return index;
    }

    private void initUI(int vpWidth, int vpHeight) {
        // A zero width or height means the pager is not measured yet, so nothing is built.
        if (vpWidth == 0 || vpHeight == 0)
            return;
        // six thumbnails per row, as many rows as fit into the pager height
        int perWidth = vpWidth / 6;
        // Example: a 720 by 500 pager gives perWidth 120, 4 rows and countPerPage 24; a pager
        // shorter than one thumbnail gives 0 rows and the method stops.
        int numOfRows = vpHeight / perWidth;
        countPerPage = 6 * numOfRows;
        AppLogger.log(TAG, "numOfRows:" + numOfRows + " countPerPage:"
                + countPerPage);
        if (countPerPage == 0)
            return;
        layoutsD = get2DLayouts();
        layoutsS = get3DLayouts();
        // The thumbnail side is the cell width minus four times op_padding_width; for example, 120
        // px with 10 px padding gives 80 px.
        int opSize = perWidth
                - getResources().getDimensionPixelSize(R.dimen.op_padding_width) * 2 * 2;
        for (EditOperation e : layoutsD)
            ((CollageLayout) e).setThumbSize(opSize);
        for (EditOperation e : layoutsS)
            ((CollageLayout) e).setThumbSize(opSize);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 decodes thumbnails at two bytes per pixel with no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        com.velsavex.corephoto.image.ImageCache.ImageCacheParams cacheParams = new com.velsavex.corephoto.image.ImageCache.ImageCacheParams(
                this, "myopthumb");
        cacheParams.setMemCacheSizePercent(0.25f);
        myImageLoader = new ThumbImageLoader(this, opSize, opts);
        myImageLoader.addImageCache(getSupportFragmentManager(), cacheParams);

        final PageIndicator gridIndicator = createLayoutUI(
                R.id.layout_grid_vp, R.id.indicator_grid, get2DLayouts().size(),
                MODE_COLLAGE_D);
        final PageIndicator curveIndicator = createLayoutUI(
                R.id.layout_classic_vp, R.id.indicator_curve, get3DLayouts().size(),
                MODE_COLLAGE_S);

        // Ceiling division: 25 layouts at 24 per page give 1 + 1 = 2 pages, while exactly 24 give
        // 1.
        final int gridPageCount = get2DLayouts().size() / countPerPage
                + (get2DLayouts().size() % countPerPage == 0 ? 0 : 1);
        final int s3DPageCount = get3DLayouts().size() / countPerPage
                + (get3DLayouts().size() % countPerPage == 0 ? 0 : 1);
        gridIndicator
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Turning the grid pager moves the curve pager to the same page only if
                        // that page exists there; otherwise the curve pager stays where it is.
                        if (position < s3DPageCount)
                            curveIndicator.setCurrentItem(position);
                    }

                });
        curveIndicator
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        if (position < gridPageCount)
                            gridIndicator.setCurrentItem(position);
                    }

                });
    }

    /**
     * Created on the first call and cached, so later calls return the same list object.
     */
    public List<EditOperation> get2DLayouts() {
        if (layoutsD == null)
            layoutsD = CollageLayouts.create2DLayouts();
        return layoutsD;
    }

    public List<EditOperation> get3DLayouts() {
        if (layoutsS == null) {
            layoutsS = CollageLayouts.create3DLayouts();
            // The free-style layout is inserted at position 0 only when the list is first created,
            // so it is never added twice.
            layoutsS.add(0, new FreeStyleLayout());
        }
        return layoutsS;
    }

    /**
     * Returns no class here; the editor used by goCollageEditor comes from an override of this
     * method.
     */
    protected Class<?> getActivityClass(int mode) {
        return null;
    }

    public int getCountPerPage() {
        return countPerPage;
    }

    /**
     * The layout is stored before the permission check so a later permission result can retry it;
     * without storage permission the method only requests it.
     */
    public void goCollageEditor(EditOperation mLayout) {
        this.mLayout = mLayout;
        if (PermissionUtils.hasStoragePermission(this)) {
            int cellCount = ((CollageLayout) mLayout).getCellCount();
            Class<?> editorClass;
            int index;
            // The free-style check comes first, so a FreeStyleLayout always gets MODE_COLLAGE_F
            // and index 0, whatever else it extends.
            if (mLayout instanceof FreeStyleLayout) {
                editorClass = getActivityClass(MODE_COLLAGE_F);
                index = 0;
            } else if (mLayout instanceof CurveOperation) {
                editorClass = getActivityClass(MODE_COLLAGE_S);
                index = findIndex(layoutsS, cellCount, mLayout);
            } else {
                editorClass = getActivityClass(MODE_COLLAGE_D);
                index = findIndex(layoutsD, cellCount, mLayout);
            }
            Intent intent = new Intent(this, editorClass);
            // One null path slot per cell, plus a timestamped .jpg target in the app root folder
            // for the output.
            String[] paths = new String[cellCount];
            File file = new File(AppUtils.getInstance().getRootFolder(), AppUtils.getTimestampFileName() + ".jpg");
            intent.putExtra("INTENT_PATHS", paths);
            intent.putExtra("INTENT_OUT_PATH", file.getAbsolutePath());
            intent.putExtra("INTENT_TEMPLATE_INDEX", index);
            // Request code 1 is the one onActivityResult checks for the finish flag.
            startActivityForResult(intent, 1);
        } else {
            PermissionUtils.requestStoragePermissions(this, false);
        }
    }

    protected void initAdv(){

    }

    /**
     * Requires initUI to have created myImageLoader first; a null view or layout is ignored.
     */
    public void loadOpThumb(ImageView iv, EditOperation layout) {
        if (iv != null && layout != null) {
            myImageLoader.loadImage(layout.getClass().getName(),
                    new Object[]{2, layout}, iv);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // When the editor reports done, this screen passes the same flag to its own
                    // caller and closes, so the whole chain of screens unwinds.
                    if (data != null
                            && data.getBooleanExtra(
                            "INTENT_DONE_TO_FINISH", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DONE_TO_FINISH", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final ViewPager vp = (ViewPager) findViewById(R.id.layout_grid_vp);
        // Sizing needs the pager's measured size, so setup waits for a layout pass; the listener
        // removes itself so that it runs only once.
        vp.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16 on; older devices use
                        // the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            vp.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        else
                            vp.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        int vpWidth = vp.getWidth();
                        int vpHeight = vp.getHeight();
                        AppLogger.log(TAG, "vpWidth:" + vpWidth + " vpHeight:"
                                + vpHeight);
                        initUI(vpWidth, vpHeight);
                    }

                });

        // An empty hook here, run after the layout listener is registered and before any sizing
        // happens.
        initAdv();
    }

    @Override
    public void onDestroy() {
        if (myImageLoader != null)
            myImageLoader.closeCache();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for any item, marking it handled even when it is not the up button.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myImageLoader != null) {
            // Sets pause work off and the early-exit flag on, then flushes the cache; onResume
            // clears the early-exit flag again.
            myImageLoader.setPauseWork(false);
            myImageLoader.setExitTasksEarly(true);
            myImageLoader.flushCache();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any permission result retries the last picked layout, but only once storage permission
        // is granted.
        if (PermissionUtils.hasStoragePermission(this))
            goCollageEditor(mLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myImageLoader != null)
            myImageLoader.setExitTasksEarly(false);
    }

}
