package flipboard.util;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The social actions on an item: comments, likes and sharing.
 */
public class SocialHelper {

    public static void openComments(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void toggleLike(FeedItem item, FlipboardActivity activity, Section section, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void share(FlipboardActivity activity, FeedItem item, Section section, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void shareItem(FlipboardActivity activity, View anchor, Section section, FeedItem item, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void showStatusItem(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }
}
