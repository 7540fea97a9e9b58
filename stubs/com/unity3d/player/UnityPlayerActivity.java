// Stand-in for the Unity engine, which no registry serves: not Unity's code, only the members that
// this project calls.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

// The activity that shows the player view.
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Unlike Unity's activity, this stub passes no pause, resume or destroy calls on to the
     * player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
