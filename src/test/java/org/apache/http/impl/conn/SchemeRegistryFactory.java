package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Test-side stand-in for httpclient's class of this name (not part of the game). Robolectric loads
 * org.apache.http.conn.ssl.SSLSocketFactory from android-all (Android's own, an old LayeredSocketFactory),
 * and httpclient 4.5's createDefault hands that to the Scheme constructor that takes the newer
 * SchemeSocketFactory, so every https request of DefaultHttpClient fails with
 * IncompatibleClassChangeError. This registers the same two schemes, https through the constructor
 * that adapts a LayeredSocketFactory, as on a device.
 */
public final class SchemeRegistryFactory {
    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
