/*
 * Stand-in for the cocos2d-x engine's JavaScript bridge, which no registry here serves.
 * There is no JavaScript engine: each script is logged and kept, so a run can see what the
 * game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Always returns 1 without running anything, whereas cocos2d-x evaluates the script natively.
     */
    public static int evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
        EVALUATED.add(script);
        return 1;
    }
}
