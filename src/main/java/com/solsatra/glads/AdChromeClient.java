/*
 * A WebChromeClient with no overrides, so every callback keeps its default behaviour.
 */
package com.solsatra.glads;

import android.webkit.WebChromeClient;

class AdChromeClient extends WebChromeClient {
}
