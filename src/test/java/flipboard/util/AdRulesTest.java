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
import java.util.Arrays;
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
    private static final GalleryCustomizations BOX0 = new GalleryCustomizations(), BOX1 = new GalleryCustomizations();

    private static FeedItem item(String type, String title, int box) {
        FeedItem item = new FeedItem(type);
        item.customizer = new Customizer();
        item.customizer.customizations = new Customizations();
        item.customizer.customizations.itemRenderHints = new CustomizationsRenderHints(false, 0, null, box, title, Arrays.asList(BOX0, BOX1));
        return item;
    }

    private static Ad ad(String type, FeedItem item) {
        Ad ad = new Ad();
        ad.ad_type = type;
        ad.item = item;
        return ad;
    }

    private static Object layout(FeedItem item) {
        return item.customizer.customizations.itemRenderHints.getGalleryLayout();
    }

    @Test
    public void storyBoardImagesGroupIntoAlbumsKeepingTheirOwnLayoutBox() {
        FeedItem a0 = item("image", "A", 0), text = item("post", null, 0), a1 = item("image", "A", 1), b = item("image", "B", 5);
        FeedItem board = new FeedItem("storyboard");
        board.items = Arrays.asList(a0, text, a1, b);
        NativeAdHelper.processStoryBoards(ad("native", board));
        assertEquals(Arrays.asList(a0, a1), board.items.get(0).items);
        assertSame(text, board.items.get(1));
        assertEquals(Collections.singletonList(b), board.items.get(2).items);
        assertEquals(3, board.items.size());
        assertEquals(Arrays.asList(Collections.singletonList(BOX0), Collections.singletonList(BOX1), Collections.emptyList()), Arrays.asList(layout(a0), layout(a1), layout(b)));
    }

    /** A template ad with the given images and a click url. */
    public static NativeCustomTemplateAd template(Map<String, Drawable> images) {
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
            asset.hot_spots.get(0).click_value = "spot-" + id;
            ad.assets.add(asset);
        }
        return ad;
    }

    @Test
    public void dfpAdsKeepAssetsWithImagesElseTakeTheDefaultAsset() {
        Drawable tall = new ColorDrawable();
        Ad ad = NativeAdHelper.convertDfpAd(template(Collections.singletonMap("tall", tall)), dfpAd("tall", "wide"));
        assertSame(tall, ad.assets.get(0).drawable);
        assertEquals(1, ad.assets.size());
        assertEquals("https://ads.example.com/go", ad.assets.get(0).hot_spots.get(0).click_url);
        ad = NativeAdHelper.convertDfpAd(template(Collections.singletonMap(NativeAdHelper.DFP_AD_DEFAULT_ASSET, tall)), dfpAd("wide"));
        assertEquals(NativeAdHelper.DFP_AD_DEFAULT_ASSET, ad.assets.get(0).dfp_asset_id);
        assertSame(tall, ad.assets.get(0).drawable);
        assertEquals("spot-wide", ad.assets.get(0).hot_spots.get(0).click_value);
        assertThrows(IllegalArgumentException.class, () -> NativeAdHelper.convertDfpAd(template(Collections.emptyMap()), dfpAd("wide")));
    }

    private static boolean facebookAdLoads() {
        return !NativeAdHelper.handleFacebookAd(ad(Ad.TYPE_NATIVE_FACEBOOK, null)).materialize().toBlocking().first().isOnError();
    }

    @Test
    public void facebookAdsWaitTheRequestIntervalAndHonourTheDisabledFlag() {
        com.facebook.ads.NativeAd.Data data = new com.facebook.ads.NativeAd.Data();
        data.e = new com.facebook.ads.NativeAd.Image();
        com.facebook.ads.NativeAd.offer(data);
        com.facebook.ads.NativeAd.offer(data);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(facebookAdLoads());
        assertFalse(facebookAdLoads());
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
        NativeDisplayTracker tracker = MoatHelper.updateMoatTracking(page, null, ad, true, null, 0, "layout");
        assertEquals("7", tracker.tracked.get(0).get("ad_id"));
        assertNull(MoatHelper.updateMoatTracking(page, tracker, ad, false, null, 5, "layout"));
        assertEquals(Collections.emptyMap(), tracker.tracked.get(1));
        assertNull(MoatHelper.updateMoatTracking(page, null, ad(Ad.TYPE_NO_AD, null), true, null, 0, "layout"));
    }
}
