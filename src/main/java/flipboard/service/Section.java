package flipboard.service;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.SectionMeta;
import flipboard.model.TocSection;
import flipboard.model.TopicInfo;
import flipboard.toolbox.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A section (topic, board, magazine, profile feed): its identity from the table of contents and
 * the items fetched for it. Fetch progress goes to observers and to the item event bus.
 */
public class Section extends Observable<Section, Section.SectionItemMessage, Object> {
    public enum SectionItemMessage {FETCH_STARTED, FETCH_ENDED}

    private static final int PAGE_SIZE = 20;

    public static class SectionItemEvent {
        public final SectionItemMessage message;

        public SectionItemEvent(SectionItemMessage message) {
            this.message = message;
        }
    }

    public static class ItemEventBus {
        private final Subject<SectionItemEvent, SectionItemEvent> subject = new SerializedSubject<>(PublishSubject.<SectionItemEvent>create());

        public rx.Observable<SectionItemEvent> events() {
            return subject;
        }

        public void post(SectionItemEvent event) {
            subject.onNext(event);
        }
    }

    public final ItemEventBus itemEventBus = new ItemEventBus();
    public final String remoteId;
    public final String type;
    public final String boardId;
    public final List<TopicInfo> topics;
    public int adId;
    public String adType;
    public String referringSectionId;
    public List<FeedItem> pendingItems;
    public SectionMeta meta;
    public FeedItem coverItem;
    private final String title;
    private final String imageUrl;
    private volatile List<FeedItem> items;
    private volatile boolean fetching;
    /** Where the next page of items starts; null when there is none. */
    private volatile String nextPageKey;

    public Section(TocSection tocSection) {
        remoteId = tocSection.remoteid;
        title = tocSection.title;
        imageUrl = tocSection.imageURL;
        type = tocSection.feedType;
        boardId = tocSection.boardId;
        topics = tocSection.topics != null ? new ArrayList<>(tocSection.topics) : new ArrayList<TopicInfo>();
    }

    public String getSectionId() {
        return remoteId;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkType() {
        return type;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public boolean isLoaded() {
        return items != null;
    }

    public boolean isFetching() {
        return fetching;
    }

    /** Starts a fetch of the newest items; false when one is already running. */
    public boolean refresh(boolean userInitiated) {
        return fetch(null);
    }

    public void fetchUpdate(boolean userInitiated) {
        refresh(userInitiated);
    }

    public boolean canFetchMore() {
        return !fetching && nextPageKey != null;
    }

    public void fetchMore() {
        if (canFetchMore()) {
            fetch(nextPageKey);
        }
    }

    /**
     * Fetches a page of items from the server (the first one for a null pageKey), off the main
     * thread. FETCH_STARTED and FETCH_ENDED go to the observers and the item event bus, FETCH_ENDED
     * also when the fetch fails.
     */
    private boolean fetch(final String pageKey) {
        synchronized (this) {
            if (fetching) {
                return false;
            }
            fetching = true;
        }
        sendItemMessage(SectionItemMessage.FETCH_STARTED);
        FlapClient.getClient().getSectionFeed(remoteId, pageKey, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .subscribe(feed -> {
                    List<FeedItem> fetched = new ArrayList<>();
                    if (pageKey != null && items != null) {
                        fetched.addAll(items);
                    }
                    fetched.addAll(feed.items);
                    // the pages take the newly fetched items from pendingItems
                    items = pendingItems = fetched;
                    if (pageKey == null) {
                        // the carousel's cover shows the first item with an image
                        coverItem = null;
                        for (FeedItem item : fetched) {
                            if (coverItem == null && item.getImage() != null && item.getImage().hasValidUrl()) {
                                coverItem = item;
                            }
                        }
                    }
                    nextPageKey = feed.pageKey;
                    meta = feed.meta != null ? feed.meta : meta;
                    fetchEnded();
                }, error -> fetchEnded());
        return true;
    }

    private void fetchEnded() {
        fetching = false;
        sendItemMessage(SectionItemMessage.FETCH_ENDED);
    }

    private void sendItemMessage(SectionItemMessage message) {
        notifyObservers(message, null);
        itemEventBus.post(new SectionItemEvent(message));
    }

    /** Asks the server to remove the item with this id from this section (a magazine). */
    public void removeItem(String text, Commentary commentary, Flap.TypedResultObserver observer) {
        FlapClient.request(FlapClient.getClient().removeItem(remoteId, text), observer);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Section && remoteId != null && remoteId.equals(((Section) o).remoteId);
    }

    @Override
    public int hashCode() {
        return remoteId != null ? remoteId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Section[" + remoteId + "]";
    }
}
