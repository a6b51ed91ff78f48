/*
 * Checks the MemoryBackedPersister that UserPersisterInitializer builds: a put or remove shows in
 * memory at once while its disk write waits on the async executor, and a new persister from the
 * initializer shows only what reached disk. Disk work is held by routing Robolectric's paused
 * AsyncTask executor into a list, which finishDiskWork runs on demand, so the test decides exactly
 * when writes land.
 */
package flipboard.io;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import flipboard.json.TypeDescriptor;
import flipboard.model.TocSection;
import flipboard.toolbox.persist.MemoryBackedPersister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The user data persister as UserDataCache builds it: memory over JSON files in the cache dir.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPersistenceTest {
    /**
     * Disk tasks captured in order by the overridden executor, run only by finishDiskWork.
     */
    private final List<Runnable> pendingDiskWork = new ArrayList<>();
    /**
     * A type token for ValueWithVersion<List<TocSection>>, since get deserialises to the type it
     * is given.
     */
    private final Type favoritesType = new TypeDescriptor<ValueWithVersion<List<TocSection>>>() {
    }.getType();

    @Before
    public void holdDiskWork() {
        ShadowPausedAsyncTask.overrideExecutor(pendingDiskWork::add);
    }

    private void finishDiskWork() {
        // Copies and clears before running, so a task that queues more work adds it for the next
        // call instead of changing the list being iterated.
        List<Runnable> work = new ArrayList<>(pendingDiskWork);
        pendingDiskWork.clear();
        for (Runnable runnable : work) {
            runnable.run();
        }
    }

    /** A persister over the same directory with nothing in memory, i.e. what is on disk. */
    private MemoryBackedPersister reopen() {
        return UserPersisterInitializer.INSTANCE.invoke();
    }

    @Test
    public void valuesLiveInMemoryAtOnceAndOnDiskAfterTheWrite() {
        MemoryBackedPersister persister = reopen();
        TocSection news = new TocSection();
        news.remoteid = "auth/flipboard/topic/news";
        news.title = "News";
        persister.put("favorites", new ValueWithVersion<>(Collections.singletonList(news), 3));

        ValueWithVersion<List<TocSection>> fromMemory = persister.get("favorites", favoritesType);
        assertEquals("News", fromMemory.getValue().get(0).title);
        // Before the held write runs, a new persister finds nothing on disk.
        assertNull(reopen().get("favorites", favoritesType));

        finishDiskWork();
        ValueWithVersion<List<TocSection>> fromDisk = reopen().get("favorites", favoritesType);
        assertEquals(3, fromDisk.getVersion());
        assertEquals("auth/flipboard/topic/news", fromDisk.getValue().get(0).remoteid);

        // Remove, like put, is seen in memory at once but reaches disk only after the held work
        // runs.
        persister.remove("favorites");
        assertNull(persister.get("favorites", favoritesType));
        finishDiskWork();
        assertNull(reopen().get("favorites", favoritesType));
    }

    @Test
    public void clearEmptiesMemoryAndDisk() {
        MemoryBackedPersister persister = reopen();
        persister.put("favorites_version", 7);
        finishDiskWork();
        assertEquals(Integer.valueOf(7), reopen().get("favorites_version", Integer.TYPE));

        // clear() empties disk without finishDiskWork, unlike put and remove, as the new persister
        // shows.
        persister.clear();
        assertNull(persister.get("favorites_version", Integer.TYPE));
        assertNull(reopen().get("favorites_version", Integer.TYPE));
    }
}
