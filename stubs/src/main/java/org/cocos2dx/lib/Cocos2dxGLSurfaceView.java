/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView, which no registry here serves:
 * a plain GLSurfaceView with no renderer, as there is no native engine to draw.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    /**
     * Unlike cocos2d-x, this constructor sets up nothing beyond GLSurfaceView.
     */
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
