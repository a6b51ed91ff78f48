package flipboard.service;

import flipboard.model.FeedItem;

/**
 * Sharing to Facebook Messenger; messengerShareMode is set while the app was opened from Messenger
 * to pick content.
 */
public class FacebookMessengerProxy {
    public static boolean messengerShareMode;

    public static void shareToMessenger(Section section, FeedItem item) {
        throw new UnsupportedOperationException("unjoined");
    }
}
