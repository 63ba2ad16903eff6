/*
 * Checks that ActionDispatcher keeps a dispatched action while a hold is active and posts it to
 * the main looper only after done(). It also checks that release() drops a callback's pending
 * action, so done() has nothing to deliver for it. Idling the main looper runs anything posted
 * before each assertion.
 */
package com.velsavex.corephoto.view.picker;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    @Test
    public void actionWaitsUntilTheSelectionIsPreparedAndReleaseDropsIt() {
        final List<Integer> calls = new ArrayList<Integer>();
        ActionDispatcher.Callback callback = new ActionDispatcher.Callback() {
            @Override
            public void onCallback(int action) {
                calls.add(action);
            }
        };

        // A hold is active, so the dispatch is only queued.
        ActionDispatcher.hold();
        ActionDispatcher.dispatch(3, callback);
        // Idling runs any posted work. The empty list shows the action was held back rather than
        // just delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        // done() lets the held action run on the main looper, once.
        ActionDispatcher.done();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), calls);

        // the owner went away before the selection was ready
        ActionDispatcher.hold();
        ActionDispatcher.dispatch(2, callback);
        // Releasing before done() removes the pending action, so the second idle adds nothing.
        ActionDispatcher.release(callback);
        ActionDispatcher.done();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), calls);
    }
}
