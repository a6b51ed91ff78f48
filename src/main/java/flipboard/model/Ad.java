package flipboard.model;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.ArrayList;
import java.util.List;

import flipboard.json.JsonSerializable;

/**
 * An ad the ad server (flint) returns: a native ad wrapping a feed item, a full-page ad made of
 * image assets with clickable hot spots, a third-party network ad, or "no ad".
 */
public class Ad extends JsonSerializable {
    public static final String TYPE_NO_AD = "no-ad";
    public static final String TYPE_NATIVE_FACEBOOK = "native_facebook";
    public static final String TYPE_FULL_PAGE_DFP = "full-page-dfp";
    public static final String TYPE_FULL_PAGE = "full-page";

    public int ad_id;
    public int campaign_id;
    public int order_id;
    public String ad_type;
    public FeedItem item;
    public List<Asset> assets = new ArrayList<>();
    public String click_value;
    public List<String> click_tracking_urls;
    public String dfp_unit_id;
    public String dfp_template_id;
    public String placement_id;
    public int min_pages_before_shown;
    public transient NativeCustomTemplateAd dfpAd;

    public boolean isNoAd() {
        return TYPE_NO_AD.equals(ad_type);
    }

    /** Full-page ads fill a page of their own; every other ad sits in the feed. */
    public boolean isNative() {
        return ad_type == null || !ad_type.startsWith(TYPE_FULL_PAGE);
    }

    public boolean isThirdPartyNetworkAd() {
        return TYPE_NATIVE_FACEBOOK.equals(ad_type) || TYPE_FULL_PAGE_DFP.equals(ad_type);
    }

    /** A native ad needs its item, a full-page ad its assets, a DFP ad its loaded template ad. */
    public boolean isValid() {
        if (isNoAd() || TYPE_FULL_PAGE_DFP.equals(ad_type) && dfpAd == null) {
            return false;
        }
        return isNative() ? item != null : assets != null && !assets.isEmpty();
    }

    public static class Asset extends JsonSerializable {
        public String dfp_asset_id;
        public int width;
        public int height;
        public boolean allowLetterbox;
        public List<HotSpot> hot_spots = new ArrayList<>();
        public transient Drawable drawable;
    }

    public static class HotSpot extends JsonSerializable {
        public String click_url;
        public String click_value;
        public int width;
        public int height;
    }
}
