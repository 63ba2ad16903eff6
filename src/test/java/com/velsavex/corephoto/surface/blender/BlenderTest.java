package com.velsavex.corephoto.surface.blender;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BlenderTest {

    @Test
    public void classifyTellsSourceDestinationAndBorder() {
        // Split2 (blurV 0.45): the parabola t = ptY + 0.5 - 6(s - ptX)^2, destination below it.
        Split2Blender split = new Split2Blender();
        assertEquals(1, split.classify(0.5f, 0f, 0.45f, 0.5f, 0.1f));
        assertEquals(2, split.classify(0.5f, 0f, 0.45f, 0.5f, 0.5f));
        assertEquals(0, split.classify(0.5f, 0f, 0.45f, 0.5f, 0.9f));

        // A destination band around t = ptY, with borders 0.345..0.405 and 0.595..0.655.
        HorizontalRectBlender rect = new HorizontalRectBlender();
        int[] expected = {0, 2, 1, 2, 0};
        float[] ts = {0.1f, 0.37f, 0.5f, 0.62f, 0.9f};
        for (int i = 0; i < ts.length; i++) {
            assertEquals("t=" + ts[i], expected[i], rect.classify(0.5f, 0.5f, 0.05f, 0.3f, ts[i]));
        }

        MergeBlender merge = new MergeBlender();
        assertEquals(0, merge.classify(0.1f, 0.1f, 0.05f, 0.8f, 0.2f));
        assertEquals(1, merge.classify(0.9f, 0.9f, 0.05f, 0.2f, 0.8f));
    }

    @Test
    public void weightIsTheShadersShareOfTheDestination() {
        // a quarter into the band of +-blurV around t = ptY
        assertEquals(0.75f, new HorizontalRepeat2Blender().weight(0.5f, 0.5f, 0.05f, 0.3f, 0.525f), 1e-4f);
        // reversed: destination inside the ellipse, halfway on its edge
        assertEquals(0.5f, new Hyperbola21Effect().weight(0.5f, 0.5f, 0.25f, 0.9f, 0.5f), 1e-4f);
        // a hard edge, no border
        assertEquals(0f, new Split2Blender().weight(0.5f, 0f, 0.45f, 0.5f, 0.51f), 0f);
        assertEquals(0.3f, new MergeBlender().weight(0.3f, 0.5f, 0.05f, 0.9f, 0.5f), 0f);
        // the shaders agree with classify: a quarter into Sin11's band of +-2 blurV where the wave
        // is at the point's height, and Polar1 left of the point well inside its curve
        assertEquals(0.75f, new Sin11OpEffect().weight(0.5f, 0.5f, 0.1f, 0.5f + (float) Math.PI / 20, 0.6f), 1e-3f);
        assertEquals(2, new Sin11OpEffect().classify(0.5f, 0.5f, 0.1f, 0.5f + (float) Math.PI / 20, 0.6f));
        assertEquals(0f, new Polar1Effect().weight(0.5f, 0.5f, 0.25f, 0.3f, 0.5f), 0f);
        assertEquals(0, new Polar1Effect().classify(0.5f, 0.5f, 0.25f, 0.3f, 0.5f));
    }
}
