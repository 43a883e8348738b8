/*
 * Opens Game under Robolectric, then drives its renderer from a separate thread the way the
 * platform's GL thread would: the surface is created, sized to the device size the view recorded,
 * and three frames are drawn. Once that thread ends, it drains the main looper so UI work the
 * engine posted can run. It then prints the content view tree, followed by every engine call
 * EngineLog holds, in order.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: opens Game under Robolectric, runs the GL thread's first frames as the
 * device would, and prints what the screen holds and what the engine received.
 * Run with: mvn -B -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the views and static
        // fields read below exist.
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        game.onWindowFocusChanged(true);
        // The renderer is reached through the static view Game set during setup.
        final GameRenderer renderer = ((GameGLSurfaceView) Game.mGLView).mRenderer;
        Thread gl = new Thread("GLThread") {
            public void run() {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, GameGLSurfaceView.mDevice_W, GameGLSurfaceView.mDevice_H);
                for (int i = 0; i < 3; i++) {
                    renderer.onDrawFrame(null);
                }
            }
        };
        gl.start();
        // Waits at most 10 s, so a hung frame still lets the test print whatever was logged so
        // far.
        gl.join(10000);
        // Runs the messages the GL thread posted to the main thread, so the printed tree shows
        // their effect.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen");
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "");
        System.out.println("== engine received");
        for (String call : EngineLog.calls()) {
            System.out.println(call);
        }
    }

    static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String state = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        // Only ids above this bound are turned into resource names; views with no id (-1) or with
        // framework ids print no name.
        String id = view.getId() > 0x7f000000 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight() + " " + state + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
