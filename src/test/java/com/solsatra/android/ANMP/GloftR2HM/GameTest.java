package com.solsatra.android.ANMP.GloftR2HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.GloftR2HM.installer.utils.Tracking;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void start() throws Exception {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        assertNotNull(Game.mGLView);
        System.out.println(EngineLog.calls());
        System.out.println(GameGLSurfaceView.mDevice_W + "x" + GameGLSurfaceView.mDevice_H);
    }
}
