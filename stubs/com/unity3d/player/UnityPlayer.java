// Stand-in for the Unity engine's UnityPlayer, which no registry serves: it prints each message
// that the plug-in sends to the game and keeps it for the example and the tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as "object method json", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Unity calls method on the named object; this calls nothing.
     */
    public static void UnitySendMessage(String object, String method, String json) {
        String line = object + " " + method + " " + json;
        System.out.println(line);
        messages.add(line);
    }
}
