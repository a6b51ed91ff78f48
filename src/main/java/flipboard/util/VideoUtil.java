package flipboard.util;

import android.content.Intent;
import android.net.Uri;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

/**
 * Plays an item's video.
 */
public class VideoUtil {

    /** Hands the video's address to the device's video player. */
    public static void playVideo(FlipboardActivity activity, FeedItem item, boolean autoPlay) {
        Uri video = Uri.parse(FlipboardManager.instance.resolveUrl(item.getPrimaryItem().sourceURL));
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/*"));
    }
}
