/*
 * AsyncTask that decodes an image file on a background thread and, on the UI thread, stores the
 * bitmap in a caller-supplied HashMap under cacheKey before notifying an AnimationCallback. The
 * map is held only weakly, so a pending task does not keep it reachable.
 */
package com.sydeza.SydeZaSDK.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sydeza.SydeZaSDK.callbacks.AnimationCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class MLBitmapWorkerTask extends AsyncTask {

    private final WeakReference targetMapRef;
    private final String cacheKey;
    private final AnimationCallback callback;

    public MLBitmapWorkerTask( HashMap targetMap, String cacheKey, AnimationCallback callback ) {
        this.targetMapRef = new WeakReference( targetMap );
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

// decode image in background thread

    private static Bitmap doInBackground( String... params ) {
        // Any exception or OutOfMemoryError during decoding yields null instead of ending the
        // task; inTempStorage gives the decoder a 32 KB scratch buffer.
        Bitmap bitmap;

        try {
            String filepath = params[0];
            // setup the parameters for decoding
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32768];

            // decode the bitmap (in background thread)
            bitmap = BitmapFactory.decodeFile( filepath, options );

        } catch ( Exception | OutOfMemoryError e ) {
            return null;
        }

        return bitmap;
    }

    @Override
    protected final Object doInBackground( Object[] objects ) {
        // The cast requires the task to be started with an array whose runtime type is String[],
        // with the file path first.
        return doInBackground( (String[]) objects );
    }

    // save bitmap in cache on UI thread and notify the callback
    private void cacheBitmap( Bitmap bitmap ) {

        try {
            // If the map has been garbage collected, get returns null and the put throws, which
            // the catch below absorbs.
            if ( targetMapRef != null && bitmap != null ) {
                ( (HashMap) this.targetMapRef.get() ).put( this.cacheKey, bitmap );
            }
        } catch ( Exception e ) {
            // ignore any errors
        }

        // This runs even when decoding failed or the map is gone, so the callback must not assume
        // the key is present.
        this.callback.onBitmapLoaded();
    }

    @Override
    protected final void onPostExecute( Object object ) {
        cacheBitmap( (Bitmap) object );
    }
}
