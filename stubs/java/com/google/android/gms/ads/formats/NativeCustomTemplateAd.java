// Stand-in for Google Mobile Ads' custom template ad (com.google.android.gms.ads.formats).
package com.google.android.gms.ads.formats;

/**
 * Only the text and image getters are declared here; Google's interface also has methods such as
 * performClick and recordImpression.
 */
public interface NativeCustomTemplateAd {
    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
