/*
 * Robolectric tests for the overlay and filter layer classes. The first test reaches each class's
 * fragment shader through an anonymous subclass whose shader method calls the protected builder,
 * then runs the validator on it. The second shadows glClear to check that an empty background
 * still clears, and that layer shaders carry their operations' code. The third draws text overlays
 * to bitmaps and compares their sizes.
 */
package com.velsavex.corephoto.surface.overlay;

import static com.velsavex.corephoto.surface.gl.ShaderCompileCheck.assertFragmentCompiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.blender.MergeBlender;
import com.velsavex.corephoto.surface.blender.Polar1Effect;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.effect.PatternFilter;
import com.velsavex.corephoto.surface.effect.StrengthTexture;
import com.velsavex.corephoto.surface.image.BlurTexture;
import com.velsavex.corephoto.surface.image.PassThroughFilter;
import com.velsavex.corephoto.surface.image.StencilFilter;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    @Test
    public void everyOverlayAndFilterShaderCompiles() {
        // Each anonymous subclass exists only to expose buildFragmentShader through a
        // package-visible shader method.
        assertFragmentCompiles(new TextOverlay("a", null) {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new StickerOverlay("icons/a.png", 0) {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new DrawingOverlay() {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new PreviewOverlay() {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new StencilFilter() {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new PassThroughFilter() {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new StrengthTexture("/a.jpg") {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new BlurTexture("/a.jpg", 0) {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        assertFragmentCompiles(new PatternFilter("/a.jpg", 0) {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
        // The preference helper is set up with the application ahead of the numbered
        // PatternFilter; the path-based PatternFilter above is built without it.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        assertFragmentCompiles(new PatternFilter(7) {
            String shader() {
                return buildFragmentShader();
            }
        }.shader());
    }

    /** Keeps the mask of the last glClear. */
    @Implements(GLES20.class)
    public static class ClearShadow extends ShadowGLES20 {
        /**
         * Static because the shadowed glClear is static; the test reads it right after the call it
         * cares about.
         */
        static int cleared;

        @Implementation
        protected static void glClear(int mask) {
            cleared = mask;
        }
    }

    @Test
    @Config(shadows = ClearShadow.class)
    public void backgroundShowsThePatternTexelAndLayerTakesOperationCode() {
        // with no background the frame is still cleared to the clear colour
        new BackgroundLayer().render();
        // The mask is the colour bit alone, with no depth or stencil bit.
        assertEquals(GLES20.GL_COLOR_BUFFER_BIT, ClearShadow.cleared);
        String background = new BackgroundLayer() {
            String shader() {
                return buildFragmentShader();
            }
        }.shader();
        // The background shader uses the pattern texel as its colour.
        assertTrue(background.contains("texel = patternTexel;"));
        assertFragmentCompiles(background);

        // An effect alone, a background alone, a blender with a background, and null for no
        // operations at all.
        EditOperation[][] operations = {
                {new Polar1Effect()}, {new BlurBackground(1)}, {new MergeBlender(), new BlurBackground(1)}, null};
        for (final EditOperation[] ops : operations) {
            String layer = new OverlayLayer("", 0) {
                String shader() {
                    // The operations are set just before building, so each shader reflects exactly
                    // that set.
                    setOperations(ops);
                    return buildFragmentShader();
                }
            }.shader();
            // Only the effect's code is checked verbatim; the other sets only have to compile.
            if (ops != null && ops[0] instanceof Polar1Effect) {
                assertTrue(layer.contains(new Polar1Effect().getShaderCode()));
            }
            assertFragmentCompiles(layer);
        }
    }

    @Test
    public void textBitmapShowsTheSecondArgumentElseTheText() {
        TextBitmaps shortText = new TextBitmaps("Hi", null);
        TextBitmaps rendered = new TextBitmaps("Hi", "Hello there, world");
        Bitmap one = shortText.bitmap();
        Bitmap wide = rendered.bitmap();
        // "Hello there, world" has 18 characters against the 2 of "Hi", so it is more than twice
        // as wide on the same single line and the same height.
        assertTrue(wide.getWidth() > 2 * one.getWidth());
        assertEquals(one.getHeight(), wide.getHeight());
        assertTrue(hasInk(one));
        // getPath keeps the first argument even when the second is the one drawn.
        assertEquals("Hi", rendered.getPath());

        // setSource swaps the drawn text for two lines of "Hi": the width matches one "Hi" and the
        // height is over 1.5 times taller.
        rendered.setSource("Hi\nHi");
        Bitmap twoLines = rendered.bitmap();
        assertEquals(one.getWidth(), twoLines.getWidth());
        assertTrue(twoLines.getHeight() > one.getHeight() * 3 / 2);
    }

    private static class TextBitmaps extends TextOverlay {
        TextBitmaps(String text, String renderedText) {
            super(text, renderedText);
        }

        Bitmap bitmap() {
            return createBitmap(0, 0);
        }
    }

    /**
     * Returns true at the first pixel whose alpha is above 128, false if there is none.
     */
    private static boolean hasInk(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    return true;
                }
            }
        }
        return false;
    }
}
