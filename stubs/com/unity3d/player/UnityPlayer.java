// Stand-in for the Unity engine's player, which hosts a Unity game and which no registry serves: only the members
// this SDK calls. No engine runs here: it only keeps the state that the SDK's calls put it in.
package com.unity3d.player;

public class UnityPlayer {
    private boolean paused;
    private boolean focused;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }
}
