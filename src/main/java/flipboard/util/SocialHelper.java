package flipboard.util;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.comments.CommentaryAdapter;
import flipboard.model.FeedItem;
import flipboard.service.FlapClient;
import flipboard.service.Section;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The social actions on an item: comments, likes and sharing.
 */
public class SocialHelper {

    /** Shows the item's comments, loaded from the server, in the activity's bottom sheet. */
    public static void openComments(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        CommentaryAdapter adapter = new CommentaryAdapter(activity, item.getPrimaryItem());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        activity.bottomSheetLayout.showWithSheetView(list, null);
        adapter.load(CommentaryAdapter.PAGE_SIZE);
    }

    /** Likes the item on the server, or unlikes it when liked; its liked state and commentary follow. */
    public static void toggleLike(FeedItem item, FlipboardActivity activity, Section section, String navFrom) {
        final FeedItem primary = item.getPrimaryItem();
        final boolean like = !primary.isLiked();
        FlapClient.getClient().like(primary.id, like)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    primary.liked = like;
                    primary.setCommentary(result.items.get(0));
                }, error -> FLToast.showError(activity, activity.getString(R.string.social_error)));
    }

    /** Offers the item's link to the apps that share text, through the system chooser. */
    public static void share(FlipboardActivity activity, FeedItem item, Section section, String navFrom) {
        activity.startActivity(Intent.createChooser(shareIntent(item), activity.getString(R.string.share)));
    }

    /** The send intent of an item's title and link. */
    public static Intent shareIntent(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, primary.title)
                .putExtra(Intent.EXTRA_TEXT, primary.sourceURL);
    }

    public static void shareItem(FlipboardActivity activity, View anchor, Section section, FeedItem item, String navFrom) {
        share(activity, item, section, navFrom);
    }

    /** A status item is shown with its conversation. */
    public static void showStatusItem(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        openComments(item, section, activity, navFrom);
    }
}
