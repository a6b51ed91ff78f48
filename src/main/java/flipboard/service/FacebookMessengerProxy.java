package flipboard.service;

import android.content.Intent;

import flipboard.model.FeedItem;
import flipboard.util.SocialHelper;

/**
 * Sharing to Facebook Messenger; messengerShareMode is set while the app was opened from Messenger
 * to pick content.
 */
public class FacebookMessengerProxy {
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static boolean messengerShareMode;

    /** Sends the item's link to Messenger. */
    public static void shareToMessenger(Section section, FeedItem item) {
        FlipboardManager.instance.appContext.startActivity(SocialHelper.shareIntent(item)
                .setPackage(MESSENGER_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
