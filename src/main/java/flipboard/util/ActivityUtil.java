package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.AccountLoginActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Starts the app's screens.
 */
public class ActivityUtil {

    /** Opens the login screen; its result, with RESULT_OK after a sign-in, goes to the listener. */
    public static void startLoginForResult(FlipboardActivity activity, String navFrom, boolean signUpMode, String title,
                                           String message, int requestCode, FlipboardActivity.ActivityResultListener listener) {
        Intent intent = new Intent(activity, AccountLoginActivity.class).putExtra("extra_nav_from", navFrom);
        activity.startActivityForResult(intent, requestCode, listener);
    }

    /** A signed-out user is asked to sign in first. */
    public static void showCreateMagazine(FlipboardActivity activity, String navFrom, boolean signUpMode, String title,
                                          String message, int requestCode, FlipboardActivity.ActivityResultListener listener) {
        if (FlipboardManager.instance.user.isAnonymous()) {
            startLoginForResult(activity, navFrom, signUpMode, title, message, requestCode, listener);
        } else {
            throw new UnsupportedOperationException("unjoined");
        }
    }

    public static void showProfile(Context context, String uid, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void showArticles(Context context, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void showFollowers(Context context, String uid, String name, int raw, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void showFavorites(Context context, String uid, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void showMagazine(Context context, Magazine magazine, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static Intent createDetailIntent(FlipboardActivity activity, String itemId, String sectionId,
                                            boolean returnToDetail, boolean allowInitialTransition, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static boolean shouldReturnToDetail(FlipboardActivity activity, FeedItem item) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void startDetailActivity(FlipboardActivity activity, FeedItem item, Section section, Intent intent, int requestCode) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void startDetailActivityWithOptions(FlipboardActivity activity, FeedItem item, Section section, Intent intent,
                                                      int requestCode, Bundle options) {
        throw new UnsupportedOperationException("unjoined");
    }
}
