// Stand-in for Google Mobile Ads' loader (com.google.android.gms.ads). It has no ad to give: a load
// reports "no fill" (error code 3), unless a test has handed it a template ad with offer().
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.ArrayDeque;
import java.util.Queue;

public class AdLoader {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static final Queue<NativeCustomTemplateAd> offered = new ArrayDeque<>();

    private final NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    /** Hands the next load a template ad (tests only). */
    public static synchronized void offer(NativeCustomTemplateAd ad) {
        offered.add(ad);
    }

    /**
     * Unlike Google's loader, which loads over the network and reports later, this ignores the
     * request and calls a listener at once, on the calling thread.
     */
    public void loadAd(PublisherAdRequest request) {
        NativeCustomTemplateAd ad;
        synchronized (AdLoader.class) {
            ad = offered.poll();
        }
        if (ad != null && loadedListener != null) {
            loadedListener.onCustomTemplateAdLoaded(ad);
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The template id and click listener are ignored here.
         */
        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
