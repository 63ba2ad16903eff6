/*
 * Concrete about screen with no members of its own; all of its behavior comes from
 * BaseAboutActivity.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.BaseAboutActivity;

public class AboutActivity extends BaseAboutActivity {

}
