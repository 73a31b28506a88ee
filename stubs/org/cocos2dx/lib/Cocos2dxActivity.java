/*
 * Stand-in for the game engine's Java side, which is not part of this project:
 * a plain Activity base with no engine, renderer or GL view behind it.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity
{
}
