package com.velsavex.corephoto.jni;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * In-place bitmap blur.
 * <p/>
 * The package name comes from a JNI binding, but there is no native library in this project, so
 * the blur is written in Java. It is a stack blur: every pixel becomes the average of its
 * neighbours within the radius, weighted (radius + 1 - distance), first along rows and then along
 * columns. Edge pixels are repeated past the border.
 */
public class ImageBlur {
    /**
     * Keeps the weighted channel sums, at most 255 * (radius + 1)^2, inside an int.
     */
    private static final int MAX_RADIUS = 2000;

    private ImageBlur() {
    }

    /**
     * Blurs the bitmap's own pixels. A null or recycled bitmap, or a radius below 1, is left
     * alone.
     * <p/>
     * ARGB_8888 bitmaps are blurred through their raw pixel memory, which Bitmap lets a caller
     * write even when the bitmap is immutable (as the native code could), so decoded bitmaps work
     * too. Other configs go through getPixels/setPixels and must be mutable; immutable ones are
     * left unchanged.
     */
    public static void blurBitMap(Bitmap bmp, int radius) {
        if (bmp == null || bmp.isRecycled() || radius < 1) {
            return;
        }

        int r = Math.min(radius, MAX_RADIUS);
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        if (bmp.getConfig() == Bitmap.Config.ARGB_8888) {
            // Four 8-bit channels per int, premultiplied; all channels are blurred the same way, so
            // their byte order does not matter.
            int stride = bmp.getRowBytes() / 4;
            IntBuffer buffer = IntBuffer.allocate(stride * height);
            bmp.copyPixelsToBuffer(buffer);
            blur(buffer.array(), width, height, stride, r);
            buffer.rewind();
            bmp.copyPixelsFromBuffer(buffer);
        } else if (bmp.isMutable()) {
            int[] pixels = new int[width * height];
            bmp.getPixels(pixels, 0, width, 0, 0, width, height);
            blur(pixels, width, height, width, r);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    /**
     * Blurs packed 4 x 8-bit pixels in place: rows first, then columns.
     */
    private static void blur(int[] pixels, int width, int height, int stride, int r) {
        int length = Math.max(width, height);
        int[] line = new int[length];
        int[] out = new int[length];
        int[] sums = new int[length + r];

        for (int y = 0; y < height; y++) {
            int offset = y * stride;
            System.arraycopy(pixels, offset, line, 0, width);
            blurLine(line, out, sums, width, r);
            System.arraycopy(out, 0, pixels, offset, width);
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                line[y] = pixels[x + y * stride];
            }
            blurLine(line, out, sums, height, r);
            for (int y = 0; y < height; y++) {
                pixels[x + y * stride] = out[y];
            }
        }
    }

    /**
     * Blurs one line of n pixels from in to out. The triangle weights come from two running box
     * sums of r + 1 pixels: one looking back (into sums, which runs r places past the end), then
     * one looking forward over those sums.
     */
    private static void blurLine(int[] in, int[] out, int[] sums, int n, int r) {
        int divisor = (r + 1) * (r + 1);
        int last = n - 1;

        for (int i = 0; i < n; i++) {
            out[i] = 0;
        }

        for (int shift = 0; shift < 32; shift += 8) {
            // sums[j] = in[j - r] + ... + in[j], for j = 0 .. n - 1 + r
            int sum = (r + 1) * ((in[0] >>> shift) & 0xff);
            for (int j = 0; j < n + r; j++) {
                sums[j] = sum;
                sum += ((in[Math.min(j + 1, last)] >>> shift) & 0xff) - ((in[Math.max(j - r, 0)] >>> shift) & 0xff);
            }

            // out[i] = (sums[i] + ... + sums[i + r]) / (r + 1)^2
            sum = 0;
            for (int k = 0; k <= r; k++) {
                sum += sums[k];
            }
            for (int i = 0; i < n; i++) {
                out[i] |= ((sum + divisor / 2) / divisor) << shift;
                if (i < last) {
                    sum += sums[i + r + 1] - sums[i];
                }
            }
        }
    }
}
