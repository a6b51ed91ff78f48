// Stand-in for Facebook Audience Network's error (com.facebook.ads): g = code, h = message, as the app reads them.
package com.facebook.ads;

public class AdError {
    public final int g;
    public final String h;

    public AdError(int code, String message) {
        g = code;
        h = message;
    }
}
