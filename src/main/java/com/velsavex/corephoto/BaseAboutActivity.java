/*
 * Sets the about layout, then fills in the app's label from its ApplicationInfo and its version
 * name, which AppUtils.getPackageInfo supplies, inside the about_version string.
 */
package com.velsavex.corephoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velsavex.corephoto.util.AppUtils;

/**
 * Shows the app's name and version.
 */
public class BaseAboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById calls below find no views.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_name_tv)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.about_version_tv)).setText(
                getString(R.string.about_version, AppUtils.getPackageInfo(this).versionName));
    }
}
