package flipboard.service;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.model.TopicInfo;
import flipboard.toolbox.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A section (topic, board, magazine, profile feed): its identity from the table of contents and
 * the items fetched for it. Fetch progress goes to observers and to the item event bus.
 */
public class Section extends Observable<Section, Section.SectionItemMessage, Object> {
    public enum SectionItemMessage {FETCH_STARTED, FETCH_ENDED}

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
    public Object meta;
    public FeedItem coverItem;
    private final String title;
    private final String imageUrl;
    private List<FeedItem> items;
    private boolean fetching;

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
        throw new UnsupportedOperationException("unjoined");
    }

    public void fetchUpdate(boolean userInitiated) {
        throw new UnsupportedOperationException("unjoined");
    }

    public boolean canFetchMore() {
        throw new UnsupportedOperationException("unjoined");
    }

    public void fetchMore() {
        throw new UnsupportedOperationException("unjoined");
    }

    public void removeItem(String text, Commentary commentary, Flap.TypedResultObserver observer) {
        throw new UnsupportedOperationException("unjoined");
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
