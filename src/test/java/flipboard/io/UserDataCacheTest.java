/*
 * Checks the favourites cache in UserDataCache against the local content server: which calls reach
 * the favorites endpoint, how the cached version decides refetching, and what adding or removing
 * favourites sends, returns and logs. Each test starts a session for user 1001, drains pending
 * background disk writes and clears the cache, so no test sees another's entries. Server request
 * counts show whether a read was served from cache.
 */
package flipboard.io;

import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import flipboard.model.TocSection;
import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;
import flipboard.testing.TestSession;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The favourites cache against the content server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserDataCacheTest {
    /**
     * Section ids as the server returns them, with the slash after the type encoded as %2F.
     */
    private static final String FAVORITES = "/v1/social/favorites";
    private static final String SPACE = "flipboard/topic%2Fspace";
    private static final String BOARD = "flipboard/board%2Fboard-1";
    private static final String FOOD = "flipboard/topic%2Ffood";
    private FlapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start("1001");
        // Writes an earlier test queued are drained before clearing, so none lands after the
        // clear.
        flushDiskWrites();
        UserDataCache.clearCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the cache's background disk writes land (they would race a refetch's disk read). */
    private static void flushDiskWrites() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so when this marker runs every
        // write queued before it has finished; five seconds bounds the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static List<String> ids(List<Section> sections) {
        List<String> ids = new ArrayList<>();
        for (Section section : sections) {
            ids.add(section.getSectionId());
        }
        return ids;
    }

    private static Section section(String remoteid) {
        TocSection toc = new TocSection();
        toc.remoteid = remoteid;
        return new Section(toc);
    }

    private List<UsageEvent> eventsSince(int start) {
        List<UsageEvent> events = FlipboardUsageManager.instance.getEvents();
        // A view of the events logged from index start on, so a test counts only what its own
        // calls produced.
        return events.subList(start, events.size());
    }

    @Test
    public void noUserGetsEmptyListWithoutRequest() {
        // A null uid stores no session, and nulling the manager's user covers the other no-user
        // case; both must give an empty list without any request.
        TestSession.restart(server, null);
        assertEquals(Collections.emptyList(), UserDataCache.getFavorites().toBlocking().single());
        FlipboardManager.instance.user = null;
        assertEquals(Collections.emptyList(), UserDataCache.getFavorites().toBlocking().single());
        assertEquals(0, server.requestCount(FAVORITES));
    }

    @Test
    public void fetchesCachesAndServesFromCacheWhileVersionHolds() throws Exception {
        assertEquals(Arrays.asList(SPACE, BOARD), ids(UserDataCache.getFavorites().toBlocking().single()));
        assertEquals(1, server.requestCount(FAVORITES));
        // The first fetch stores the favourites with the version the server reports, 3.
        assertEquals(3, UserDataCache.getCachedVersion());

        assertEquals(Arrays.asList(SPACE, BOARD), ids(UserDataCache.getFavorites().toBlocking().single()));
        // A second read is served from the cache: still one request.
        assertEquals(1, server.requestCount(FAVORITES));

        // a newer version than the cached entry's makes it fetch again
        UserDataCache.setCachedVersion(4);
        UserDataCache.getFavorites().toBlocking().single();
        assertEquals(2, server.requestCount(FAVORITES));

        flushDiskWrites();
        // refreshFavorites requests even though the cached version still holds, making three
        // requests.
        UserDataCache.refreshFavorites().toBlocking().single();
        assertEquals(3, server.requestCount(FAVORITES));

        flushDiskWrites();
        UserDataCache.clearCache();
        // Clearing resets the cached version to 0, so the next read fetches again: four requests.
        assertEquals(0, UserDataCache.getCachedVersion());
        UserDataCache.getFavorites().toBlocking().single();
        assertEquals(4, server.requestCount(FAVORITES));
    }

    @Test
    public void addAndRemoveLogSendVersionAndReturnRefreshedList() throws Exception {
        // Primes the cache so add and remove send its version, and the event count is taken after
        // this priming.
        UserDataCache.getFavorites().toBlocking().single();
        flushDiskWrites();
        int events = FlipboardUsageManager.instance.getEvents().size();

        List<Section> added = UserDataCache.addFavorites(Collections.singletonList(section(FOOD)), "test").toBlocking().single();
        assertEquals(Arrays.asList(SPACE, BOARD, FOOD), ids(added));
        // The add sends the cached version 3 as a string with the added id; success adds FOOD to
        // the user's sections and bumps the version to 4.
        assertEquals(Collections.singletonList("3"), server.lastParams("/v1/social/addFavorites").get("version"));
        assertEquals(Collections.singletonList(FOOD), server.lastParams("/v1/social/addFavorites").get("sectionid"));
        assertTrue(FlipboardManager.instance.user.sections.contains(section(FOOD)));
        assertEquals(4, UserDataCache.getCachedVersion());

        flushDiskWrites();
        // Both removed ids go in one request with version 4, and the list returned holds only
        // BOARD.
        List<Section> removed = UserDataCache.removeFavorites(Arrays.asList(section(SPACE), section(FOOD)), "test").toBlocking().single();
        assertEquals(Collections.singletonList(BOARD), ids(removed));
        assertEquals(Collections.singletonList("4"), server.lastParams("/v1/social/removeFavorites").get("version"));
        assertEquals(Arrays.asList(SPACE, FOOD), server.lastParams("/v1/social/removeFavorites").get("sectionid"));

        List<UsageEvent> logged = eventsSince(events);
        // Three events: a favorite for FOOD carrying the nav_from passed in, then one unfavorite
        // per removed section, SPACE before FOOD in list order.
        assertEquals(3, logged.size());
        assertEquals(UsageEvent.EventAction.favorite, logged.get(0).action);
        assertEquals(FOOD, logged.get(0).data.get(UsageEvent.CommonEventData.section_id));
        assertEquals("test", logged.get(0).data.get(UsageEvent.CommonEventData.nav_from));
        assertEquals(UsageEvent.EventAction.unfavorite, logged.get(1).action);
        assertEquals(SPACE, logged.get(1).data.get(UsageEvent.CommonEventData.section_id));
        assertEquals(FOOD, logged.get(2).data.get(UsageEvent.CommonEventData.section_id));
    }
}
