/*
 * Base class for the blenders. It holds the state they share (blur radius, alpha and effect flags,
 * name and offsets) and gives default answers for the Blender interface. Subclasses set
 * blenderName, and sometimes blurRadius, in their constructors, and override classify, weight and
 * getShaderCode. weight falls back on classify unless it is overridden, and ramp gives the linear
 * border that the shader strings use. loadThumbnail builds its asset path from blenderName and
 * hasAlpha and caches the bitmap on its first call.
 */
package com.velsavex.corephoto.surface.blender;

import android.graphics.Bitmap;

import com.velsavex.corephoto.util.AppUtils;

public class BlenderBase implements Blender{
    /**
     * Default border width returned by getBlurRadius; Diamond2, Split2 and Split4 replace it in
     * their constructors.
     */
    protected float blurRadius = 0.05f;

    protected boolean hasAlpha;
    protected String blenderName;

    /**
     * Filled on the first loadThumbnail call and then kept, so a later change to blenderName or
     * hasAlpha does not reload it.
     */
    private Bitmap thumbnail;
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    protected boolean effectEnabled;

    // Region of point (s, t): 0 = source, 1 = destination, 2 = blended border
    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        return 0;
    }

    /**
     * The share of the destination that the shader code gives point (s, t), 0..1; here from
     * classify, half on the border.
     */
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        int region = classify(ptX, ptY, blurV, s, t);
        // Region 0 gives 0, region 1 gives 1 and the border region 2 gives 0.5.
        return region == 2 ? 0.5f : region;
    }

    /** The shaders' border: 0 below -delta, 1 from delta on, linear between. */
    protected static float ramp(double v, double delta) {
        // Example with delta 0.025: v = 0 gives 0.5, v = 0.0125 gives 0.75, and v = 0.025 or more
        // clamps to 1.
        return (float) Math.max(0, Math.min(1, (v + delta) / (2 * delta)));
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius){
        this.blurRadius = blurRadius;
    }

    @Override
    public void setEffectEnabled(boolean effectEnabled) {
        this.effectEnabled = effectEnabled;
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    @Override
    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public int getMode(){
        return 0;
    }

    @Override
    public String getHeaderCode() {
        return null;
    }

    @Override
    public String getShaderCode() {
        return null;
    }

    @Override
    public String[] getTextures() {
        return new String[0];
    }

    @Override
    public Bitmap loadThumbnail() {
        if(thumbnail==null) {
            // For example, Diamond2Blender without alpha loads thumbs/blenders/BlenderRP2.jpg.
            thumbnail = AppUtils.getInstance().loadBitmap("thumbs/blenders/" + blenderName + (hasAlpha ? ".png" : ".jpg"));
        }
        return thumbnail;
    }

    public String getBlenderName() {
        return blenderName;
    }
}
