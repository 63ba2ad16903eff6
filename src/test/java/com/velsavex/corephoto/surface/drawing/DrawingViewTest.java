/*
 * Robolectric tests for the drawing view. setUp lays the view out at 100 x 100, so the bitmap it
 * returns has that size. drag replays a straight stroke as touch events, and each test reads
 * pixels from getBitmap to check the pen, the eraser, the brush stamp and clear. Going by what the
 * assertions show, the fourth argument of setBrush selects 1 for the pen, 3 for the eraser and 2
 * for stamping the brush bitmap.
 */
package com.velsavex.corephoto.surface.drawing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {
    private DrawingView view;

    @Before
    public void setUp() {
        view = new DrawingView(RuntimeEnvironment.getApplication());
        // An EXACTLY spec makes the view measure to 100 px in both directions.
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 100, 100);
    }

    /**
     * One down, ten evenly spaced moves that end on (x1, y1), then an up, with timestamps one
     * millisecond apart.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void penDrawsAndEraserClears() {
        view.setBrush(Color.RED, 10, null, 1);
        drag(10, 50, 90, 50);
        Bitmap bmp = view.getBitmap();
        assertEquals(100, bmp.getWidth());
        assertEquals(100, bmp.getHeight());
        assertEquals(Color.RED, bmp.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, bmp.getPixel(50, 20));

        // A 30 px wide vertical erase through x = 50 clears the middle of the red line, while (20,
        // 50) lies 30 px away, outside its half-width of 15, and stays red.
        view.setBrush(Color.RED, 30, null, 3);
        drag(50, 10, 50, 90);
        bmp = view.getBitmap();
        assertEquals(Color.TRANSPARENT, bmp.getPixel(50, 50));
        assertEquals(Color.RED, bmp.getPixel(20, 50));
    }

    @Test
    public void stampRepeatsTheBrushAndClearEmptiesAll() {
        Bitmap brush = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        brush.eraseColor(Color.BLUE);
        // Width 0 with a brush bitmap: the asserted pixel takes the bitmap's blue, not the red
        // colour argument.
        view.setBrush(Color.RED, 0, brush, 2);
        drag(10, 80, 90, 80);
        assertEquals(Color.BLUE, view.getBitmap().getPixel(50, 80));

        // After clear, the stamped pixel is transparent again.
        view.clear();
        assertEquals(Color.TRANSPARENT, view.getBitmap().getPixel(50, 80));
    }
}
