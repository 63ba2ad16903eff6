/*
 * Checks the asset paths that background items report. A numbered blur background maps to its own
 * thumbnail and texture under fixed folders. A file-path blur background uses a shared blur
 * thumbnail and its own path as the texture. The two-argument form has no thumbnail. A pattern
 * uses one image as both thumbnail and texture and has no shader code of its own.
 */
package com.velsavex.corephoto.surface.blurbg;

import com.velsavex.corephoto.surface.operations.background.pattern.PatternBackground;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BackgroundPathsTest {

    @Test
    public void builtInAndCustomBlurBackgroundsPointAtTheirFiles() {
        BlurBackground builtIn = new BlurBackground(3);
        assertEquals("thumbs/blurbg/3.jpg", builtIn.getThumbPath());
        assertArrayEquals(new String[]{"textures/blurbg/3.jpg"}, builtIn.getTexturePaths());

        BlurBackground custom = new BlurBackground("/sdcard/a.jpg");
        assertEquals("thumbs/blurbg/blur.png", custom.getThumbPath());
        assertArrayEquals(new String[]{"/sdcard/a.jpg"}, custom.getTexturePaths());
        // setTexturePath replaces the single texture path; the array still holds exactly one
        // entry.
        custom.setTexturePath("/sdcard/b.jpg");
        assertArrayEquals(new String[]{"/sdcard/b.jpg"}, custom.getTexturePaths());
        assertNull(new BlurBackground("t.jpg", "x.jpg").getThumbPath());
    }

    @Test
    public void aPatternTilesItsOwnThumbnail() {
        BackgroundItem pattern = new PatternBackground("thumbs/patterns/c/p1.png");
        assertEquals("thumbs/patterns/c/p1.png", pattern.getThumbPath());
        assertArrayEquals(new String[]{"thumbs/patterns/c/p1.png"}, pattern.getTexturePaths());
        assertNull(pattern.getFragmentCode());
        assertNull(pattern.getVertexCode());
    }
}
