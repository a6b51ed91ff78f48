// Stand-in for Google Mobile Ads' DFP request (com.google.android.gms.ads.doubleclick).
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
