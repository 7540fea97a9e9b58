/*
 * Holds the helpers every test drives the app with: start launches the activity, swipe and touch
 * dispatch events to it, and messages reads back what was logged under the tag Unity. The launch
 * test chains them for one swipe from the command line.
 */
package com.renrelor.core.androidinputhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// The start. Robolectric stands in for Android: this launches the app as Android would, sends it the
// swipe given as -Dswipe="x,y x,y ..." (pixels; the first pair goes down, the last lifts, the rest move)
// and prints each message that reaches Unity.
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        // Read from the JVM's system properties, so it must be passed to the JVM that runs the
        // test.
        String swipe = System.getProperty("swipe");
        if(swipe == null)
            throw new IllegalArgumentException("Give the swipe as -Dswipe=\"x,y x,y ...\"");

        swipe(start(), swipe);
        for(String message : messages())
            System.out.println(message);
    }

    // Starts the activity that the package's launch intent names.
    static Activity start() throws ClassNotFoundException
    {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, which then fails with a
        // NullPointerException on the next line.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume and makes the activity visible, so its
        // views are attached and laid out before any touch.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static void swipe(Activity activity, String pairs)
    {
        // Pairs split on runs of whitespace after trimming; a single pair yields only ACTION_DOWN,
        // as the first index is tested before the last.
        String[] points = pairs.trim().split("\\s+");
        for(int i = 0; i < points.length; ++i)
        {
            String[] xy = points[i].split(",");
            // For "1,1 2,2 3,3": down at (1,1), move to (2,2), up at (3,3).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A pair without a comma throws ArrayIndexOutOfBoundsException on xy[1].
            touch(activity, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        }
    }

    static void touch(Activity activity, int action, float x, float y)
    {
        // A one-pointer event with zero down and event times and no meta state, handed to the
        // activity as the system would deliver it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // What reached Unity so far, oldest first.
    static List<String> messages()
    {
        List<String> messages = new ArrayList<String>();
        // Only the tag Unity, which the stub's UnitySendMessage logs under; each item's msg is the
        // text after the tag.
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }
}
