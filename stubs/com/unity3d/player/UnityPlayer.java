/*
 * Stand-in for the Unity engine's player class. The engine is not rebuilt here: the host sets
 * currentActivity to the game's running activity, as the engine does, and the plug-in reads it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The game's activity; set by the host. */
    public static Activity currentActivity;
}
