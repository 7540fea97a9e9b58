/*
 * Checks, through Robolectric, that the app's launch activity shows a full-screen Unity player and
 * that each swipe on it reaches Unity as one message of sampled points. Each test launches the
 * activity with Launch.start, drives it with Launch.touch or Launch.swipe through the activity's
 * dispatchTouchEvent, and reads back what reached Unity with Launch.messages. The cases cover the
 * move threshold, the turn angle, headings either side of 180 degrees, the ten-point limit, a
 * cancelled swipe and a second finger.
 */
package com.renrelor.core.androidinputhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

// Expected samples are worked out by hand on Robolectric's 320 x 470 px screen at 160 dpi, where
// 0.15 cm is 9.45 px: x is sent as 100 * x / 320 and y as 100 * (1 - y / 470), both rounded.
@RunWith(RobolectricTestRunner.class)
public class CustomMainActivityTest
{
    /**
     * Prefix of every logged message: the stub logs the game object, a dot, the method and a
     * space, then the payload, which is the kept points as x;y; pairs.
     */
    private static final String SENT = "AsyncInputHandler.TouchSamples ";

    private Activity activity;

    @Before
    public void start() throws Exception
    {
        // Launched through the package's launch intent, so the activity class asserted below is
        // the one the manifest names.
        activity = Launch.start();
    }

    @Test
    public void launchShowsUnityFullScreenWithTheSwipeListener()
    {
        assertEquals(CustomMainActivity.class, activity.getClass());
        assertNull(activity.getActionBar());
        View player = player();
        assertTrue(player instanceof UnityPlayer);
        // The player fills Robolectric's whole default screen, which the hand-worked percentages
        // in these tests rely on.
        assertEquals(320, player.getWidth());
        assertEquals(470, player.getHeight());
        assertTrue(shadowOf(player).getOnTouchListener() instanceof OnSwipeTouchListener);
    }

    @Test
    public void aSwipeReachesUnityWhenTheFingerLifts()
    {
        Launch.touch(activity, MotionEvent.ACTION_DOWN, 20, 400);
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 400);
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 380);
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 300);
        // Moves alone send nothing; the swipe goes out only once the finger lifts.
        assertEquals(Collections.emptyList(), Launch.messages());

        Launch.touch(activity, MotionEvent.ACTION_UP, 60, 300);
        // (20,400) gives 6;15, (60,400) gives 19;15 and (60,300) gives 19;36, as 100 * 170 / 470
        // is 36.2; the lift at the same spot adds nothing.
        assertEquals(Arrays.asList(SENT + "6;15;19;15;19;36;"), Launch.messages());

        // A swipe that the system cancels is dropped and leaves nothing to the next one.
        Launch.touch(activity, MotionEvent.ACTION_DOWN, 20, 400);
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 400);
        Launch.touch(activity, MotionEvent.ACTION_CANCEL, 60, 400);
        Launch.swipe(activity, "100,100 100,50 100,50");
        // Only the later swipe arrives: (100,100) gives 31;79 and (100,50) gives 31;89.
        assertEquals(Arrays.asList(SENT + "6;15;19;15;19;36;", SENT + "31;79;31;89;"), Launch.messages());

        // The listener leaves each event to the view too, for Unity's own touch input.
        View player = player();
        assertFalse(shadowOf(player).getOnTouchListener().onTouch(player, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 400, 0)));
    }

    private View player()
    {
        // The first child of the content frame is the view passed to setContentView, here the stub
        // activity's UnityPlayer.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aSecondFingerSendsAtOnceAndTheOtherStartsAfresh()
    {
        Launch.touch(activity, MotionEvent.ACTION_DOWN, 20, 400);
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 400);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN);
        // The second finger going down sends the swipe so far at once, without waiting for a lift.
        assertEquals(Arrays.asList(SENT + "6;15;19;15;"), Launch.messages());

        twoFingers(MotionEvent.ACTION_POINTER_UP);
        // After the second finger lifts, the next move starts a new swipe at (60,300), not at the
        // first finger's (60,400) in the pointer-up event.
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 300);
        Launch.touch(activity, MotionEvent.ACTION_MOVE, 60, 200);
        Launch.touch(activity, MotionEvent.ACTION_UP, 60, 200);
        // (60,200) gives 19;57, as 100 * 270 / 470 is 57.4.
        assertEquals(Arrays.asList(SENT + "6;15;19;15;", SENT + "19;36;19;57;"), Launch.messages());
    }

    // The first finger at (60, 400), the second going down or up at (200, 200).
    private void twoFingers(int action)
    {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 60;
        coords[0].y = 400;
        coords[1].x = 200;
        coords[1].y = 200;
        // Puts pointer index 1 into the action, so the second finger is the one going down or up.
        int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Two pointers with the given ids and coordinates, precisions of 1, and zero meta, button,
        // device, edge, source and flag values.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | pointer, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void movesUnderAThresholdAreIgnored()
    {
        // A shaky tap; then a move of 9 px down, ignored, and of 10 px right, taken.
        Launch.swipe(activity, "100,100 105,103 103,98");
        Launch.swipe(activity, "100,100 105,103 100,109 110,100");
        // In the first swipe every sample lies within 9.45 px of (100,100), so only the start is
        // sent; in the second, (110,100) is 10 px away and gives 34;79, as 100 * 110 / 320 is
        // 34.4.
        assertEquals(Arrays.asList(SENT + "31;79;", SENT + "31;79;34;79;"), Launch.messages());
    }

    @Test
    public void aTurnOverSixtyDegreesAddsAPointAndAGentlerOneMovesTheLast()
    {
        // Heading right, a turn of 50 degrees moves the last point to (150, 140); the turn up from
        // there, 65 degrees off the line from the first point, adds (150, 80).
        Launch.swipe(activity, "20,200 100,200 110,200 150,140 150,130 150,80 150,80");
        // (20,200) gives 6;57, (150,140) gives 47;70 and (150,80) gives 47;83, as 100 * 390 / 470
        // is 83.0.
        assertEquals(Arrays.asList(SENT + "6;57;47;70;47;83;"), Launch.messages());
    }

    @Test
    public void directionsEitherSideOfTheSeamAreClose()
    {
        // Headings of 170 and -170 degrees differ by 20: the last point moves to (100, 200).
        Launch.swipe(activity, "300,200 200,218 150,209 100,200 100,200");
        // Only the start and the moved last point are sent: (300,200) gives 94;57 and (100,200)
        // gives 31;57.
        assertEquals(Arrays.asList(SENT + "94;57;31;57;"), Launch.messages());
    }

    @Test
    public void atMostTenPointsAreSent()
    {
        // A staircase of eleven right-angle corners: the last corner, (220, 220), is dropped.
        Launch.swipe(activity, "20,420 60,420 60,410 60,380 70,380 100,380 100,370 100,340 110,340 140,340"
                + " 140,330 140,300 150,300 180,300 180,290 180,260 190,260 220,260 220,250 220,220 220,220");
        // The ten kept points run from (20,420), giving 6;11, to (220,260), giving 69;45; the
        // short moves between corners, such as to (60,410), only carry the last point along.
        assertEquals(Arrays.asList(SENT + "6;11;19;11;19;19;31;19;31;28;44;28;44;36;56;36;56;45;69;45;"),
                Launch.messages());
    }
}
