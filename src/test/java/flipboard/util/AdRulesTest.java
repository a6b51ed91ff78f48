/*
 * Exercises NativeAdHelper and MoatHelper with hand-built Ad models: turning a DFP template ad
 * into a full-page ad, gating native ad loads by request interval and a disabled flag, and
 * starting or ending Moat tracking for an ad view. template() answers only text and image lookups,
 * and dfpAd() gives each asset one hot spot named after it, so a test can tell which asset
 * survived by its click value.
 */
package flipboard.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.moat.analytics.mobile.NativeDisplayTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import flipboard.model.*;
import flipboard.service.FlipboardManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules NativeAdHelper and MoatHelper apply to ads. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private static Ad ad(String type, FeedItem item) {
        Ad ad = new Ad();
        ad.ad_type = type;
        ad.item = item;
        return ad;
    }

    /** A template ad with the given images and a click url. */
    public static NativeCustomTemplateAd template(Map<String, Drawable> images) {
        // Answers a click_url text, and images only for names in the map; every other lookup
        // returns null.
        return new NativeCustomTemplateAd() {
            public CharSequence getText(String name) {
                return "click_url".equals(name) ? "https://ads.example.com/go" : null;
            }

            public NativeAd.Image getImage(String name) {
                return images.containsKey(name) ? new NativeAd.Image() {
                    public Drawable getDrawable() {
                        return images.get(name);
                    }
                } : null;
            }
        };
    }

    private static Ad dfpAd(String... assetIds) {
        Ad ad = ad(Ad.TYPE_FULL_PAGE_DFP, null);
        for (String id : assetIds) {
            Ad.Asset asset = new Ad.Asset();
            asset.dfp_asset_id = id;
            asset.hot_spots.add(new Ad.HotSpot());
            // For example, asset id wide gets the click value spot-wide.
            asset.hot_spots.get(0).click_value = "spot-" + id;
            ad.assets.add(asset);
        }
        return ad;
    }

    @Test
    public void dfpAdsKeepAssetsWithImagesElseTakeTheDefaultAsset() {
        Drawable tall = new ColorDrawable();
        // With an image only for tall, the wide asset is dropped, and tall keeps its drawable and
        // takes the template's click URL.
        Ad ad = NativeAdHelper.convertDfpAd(template(Collections.singletonMap("tall", tall)), dfpAd("tall", "wide"));
        assertSame(tall, ad.assets.get(0).drawable);
        assertEquals(1, ad.assets.size());
        assertEquals("https://ads.example.com/go", ad.assets.get(0).hot_spots.get(0).click_url);
        // When no asset's id has an image, the asset is renamed to the default asset and given
        // that image, keeping its own hot spot, spot-wide.
        ad = NativeAdHelper.convertDfpAd(template(Collections.singletonMap(NativeAdHelper.DFP_AD_DEFAULT_ASSET, tall)), dfpAd("wide"));
        assertEquals(NativeAdHelper.DFP_AD_DEFAULT_ASSET, ad.assets.get(0).dfp_asset_id);
        assertSame(tall, ad.assets.get(0).drawable);
        assertEquals("spot-wide", ad.assets.get(0).hot_spots.get(0).click_value);
        // With no images at all, conversion throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> NativeAdHelper.convertDfpAd(template(Collections.emptyMap()), dfpAd("wide")));
    }

    private static boolean facebookAdLoads() {
        // materialize turns an error into a notification, so a failed load reads as false instead
        // of throwing.
        return !NativeAdHelper.handleFacebookAd(ad(Ad.TYPE_NATIVE_FACEBOOK, null)).materialize().toBlocking().first().isOnError();
    }

    @Test
    public void facebookAdsWaitTheRequestIntervalAndHonourTheDisabledFlag() {
        com.facebook.ads.NativeAd.Data data = new com.facebook.ads.NativeAd.Data();
        data.e = new com.facebook.ads.NativeAd.Image();
        // Two ads are queued and a load with none left reports no fill; since the last call
        // expects a load, neither the interval-blocked nor the disabled call can have used one.
        com.facebook.ads.NativeAd.offer(data);
        com.facebook.ads.NativeAd.offer(data);
        // Resets the shared last-request time so an earlier test's load does not hold back the
        // first one here.
        flipboard.gui.section.SectionAdsTest.resetFacebookRequestTime();
        assertTrue(facebookAdLoads());
        assertFalse(facebookAdLoads());
        // Moves the main looper's clock 31 seconds, past the interval, so the disabled flag alone
        // blocks the next load.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        FlipboardManager.facebookAdsDisabled = true;
        assertFalse(facebookAdLoads());
        FlipboardManager.facebookAdsDisabled = false;
        assertTrue(facebookAdLoads());
    }

    @Test
    public void moatStartsForTrackedAdsAndIsKilledWhenDisabled() {
        View page = new View(RuntimeEnvironment.getApplication());
        Ad ad = ad("native", new FeedItem("post"));
        ad.ad_id = 7;
        // A trackable ad starts a tracker whose first record holds the ad id as a string, 7 as
        // "7".
        NativeDisplayTracker tracker = MoatHelper.updateMoatTracking(page, null, ad, true, null, 0, "layout");
        assertEquals("7", tracker.tracked.get(0).get("ad_id"));
        // Passing false with the existing tracker ends it: the call returns null and the tracker's
        // second record is an empty map.
        assertNull(MoatHelper.updateMoatTracking(page, tracker, ad, false, null, 5, "layout"));
        assertEquals(Collections.emptyMap(), tracker.tracked.get(1));
        // An ad of TYPE_NO_AD gets no tracker even with tracking asked for.
        assertNull(MoatHelper.updateMoatTracking(page, null, ad(Ad.TYPE_NO_AD, null), true, null, 0, "layout"));
    }
}
