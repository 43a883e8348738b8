/*
 * Drives the native game's OpenGL rendering from GLSurfaceView callbacks. Surface creation waits
 * until GameGLSurfaceView reports the device size, gathers phone info, then initializes native
 * code with the display size captured in the constructor. Surface changes pass the new size to
 * native resize. Each frame sends a tracking event when flagged, renders natively, then sleeps so
 * a frame takes at least FRAME_TIME.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;

import com.solsatra.android.ANMP.GloftR2HM.installer.utils.Tracking;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {

	final static public boolean LIMIT_FPS = true;

	final static public boolean SHOW_FPS = false;

	static public int FPS = 45;

	static public int FRAME_TIME = 1000 / FPS;

	static public int m_iWidth;

	static public int m_iHeight;

	private static native void nativeInit(int manufacturer, int w, int h, String version);

	private static native void nativeRender();

	private static native void nativeDestroy();

	private static native void nativeResize(int w, int h);

	public GameRenderer(Context ctx) {
		Log.i("GAME","GameRenderer");
		mContext = ctx;
		Display display = Game.m_sInstance.getWindowManager()
				.getDefaultDisplay();
		m_iWidth = display.getWidth();
		m_iHeight = display.getHeight();
		// Manufacturer codes 20 and 25 get 35 fps, so FRAME_TIME becomes 1000/35 = 28 ms instead
		// of 1000/45 = 22 ms.
		if (Game.getManufacture() == 20 || Game.getManufacture() == 25) {
			FPS = 35;
			FRAME_TIME = 1000 / FPS;
		}
		Log.i("GAME","==== GAmeRenderer.FPS : " + FPS);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long start = System.currentTimeMillis();
		if (Game.b_trackingGoToMainMenu) {
			Log.i("GAME", "=== send tracking when go to Main Menu =====");
			// Clearing the flag before sending makes the main-menu event fire once each time the
			// flag is set.
			Game.b_trackingGoToMainMenu = false;
			Tracking.onLaunchGame(2, "");
		}
		nativeRender();
		if (LIMIT_FPS) {
			// Example: if rendering took 15 ms with a 22 ms frame time, the thread sleeps 7 ms;
			// frames slower than FRAME_TIME skip the sleep.
			long delta = FRAME_TIME
					- (System.currentTimeMillis() - start);
			if (delta > 0) {
				try {
					Thread.sleep(delta);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i("GAME","GameRenderer onSurfaceChanged");
		nativeResize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i("GAME","GameRenderer onSurfaceCreated");
		// Wait until the surface view has reported the device size
		while (GameGLSurfaceView.mDevice_W == -1
				|| GameGLSurfaceView.mDevice_H == -1) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Game.GetPhoneInfo();

		Game.nativeInit();

		nativeInit(Game.getManufacture(), m_iWidth, m_iHeight,
				Game.m_sVersion);
	}

	public static Context mContext = null;
}
