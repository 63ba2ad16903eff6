/*
 * Supplies the name, description, banner drawable and icon drawable for a promoted app. Each of
 * the four lookups is a switch on the package name. Three package names have their own entries,
 * and any other name falls to the slideshow entries. The icon lookup is the one exception: its
 * fallback is the mirror logo. The text is fixed in code, so it is not localized.
 */
package com.brivovia.photolib.model;

import android.content.res.Resources;

import com.velsavex.corephoto.promo.PromoProvider;
import com.brivovia.photolib.R;

public class PromoData implements PromoProvider {

    @Override
    public String getPromoName(Resources resources, String pkName) {
        String name;
        // A switch on a String calls pkName.hashCode(), so a null package name throws
        // NullPointerException instead of reaching the default.
        switch (pkName) {
            case "com.example.instamirror":
                name = "Insta Mirror";
                break;
            case "com.example.instablur":
                name = "Insta Blur";
                break;
            case "com.example.instablender":
                name = "Insta Blender";
                break;
            // Any package name not listed above is described as the slideshow promo.
            default:
                name = "Slideshow";
                break;
        }
        return name;
    }

    @Override
    public String getPromoDesc(Resources resources, String pkName) {
        String desc;
        switch (pkName) {
            case "com.example.instamirror":
                desc = "Create Mirror Effect photo.";
                break;
            case "com.example.instablur":
                desc = "Create Instagram size photo.";
                break;
            case "com.example.instablender":
                desc = "Create Instagram size blender photo.";
                break;
            default:
                desc = "Slideshow with many transition effects";
                break;
        }
        return desc;
    }

    @Override
    public int getPromoDrawableId(Resources resources, String pkName) {
        int id;
        switch (pkName) {
            case "com.example.instamirror":
                id = R.drawable.promo_insta_mirror;
                break;
            case "com.example.instablur":
                id = R.drawable.promo_insta_blur;
                break;
            case "com.example.instablender":
                id = R.drawable.promo_photo_blender;
                break;
            // Unlisted packages get the slideshow banner, which matches the name and description
            // defaults.
            default:
                id = R.drawable.promo_slideshow;
                break;
        }
        return id;
    }

    @Override
    public int getPromoIconId(Resources resources, String pkName) {
        int id;
        switch (pkName) {
            case "com.example.instamirror":
                id = R.drawable.ic_logo_insta_mirror;
                break;
            case "com.example.instablur":
                id = R.drawable.ic_logo_insta_blur;
                break;
            case "com.example.instablender":
                id = R.drawable.ic_logo_photo_blender;
                break;
            // The default here is the mirror logo, not a slideshow drawable, so an unlisted
            // package pairs the slideshow text and banner with the mirror icon.
            default:
                id = R.drawable.ic_logo_insta_mirror;
                break;
        }
        return id;
    }
}
