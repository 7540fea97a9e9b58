// Stand-in for the Unity engine, which no registry serves: not Unity's code, only the members that
// this project calls.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

// The player view. Like Unity's, it takes the whole touch stream.
public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    // Logs the message that would reach the method of the game object, under the tag "Unity".
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Nothing reaches a game object in this stub, unlike Unity, whose call passes the message
        // into the engine.
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
