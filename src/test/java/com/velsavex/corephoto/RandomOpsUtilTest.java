/*
 * Checks that the editor and camera settings screen stores, for each mode, which random operations
 * are enabled, and that RandomOpsUtil reads those choices back. The test opens
 * EditorAndCameraSettingsActivity for a mode, toggles checkboxes found by their tags, then tears
 * the screen down or opens another, and compares the value sets RandomOpsUtil returns. It also
 * checks the large-output flag written to PreferenceHelper.
 */
package com.velsavex.corephoto;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brivovia.photolib.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RandomOpsUtilTest {

    /**
     * Runs the settings activity to the resumed state with the given mode and type 1. It returns
     * the controller so a caller can later pause, stop and destroy the screen.
     */
    private ActivityController<EditorAndCameraSettingsActivity> open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorAndCameraSettingsActivity.class)
                .putExtra("INTENT_SETTINGS_MODE", mode)
                .putExtra("INTENT_SETTINGS_TYPE", 1);
        return Robolectric.buildActivity(EditorAndCameraSettingsActivity.class, intent).setup();
    }

    @Test
    public void storesTheChosenOpsPerMode() {
        Context app = RuntimeEnvironment.getApplication();
        // nothing chosen yet: every op of the mode is on
        assertEquals(new HashSet<>(Arrays.asList("0", "10", "11")), RandomOpsUtil.getRandomOpsValueSet(32, app));

        ActivityController<EditorAndCameraSettingsActivity> screen = open(32);
        LinearLayout list = (LinearLayout) screen.get().findViewById(R.id.settings_random_ll);
        // Mode 32 shows one checkbox per default value, three in all, tagged "0", "10" and "11".
        assertEquals(3, list.getChildCount());
        ((CheckBox) list.findViewWithTag("10")).performClick();
        CheckBox large = (CheckBox) screen.get().findViewById(R.id.settings_large_output_cb);
        assertTrue(large.isChecked());
        // The large-output box starts checked, and one click turns it off. The test expects that
        // to be stored as false under PREF_LARGE_OUTPUT.
        large.performClick();
        // The reads below follow the full teardown, so they see everything the screen stored up to
        // destroy.
        screen.pause().stop().destroy();

        assertEquals(new HashSet<>(Arrays.asList("0", "11")), RandomOpsUtil.getRandomOpsValueSet(32, app));
        // Unchecking "10" on mode 32 leaves "0" and "11". Mode 11 is stored separately and still
        // holds only "0".
        assertEquals(new HashSet<>(Arrays.asList("0")), RandomOpsUtil.getRandomOpsValueSet(11, app));
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("PREF_LARGE_OUTPUT", true));
        // the other editors' screens (mirror 51 here) store what BaseEditorHelper2 reads (mode 11)
        CheckBox randomEffect = (CheckBox) open(51).get().findViewById(R.id.settings_random_ll).findViewWithTag("0");
        // The mode 51 screen is never destroyed here, yet each click is already visible through
        // RandomOpsUtil for mode 11. Off empties the set and on restores "0".
        randomEffect.performClick();
        assertTrue(RandomOpsUtil.getRandomOpsValueSet(11, app).isEmpty());
        randomEffect.performClick();
        assertEquals(new HashSet<>(Arrays.asList("0")), RandomOpsUtil.getRandomOpsValueSet(11, app));

        // reopened, the screen shows the stored choice
        list = (LinearLayout) open(32).get().findViewById(R.id.settings_random_ll);
        // The reopened screen shows the stored choices: "10" unchecked and "11" checked.
        assertFalse(((CheckBox) list.findViewWithTag("10")).isChecked());
        assertTrue(((CheckBox) list.findViewWithTag("11")).isChecked());
    }
}
