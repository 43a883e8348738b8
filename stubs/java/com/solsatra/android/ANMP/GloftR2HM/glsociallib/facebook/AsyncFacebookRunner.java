package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

import android.os.Bundle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** Stand-in for the Facebook SDK's request runner (compile-only first version). */
public class AsyncFacebookRunner {
    public interface RequestListener {
        void onComplete(String response, Object state);
        void onIOException(IOException e, Object state);
        void onFileNotFoundException(FileNotFoundException e, Object state);
        void onMalformedURLException(MalformedURLException e, Object state);
        void onFacebookError(FacebookError e, Object state);
    }

    public AsyncFacebookRunner(Facebook facebook) {
    }

    public void request(String path, Bundle parameters, String method, RequestListener listener, Object state) {
        listener.onFacebookError(new FacebookError("no session"), state);
    }

    public void request(String path, Bundle parameters, RequestListener listener, Object state) {
        request(path, parameters, "GET", listener, state);
    }
}
