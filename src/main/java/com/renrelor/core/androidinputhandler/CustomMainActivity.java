/*
 * Forwards swipe samples from the Unity player view to the Unity object "AsyncInputHandler".
 * onCreate attaches a listener to the view, and each batch of samples becomes one string sent as a
 * "TouchSamples" message.
 */
package com.renrelor.core.androidinputhandler;

import android.graphics.PointF;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class CustomMainActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // The listener is attached to mUnityPlayer, which the base activity sets up here, so this
        // call comes first.
        super.onCreate(savedInstanceState);
        mUnityPlayer.setOnTouchListener(new OnSwipeTouchListener(this){
            @Override
            public void onTouchSamplesReceived(List<PointF> touchSamples) {
                UnityPlayer.UnitySendMessage("AsyncInputHandler","TouchSamples", toString(touchSamples));
            }

            // For example, the points (0.5, 0.25) and (0.1, 0.9) become "50;25;10;90;".
            private String toString(List<PointF> touchSamples)
            {
                StringBuilder sb = new StringBuilder();
                for(PointF touch : touchSamples)
                {
                    // Coordinates are sent as integer hundredths of the view size, each followed by ';'.
                    sb.append(Math.round(touch.x * 100)).append(";").append(Math.round(touch.y * 100)).append(";");
                }

                return sb.toString();
            }
        });
    }
}
