package com.welvario.common;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The home page the splash screen opens: the game's own Unity player screen.
 */
public class MainActivity extends UnityPlayerActivity {
}
