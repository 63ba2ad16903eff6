/*
 * Robolectric tests for the screen shown after a save and for the gift screen it opens. The first
 * test writes a 40 x 30 JPEG to the cache folder and passes its path as INTENT_OUT_PATH. It then
 * checks three things: the preview shows that picture, each sibling-app button starts a store
 * ACTION_VIEW intent, and the gift button starts GiftActivity. The second test lays out the gift
 * list by hand so its rows exist, then checks their titles and logos and the store link of one
 * row.
 */
package com.brivovia.photolib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.corephoto.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The preview shown after a save and the gift screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PreviewAndGiftTest {

    @Test
    public void previewShowsThePhotoAndItsButtonsReachTheOtherAppsAndTheGiftScreen() throws Exception {
        // The file has to exist before the activity is built, because setup() runs the start-up
        // that fills preview_photo_iv, which is checked right after.
        File f = new File(AppUtils.getInstance().getCacheDir(), "saved.jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent i = new Intent();
        i.putExtra("INTENT_OUT_PATH", f.getAbsolutePath());
        PhotoPreviewActivity a = Robolectric.buildActivity(PhotoPreviewActivity.class, i).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) a.findViewById(com.velsavex.corephoto.R.id.preview_photo_iv)).getDrawable();
        // A width of 40 ties the drawable to the 40 x 30 file written above.
        assertEquals(40, shown.getBitmap().getWidth());

        // the sibling apps are not installed: each button opens the store page
        int[] ids = {R.id.btn_editor_insta_blender, R.id.btn_editor_insta_mirror, R.id.btn_editor_insta_blur};
        // ids and pkgs are read in pairs by index, so their order must match: the k-th button must
        // lead to the k-th package.
        String[] pkgs = {"com.example.instablender", "com.example.instamirror", "com.example.instablur"};
        for (int k = 0; k < ids.length; k++) {
            a.findViewById(ids[k]).performClick();
            // getNextStartedActivity returns the oldest started intent not yet read, so each click
            // is checked against its own intent; a click that starts nothing gives null and fails
            // on getAction.
            Intent store = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + pkgs[k], store.getDataString());
        }
        a.findViewById(com.velsavex.corephoto.R.id.preview_gift_btn).performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftListsThePromotedAppsAndOpensOne() {
        GiftActivity a = Robolectric.buildActivity(GiftActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(com.velsavex.corephoto.R.id.gift_rv);
        // The RecyclerView is measured and laid out in a 1000 x 2000 box by hand so the adapter
        // binds its rows; the child lookups below need those rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        assertEquals(3, rv.getChildCount());
        // The rows are expected in this order, which differs from the button order in the first
        // test.
        String[] names = {"Insta Mirror", "Insta Blur", "Insta Blender"};
        for (int k = 0; k < names.length; k++) {
            TextView title = (TextView) rv.getChildAt(k).findViewById(com.velsavex.corephoto.R.id.gift_title_tv);
            assertEquals(names[k], title.getText().toString());
            ImageView logo = (ImageView) rv.getChildAt(k).findViewById(com.velsavex.corephoto.R.id.gift_logo_iv);
            assertNotNull(logo.getDrawable());
        }
        // Row 1 is Insta Blur, so its open button must lead to the instablur store page.
        rv.getChildAt(1).findViewById(com.velsavex.corephoto.R.id.gift_open_btn).performClick();
        assertEquals("market://details?id=com.example.instablur", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
