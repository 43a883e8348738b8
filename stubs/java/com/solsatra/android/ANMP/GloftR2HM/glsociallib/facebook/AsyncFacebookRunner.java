/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (not in this tree): hands each graph request to
 * the sign-in stand-in (Facebook) on a thread of its own and gives the answer to the listener on that
 * thread, as the SDK did. Only the members FacebookAndroidGLSocialLib uses.
 */
package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
    private final Facebook m_facebook;

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    public AsyncFacebookRunner(Facebook facebook) {
        m_facebook = facebook;
    }

    public void request(String graphPath, Bundle parameters, RequestListener listener, Object state) {
        request(graphPath, parameters, "GET", listener, state);
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
            final RequestListener listener, final Object state) {
        new Thread() {
            public void run() {
                listener.onComplete(m_facebook.request(graphPath, parameters, httpMethod), state);
            }
        }.start();
    }
}
