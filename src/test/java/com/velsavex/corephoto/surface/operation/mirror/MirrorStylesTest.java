/*
 * Checks the 22 mirror styles. The full list is built for photo mode and for camera mode, and each
 * list is compiled together in one fragment shader through a BaseOverlay subclass. Each style then
 * has its numbered thumbnail path checked, and it maps a 6 x 6 grid of points without leaving the
 * unit square. Every style must give an arrangement of points no other style gives.
 */
package com.velsavex.corephoto.surface.operation.mirror;

import static com.velsavex.corephoto.surface.gl.ShaderCompileCheck.assertFragmentCompiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MirrorStylesTest {

    /** The layer a mirror is drawn on: the editor's FBO layer, or the camera layer. */
    private static class Layer extends BaseOverlay {
        /**
         * The camera flag is set before the operations are applied, so the shader built after them
         * reflects that mode.
         */
        String fragment(List<EditOperation> ops, boolean camera) {
            isCamera = camera;
            applyOperations(ops.toArray(new EditOperation[ops.size()]));
            return buildFragmentShader();
        }
    }

    @Test
    public void everyStyleCompilesInPhotoAndCameraModeAndTheArrangementsDiffer() {
        List<EditOperation> photo = MirrorOperation.createAll(false);
        List<EditOperation> camera = MirrorOperation.createAll(true);
        assertEquals(22, photo.size());
        // All 22 in one shader, each mode: every style's code compiles.
        assertFragmentCompiles(new Layer().fragment(photo, false));
        assertFragmentCompiles(new Layer().fragment(camera, true));
        Set<String> arrangements = new HashSet<>();
        for (int i = 0; i < 22; i++) {
            assertEquals("thumbs/mirrors/" + i + ".jpg", photo.get(i).getThumbPath());

            // Where a 6 x 6 grid of picture points comes from, to 1/100.
            MirrorOperation m = (MirrorOperation) photo.get(i);
            StringBuilder sb = new StringBuilder();
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 6; x++) {
                    // Cell centres at 1/12, 3/12 and so on up to 11/12 on each axis.
                    float[] p = {(x + 0.5f) / 6, (y + 0.5f) / 6};
                    // map rewrites the array in place with the source point.
                    m.map(p);
                    assertTrue(p[0] >= 0 && p[0] <= 1 && p[1] >= 0 && p[1] <= 1);
                    // Rounding to hundredths makes the key ignore float noise, so two styles count
                    // as the same only if all 36 rounded points agree.
                    sb.append(Math.round(p[0] * 100)).append(',').append(Math.round(p[1] * 100)).append(' ');
                }
            }
            arrangements.add(sb.toString());
        }
        // A set of size 22 means no two styles share an arrangement.
        assertEquals(22, arrangements.size());
    }
}
