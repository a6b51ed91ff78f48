package flipboard.model;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import flipboard.json.JsonSerializable;

/**
 * One item of a section's feed: a post, image, video, status, album, group of items, link to a
 * section, or an ad wrapper ("native-ad") whose refersTo is the item shown.
 */
public class FeedItem extends JsonSerializable {

    /** Told when an item's commentary (likes, comments, shares) changes. */
    public interface CommentaryChangedObserver {
        void onCommentaryChanged(FeedItem item, int type);
    }

    public String id;
    public String type;
    public String service;
    public String socialId;
    public String title;
    public String strippedExcerptText;
    public String authorDisplayName;
    /** The author's user id. */
    public String userid;
    public String callToActionText;
    public String sourceURL;
    public boolean canShareLink;
    public boolean canShare;
    public boolean canLike;
    public boolean canReply;
    public boolean hideCaretIcon;
    public boolean sponsored;
    public boolean liked;
    public Image image;
    public Image posterImage;
    public transient Ad flintAd;
    public FeedItem refersTo;
    public List<FeedItem> items;
    public List<FeedItem> referredByItems;
    public List<FeedSectionLink> sectionLinks;
    public Customizer customizer;
    public CommentaryResult.Item commentary;
    public String impressionValue;
    public List<String> impressionTrackingUrls;
    public transient NativeAd facebookNativeAd;
    private transient List<CommentaryChangedObserver> observers;

    public FeedItem() {
    }

    public FeedItem(String type) {
        this.type = type;
    }

    /** An item that opens the linked section. */
    public FeedItem(FeedSectionLink link) {
        this("section");
        id = link.remoteid;
        title = link.title;
        sourceURL = link.sourceURL;
        sectionLinks = new ArrayList<>();
        sectionLinks.add(link);
        if (link.imageURL != null) {
            image = new Image(null, link.imageURL, null, null, null, null);
        }
    }

    public Image getImage() {
        return image;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isStatus() {
        return "status".equals(type);
    }

    public boolean isAlbum() {
        return "album".equals(type);
    }

    /** A group of items; a story board is one too. */
    public boolean isGroup() {
        return "group".equals(type) || isStoryBoard();
    }

    public boolean isSection() {
        return "section".equals(type);
    }

    public boolean isSectionCover() {
        return "sectionCover".equals(type);
    }

    public boolean isStoryBoard() {
        return "storyboard".equals(type);
    }

    /** A video that an ad brings into the feed. */
    public boolean isPromotedVideo() {
        return isVideo() && flintAd != null;
    }

    /** The item shown: what an ad wrapper refers to, else this item. */
    public FeedItem getPrimaryItem() {
        return refersTo != null ? refersTo : this;
    }

    public String socialServiceName() {
        return getPrimaryItem().service;
    }

    public String getSocialId() {
        return socialId;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean canShareUrl() {
        return canShare && sourceURL != null;
    }

    public synchronized void addObserver(CommentaryChangedObserver observer) {
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
        }
        observers.add(observer);
    }

    public synchronized void removeObserver(CommentaryChangedObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Replaces the commentary (type 0) and tells the observers. */
    public void setCommentary(CommentaryResult.Item commentary) {
        this.commentary = commentary;
        if (observers != null) {
            for (CommentaryChangedObserver observer : observers) {
                observer.onCommentaryChanged(this, 0);
            }
        }
    }
}
