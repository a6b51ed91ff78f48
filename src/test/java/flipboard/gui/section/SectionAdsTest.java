package flipboard.gui.section;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import flipboard.activities.FeedActivity;
import flipboard.server.FlapServer;
import flipboard.service.FLAdManager;
import flipboard.testing.TestSession;
import flipboard.util.AdRulesTest;

import static flipboard.testing.TestSession.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Ads in the section screen: asked for, placed among the pages, clicks and impressions sent. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdsTest {
    private FlapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SectionFragment open(String remoteid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra(SectionFragment.ARG_SECTION, "{\"remoteid\":\"flipboard/topic%2F" + remoteid + "\"}").putExtra(SectionFragment.ARG_NAV_FROM, "test");
        return Robolectric.buildActivity(FeedActivity.class, intent).setup().get().getSectionFragment();
    }

    @Test
    public void theSectionsFirstRealAdArrivesWrapped() throws Exception {
        SectionFragment space = open("space");
        await(() -> space.adManager.lastAd != null);
        assertEquals(7, space.adManager.lastAd.ad_id);
        assertEquals("ad-item-7", space.adManager.lastAd.item.refersTo.id);
    }

    @Test
    public void nativeAdsGoAmongThePagesFullPageAdsOnTheirOwn() throws Exception {
        SectionFragment space = open("space");
        await(() -> space.adManager.lastAd != null && space.presenter.getPaginator().getGroups().stream().anyMatch(g -> g.items.contains(space.adManager.lastAd.item)));
        ColorDrawable image = new ColorDrawable();
        AdLoader.offer(AdRulesTest.template(Collections.singletonMap("image_tall", image)));
        SectionFragment food = open("food");
        await(() -> food.presenter.getPaginator().getGroups().size() == 2);
        assertSame(image, food.presenter.getPaginator().getGroups().get(food.adPlacement).adAsset.ad.assets.get(0).drawable);
    }

    @Test
    public void clicksAndImpressionsReachTheServer() throws Exception {
        FLAdManager.trackClick("click-7", Collections.singletonList("https://ads.example.com/t"));
        FLAdManager.logImpression("imp-7", FLAdManager.ImpressionEvent.IMPRESSION, null);
        await(() -> server.adEvents("impression").size() == 1 && server.adEvents("click").size() == 1);
        assertEquals(Collections.singletonList("click-7"), server.adEvents("click"));
    }
}
