// Stand-in for the cocos2d-x engine's activity. The engine, its GL view and renderer are not
// rebuilt here: this only gives AppActivity its base so that the game's Java side can run.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
