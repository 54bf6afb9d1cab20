// Stand-in for the Unity engine's player: it logs each message that the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String param) {
        Log.i("UnityPlayer", "UnitySendMessage " + object + "." + method + "(" + param + ")");
    }
}
