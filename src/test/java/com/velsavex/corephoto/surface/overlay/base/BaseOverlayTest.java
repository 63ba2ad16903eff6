/*
 * Tests for the base overlay's placement math and its shaders. A 200 x 100 image fitted to a 1000
 * x 800 surface gives a known transform, with the origin at the surface centre and y pointing
 * down. From it the tests check hit-testing under rotation, refitting on resize, the MVP matrix
 * and the use of gesture canvases. They also check pan clamping in the zoom controller and compile
 * the fragment shader with every concrete blender in BlenderBase's package under all four
 * combinations of the alpha and effect flags.
 */
package com.velsavex.corephoto.surface.overlay.base;

import static com.velsavex.corephoto.surface.gl.ShaderCompileCheck.assertFragmentCompiles;
import static com.velsavex.corephoto.surface.gl.ShaderCompileCheck.assertVertexCompiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.velsavex.corephoto.surface.blender.Blender;
import com.velsavex.corephoto.surface.blender.BlenderBase;
import com.velsavex.corephoto.surface.blender.MergeBlender;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.gesture.GestureDetector;
import com.velsavex.corephoto.surface.gl.ShaderSnippets;
import com.velsavex.corephoto.surface.image.ZoomController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseOverlayTest {
    private static final float EPS = 1e-3f;

    /** A 200 x 100 image on a 1000 x 800 surface: fitted at scale 5, i.e. 1000 x 500 on screen. */
    private static BaseOverlay fittedOverlay() {
        BaseOverlay o = new BaseOverlay("/photo.jpg", 0);
        o.setImageWidth(200);
        o.setImageHeight(100);
        o.update(1000, 800);
        return o;
    }

    private static GestureDetector.OverlayCanvas canvas(float cx, float cy, float sx, float sy, float rotation) {
        GestureDetector.OverlayCanvas canvas = new GestureDetector.OverlayCanvas();
        canvas.set(cx, cy, true, (sx + sy) / 2, true, sx, sy, true, rotation);
        return canvas;
    }

    @Test
    public void transformPlacesHitTestsAndGivesEditCoordinates() {
        BaseOverlay o = fittedOverlay();
        assertEquals(5f, o.getScaleX(), EPS);
        // The fitted quad spans x -500..500 and y -250..250, so (-499, 249) is just inside and (0,
        // 260) just below.
        assertTrue(o.contains(-499, 249));
        assertFalse(o.contains(0, 260));

        o.setCenterX(100);
        o.setCenterY(-50);
        assertEquals(100f, o.getEditX(), EPS);
        assertEquals(-50f, o.getEditY(), EPS);
        // The centre at 100 shifts the quad to x -400..600: 590 is inside, -410 outside.
        assertTrue(o.contains(590, -50));
        assertFalse(o.contains(-410, -50));

        // A quarter turn: the quad is now 500 wide and 1000 tall around (100, -50).
        o.setRotation((float) (Math.PI / 2));
        // Turned, the quad spans y -550..450 and x -150..350, so 440 and 340 are inside and 400 is
        // not.
        assertTrue(o.contains(100, 440));
        assertTrue(o.contains(340, -50));
        assertFalse(o.contains(400, -50));

        // 45 degrees: a point below the unturned quad is inside, one on its long axis is not.
        o.setRotation((float) (Math.PI / 4));
        // In the quad's own frame, (300, 300) from the centre lies about 424 along the long axis,
        // within its half-length of 500, while (450, 0) lies about 318 across the short axis,
        // beyond 250.
        assertTrue(o.contains(100 + 300, -50 + 300));
        assertFalse(o.contains(100 + 450, -50));
    }

    @Test
    public void updateRefitsUntilMovedThenScalesWithTheSurface() {
        BaseOverlay o = fittedOverlay();
        // Still unmoved, so it refits: 400 / 200 gives scale 2, and the height 100 x 2 fits within
        // 800.
        o.update(400, 800);
        assertEquals(2f, o.getScaleX(), EPS);

        o.setCenterX(50);
        // Once moved, halving the surface from 400 to 200 wide halves the centre from 50 to 25 and
        // the scale from 2 to 1 instead of refitting.
        o.update(200, 400);
        assertEquals(25f, o.getCenterX(), EPS);
        assertEquals(1f, o.getScaleY(), EPS);
    }

    @Test
    public void matrixMapsTheQuadToTheRotatedScreenRectangle() {
        BaseOverlay o = fittedOverlay();
        o.setCenterX(100);
        o.setRotation((float) (Math.PI / 2));
        o.updateMatrix();
        // Model (1, 1) is the image's top-right corner: (500, -250) from the centre, turned a
        // quarter clockwise to (250, 500), i.e. (350, 500) px, clip (0.7, -1.25).
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, o.mvpMatrix, 0, new float[]{1, 1, 0, 1}, 0);
        assertEquals(0.7f, out[0], EPS);
        assertEquals(-1.25f, out[1], EPS);

        // With scaling off and flip on, the same model corner lands exactly on clip (1, -1).
        o.scaleEnabled = false;
        o.flipEnabled = true;
        o.updateMatrix();
        Matrix.multiplyMV(out, 0, o.mvpMatrix, 0, new float[]{1, 1, 0, 1}, 0);
        assertEquals(1f, out[0], EPS);
        assertEquals(-1f, out[1], EPS);
    }

    @Test
    public void gestureCanvasGoesThroughApplyTransform() {
        BaseOverlay o = fittedOverlay();
        // The canvas sets centre (30, 40), scale y 3 and rotation 0.5, and the call returns true
        // because the overlay changed; the same canvas again changes nothing and returns false.
        assertTrue(o.applyGesture(canvas(30, 40, 2, 3, 0.5f), 1, 2));
        assertEquals(30f, o.getCenterX(), EPS);
        assertEquals(40f, o.getCenterY(), EPS);
        assertEquals(3f, o.getScaleY(), EPS);
        assertEquals(0.5f, o.getRotation(), EPS);
        assertFalse(o.applyGesture(canvas(30, 40, 2, 3, 0.5f), 1, 2));

        o.setEnableRotate(false);
        // With rotation disabled, a canvas that differs only in rotation changes nothing, so the
        // call returns false and the rotation stays 0.5.
        assertFalse(o.applyGesture(canvas(30, 40, 2, 3, 1.5f), 3, 2));
        assertEquals(0.5f, o.getRotation(), EPS);
        // Invalid scales are ignored.
        assertFalse(o.applyGesture(canvas(30, 40, 0, Float.NaN, 0.5f), 1, 2));
    }

    @Test
    public void zoomControllerClampsPanThroughTheSameGesturePath() {
        ZoomController zoom = new ZoomController("/photo.jpg", 0);
        zoom.setImageWidth(200);
        zoom.setImageHeight(200);
        // A 200 x 200 image covering 1000 x 500 needs scale 5, which makes it 1000 x 1000: 500 px
        // of vertical overflow, 250 each way, and no horizontal slack.
        zoom.update(1000, 500);
        zoom.fitToRect(new RectF(0, 0, 1000, 500));
        assertEquals(5f, zoom.getScaleX(), EPS);
        // Covering scale 5 leaves 250 px to pan vertically and none horizontally.
        assertTrue(zoom.applyGesture(canvas(80, 900, 1, 1, 0), 1, 1));
        // The requested centre (80, 900) is clamped to (0, 250).
        assertEquals(0f, zoom.getCenterX(), EPS);
        assertEquals(250f, zoom.getCenterY(), EPS);
        assertEquals(5f, zoom.getScaleX(), EPS);
        // a taller rect leaves 100 px around its centre (y 150): the kept pan is clamped to it
        zoom.fitToRect(new RectF(0, 0, 1000, 800));
        // Still at scale 5, the 1000 px image leaves 200 px of slack in an 800 px rect, 150 ± 100;
        // the kept 250 is the top of that range and stays.
        assertEquals(250f, zoom.getCenterY(), EPS);
    }

    @Test
    public void defaultShadersCompileWithAndWithoutOperations() {
        BaseOverlay o = new BaseOverlay();
        assertVertexCompiles(ShaderSnippets.vertexShader);
        assertFragmentCompiles(o.buildFragmentShader());

        o.applyOperations(new BlurBackground(2));
        assertFragmentCompiles(o.buildFragmentShader());

        // Camera mode puts the external image extension line first; withVersion in the checker
        // then puts the version line above it.
        o.isCamera = true;
        o.applyOperations(new MergeBlender());
        String camera = o.buildFragmentShader();
        assertTrue(camera.startsWith("#extension GL_OES_EGL_image_external"));
        assertTrue(camera.contains(new MergeBlender().getShaderCode()));
        assertFragmentCompiles(camera);
    }

    @Test
    public void everyBlenderCompilesInTheOverlayShader() throws Exception {
        List<Blender> blenders = allBlenders();
        // The floor of 38 guards against a class scan that silently finds few or no blenders.
        assertTrue("blenders found: " + blenders.size(), blenders.size() >= 38);
        for (Blender blender : blenders) {
            // Bit 0 of flags sets alpha and bit 1 sets the effect, covering all four combinations.
            for (int flags = 0; flags < 4; flags++) {
                blender.setHasAlpha((flags & 1) != 0);
                blender.setEffectEnabled((flags & 2) != 0);
                BaseOverlay o = new BaseOverlay();
                o.applyOperations(blender);
                String shader = o.buildFragmentShader();
                // A blender with null shader code passes this check and only has to compile.
                assertTrue(shader.contains(String.valueOf(blender.getShaderCode())) || blender.getShaderCode() == null);
                assertFragmentCompiles(shader);
            }
        }
    }

    /** Every concrete blender class next to BlenderBase, made with its no-arg constructor. */
    private static List<Blender> allBlenders() throws Exception {
        // Finds the directory of the compiled classes; this relies on them being plain files on
        // disk rather than entries in a jar.
        File dir = new File(BlenderBase.class.getResource("BlenderBase.class").toURI()).getParentFile();
        List<Blender> list = new ArrayList<>();
        String[] names = dir.list();
        for (String name : names) {
            // Skips other files and nested or anonymous classes, whose names contain $.
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            Class<?> c = Class.forName(BlenderBase.class.getPackage().getName() + "."
                    + name.substring(0, name.length() - 6));
            // Only concrete Blender classes are kept; each one needs a public no-argument
            // constructor, or getConstructor throws and the test fails.
            if (Blender.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                list.add((Blender) c.getConstructor().newInstance());
            }
        }
        return list;
    }
}
