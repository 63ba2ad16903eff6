/*
 * Shows one CheckBox per random op code of the resolved mode, checked when the code is in that
 * mode's stored set, and stores the whole set again under PREF_RANDOM_OPS_<mode> on every toggle.
 * The large-output box reads and writes PREF_LARGE_OUTPUT, defaulting to true.
 * getRandomOpsValueSet is static and reads the same keys, so the choices can be read without this
 * screen. All reads and writes go through the PreferenceHelper singleton.
 */
package com.velsavex.corephoto;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.velsavex.corephoto.util.PreferenceHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Editor and camera settings screen: per mode (extra "INTENT_SETTINGS_MODE") the random
 * operations the "random" button may apply, plus the large-output switch.
 */
public class RandomOpsUtil extends AppCompatActivity {
    private static final String PREF_LARGE_OUTPUT = "PREF_LARGE_OUTPUT";

    // Random op codes: "0" effect, "10" collage layout, "11" background pattern.
    private static final String[] COLLAGE_OPS = {"0", "10", "11"};
    private static final String[] DEFAULT_OPS = {"0"};

    private int mode;
    private Set<String> values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mode = getIntent().getIntExtra("INTENT_SETTINGS_MODE", 11);
        int type = getIntent().getIntExtra("INTENT_SETTINGS_TYPE", 1);
        // opsOf returns the DEFAULT_OPS array itself for every mode except 31, 32 and 33, so this
        // reference check folds every other editor mode into 11. For example, type 1 with mode 5
        // gives 11, mode 32 stays 32, and type 2 keeps its mode.
        if (type == 1 && opsOf(mode) == DEFAULT_OPS) {
            // BaseEditorHelper2 and BaseEditor read the other editors' choices under mode 11.
            mode = 11;
        }
        // Any type other than 2 gets the editor title.
        setTitle(type == 2 ? R.string.settings_title_camera : R.string.settings_title_editor);

        // This is a mutable copy, which the box listeners below edit and store.
        values = getRandomOpsValueSet(mode, this);
        LinearLayout list = (LinearLayout) findViewById(R.id.settings_random_ll);
        for (String code : opsOf(mode)) {
            CheckBox box = new CheckBox(this);
            box.setText(nameOf(code));
            // The listener reads the op code back from this tag.
            box.setTag(code);
            box.setChecked(values.contains(code));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        values.add((String) button.getTag());
                    } else {
                        values.remove(button.getTag());
                    }
                    // The full set is stored again on each change as a fresh HashSet, so values
                    // itself is never handed to the preferences.
                    prefs(RandomOpsUtil.this).putStringSet(keyOf(mode), new HashSet<>(values));
                }
            });
            list.addView(box);
        }

        CheckBox large = (CheckBox) findViewById(R.id.settings_large_output_cb);
        // The box is checked when the key was never written.
        large.setChecked(prefs(this).getBoolean(PREF_LARGE_OUTPUT, true));
        large.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs(RandomOpsUtil.this).putBoolean(PREF_LARGE_OUTPUT, checked);
            }
        });

        initAdv();
    }

    protected void initAdv() {
    }

    /** The enabled random op codes of a mode (a copy); all of the mode's ops until the user chose. */
    public static Set<String> getRandomOpsValueSet(int mode, Context context) {
        Set<String> stored = prefs(context).getStringSet(keyOf(mode), null);
        // No stored set means no choice has been made yet, so every op of the mode is on; mode 31,
        // for example, gives {0, 10, 11}. A stored empty set stays empty.
        return new HashSet<>(stored != null ? stored : Arrays.asList(opsOf(mode)));
    }

    // Only the collage editors (D, S, F; BlenderF shares 33) have layouts and backgrounds.
    private static String[] opsOf(int mode) {
        return mode == 31 || mode == 32 || mode == 33 ? COLLAGE_OPS : DEFAULT_OPS;
    }

    private static int nameOf(String code) {
        if ("10".equals(code)) {
            return R.string.settings_random_layout;
        }
        if ("11".equals(code)) {
            return R.string.settings_random_bg;
        }
        // Any other code, "0" included, gets the effect label.
        return R.string.settings_random_effect;
    }

    private static String keyOf(int mode) {
        // Mode 11, for example, maps to PREF_RANDOM_OPS_11.
        return "PREF_RANDOM_OPS_" + mode;
    }

    private static PreferenceHelper prefs(Context context) {
        return PreferenceHelper.getInstance(context);
    }
}
