package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;

/**
 * Plays an item's video.
 */
public class VideoUtil {

    public static void playVideo(FlipboardActivity activity, FeedItem item, boolean autoPlay) {
        throw new UnsupportedOperationException("unjoined");
    }
}
