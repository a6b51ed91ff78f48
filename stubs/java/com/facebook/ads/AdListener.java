// Stand-in for Facebook Audience Network's listener (com.facebook.ads): a = loaded, b = clicked, as the app names them.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void a(Ad ad);

    void b(Ad ad);
}
