package com.solsatra.android.ANMP.GloftR2HM;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view: it runs GameRenderer and reports its size, which GameRenderer waits for and
 * KeyboardHandler lays out from.
 */
public class GameGLSurfaceView extends GLSurfaceView {
    public static int mDevice_W = -1;
    public static int mDevice_H = -1;

    final GameRenderer mRenderer;

    public static native void nativeOnWindowFocusGain();

    private static native void nativeOnWindowFocusLost();

    public GameGLSurfaceView(Context context) {
        super(context);
        mRenderer = new GameRenderer(context);
        setRenderer(mRenderer);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDevice_W = w;
        mDevice_H = h;
    }

    public void onLostFocus() {
        nativeOnWindowFocusLost();
    }
}
