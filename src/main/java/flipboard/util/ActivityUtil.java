/*
 * Static entry points that build intents for the app's activities and start them from a Context or
 * a FlipboardActivity. Sections are opened by serializing a TocSection, and an optional Invite,
 * into JSON extras for FeedActivity. The own-flips, followers, favorites and magazine screens are
 * sections whose remote id and feed type are filled in here. Screens that report back go through
 * FlipboardActivity's startActivityForResult with a listener, and the detail screen receives its
 * items as a serialized list.
 */
package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import flipboard.activities.AccountLoginActivity;
import flipboard.activities.CreateMagazineActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.SectionFragment;
import flipboard.json.FlipboardSerializer;
import flipboard.model.Invite;
import flipboard.model.TocSection;
import flipboard.activities.ProfileActivity;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Starts the app's screens.
 */
public class ActivityUtil {

    /** Opens the login screen; its result, with RESULT_OK after a sign-in, goes to the listener. */
    public static void startLoginForResult(FlipboardActivity activity, String navFrom, boolean loginOnly, String title,
                                           String message, int requestCode, FlipboardActivity.ActivityResultListener listener) {
        // The login screen learns where the user came from through the extra_nav_from key, the
        // same key the detail intent uses.
        Intent intent = new Intent(activity, AccountLoginActivity.class).putExtra("extra_nav_from", navFrom);
        activity.startActivityForResult(intent, requestCode, listener);
    }

    /** A signed-out user is asked to sign in first. */
    public static void showCreateMagazine(FlipboardActivity activity, String navFrom, boolean loginOnly, String title,
                                          String message, int requestCode, FlipboardActivity.ActivityResultListener listener) {
        // Anonymous users are sent to login with the same request code and listener, so the
        // listener gets the login result instead of a magazine-creation result.
        if (FlipboardManager.instance.user.isAnonymous()) {
            startLoginForResult(activity, navFrom, loginOnly, title, message, requestCode, listener);
        } else {
            activity.startActivityForResult(new Intent(activity, CreateMagazineActivity.class), requestCode, listener);
        }
    }

    /** The profile screen (the signed-in user's; uid and navFrom are not needed to show it). */
    public static void showProfile(Context context, String uid, String navFrom) {
        context.startActivity(new Intent(context, ProfileActivity.class));
    }

    /** Opens a section in FeedActivity; an invite, when given, is accepted on opening. */
    public static void showSection(Context context, TocSection section, Invite invite, String navFrom) {
        // The section and the invite travel as JSON strings under SectionFragment's argument keys,
        // and navFrom travels as a plain string.
        FlipboardSerializer serializer = new FlipboardSerializer();
        context.startActivity(new Intent(context, FeedActivity.class).putExtra(SectionFragment.ARG_SECTION, serializer.serialize(section))
                .putExtra(SectionFragment.ARG_INVITE, serializer.serialize(invite)).putExtra(SectionFragment.ARG_NAV_FROM, navFrom));
    }

    /**
     * Builds a bare TocSection that holds just a remote id, title and feed type, and opens it
     * without an invite.
     */
    private static void showSection(Context context, String remoteid, String title, String feedType, String navFrom) {
        TocSection section = new TocSection();
        section.remoteid = remoteid;
        section.title = title;
        section.feedType = feedType;
        showSection(context, section, null, navFrom);
    }

    /** The signed-in user's own flips. */
    public static void showArticles(Context context, String navFrom) {
        // The remote id ends in the uid after an encoded slash, so uid 123 gives
        // flipboard/curator%2F123; no title is set.
        showSection(context, "flipboard/curator%2F" + FlipboardManager.instance.user.uid, null, "profile", navFrom);
    }

    public static void showFollowers(Context context, String uid, String name, int raw, String navFrom) {
        // This follows the same pattern for the given uid, e.g. flipboard/followers%2F123, with
        // name as the title.
        showSection(context, "flipboard/followers%2F" + uid, name, "followers", navFrom);
    }

    public static void showFavorites(Context context, String uid, String navFrom) {
        showSection(context, "flipboard/favorites%2F" + uid, null, "favorites", navFrom);
    }

    public static void showMagazine(Context context, Magazine magazine, String navFrom) {
        showSection(context, magazine.remoteid, magazine.title, "magazine", navFrom);
    }

    /** An intent that opens the section's item in the detail screen. */
    public static Intent createDetailIntent(FlipboardActivity activity, String itemId, String sectionId,
                                            boolean returnToDetail, boolean allowInitialTransition, String navFrom) {
        // Only the item id, the section id and navFrom become extras;
        // startDetailActivityWithOptions adds the items themselves.
        return new Intent(activity, DetailActivity.class).putExtra(DetailActivity.EXTRA_ITEM_ID, itemId)
                .putExtra(DetailActivity.EXTRA_SECTION_ID, sectionId).putExtra("extra_nav_from", navFrom);
    }

    /** An item opened from a detail screen returns to it. */
    public static boolean shouldReturnToDetail(FlipboardActivity activity, FeedItem item) {
        // The item is not consulted; the answer depends only on the activity's class.
        return activity instanceof DetailActivity;
    }

    public static void startDetailActivity(FlipboardActivity activity, FeedItem item, Section section, Intent intent, int requestCode) {
        // Null options start the detail screen with no activity options.
        startDetailActivityWithOptions(activity, item, section, intent, requestCode, null);
    }

    /** The detail screen gets the item and the section's items to show. */
    public static void startDetailActivityWithOptions(FlipboardActivity activity, FeedItem item, Section section, Intent intent,
                                                      int requestCode, Bundle options) {
        // The list starts with the item and then appends the section's items when the section has
        // any. putExtra changes the caller's intent before it is started.
        List<FeedItem> items = new ArrayList<>();
        items.add(item);
        if (section.getItems() != null) {
            items.addAll(section.getItems());
        }
        activity.startActivityForResult(intent.putExtra(DetailActivity.EXTRA_ITEMS, new FlipboardSerializer().serialize(items)), requestCode, options);
    }
}
