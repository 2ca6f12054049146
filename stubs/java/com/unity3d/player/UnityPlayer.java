// Stand-in for the Unity engine's player: the host sets currentActivity, and UnitySendMessage
// prints and keeps each message that Unity would receive.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[unity] " + gameObject + "." + method + " " + message);
        messages.add(message);
    }
}
