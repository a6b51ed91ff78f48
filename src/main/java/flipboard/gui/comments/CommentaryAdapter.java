/*
 * Adapter for an item's comment list that fetches the commentary from the server, stores it on the
 * item and rebuilds a flat list of rows from it. load fetches either the latest comments or all of
 * them. buildRows filters the comments and adds the overflow rows, whose holders call back here to
 * load everything or reveal hidden comments. Plain comments are drawn as padded TextViews showing
 * author and text. buildRows reads item.commentary, so a load must have succeeded first.
 */
package flipboard.gui.comments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.comments.viewholders.CommentOverflowHolder;
import flipboard.gui.comments.viewholders.HiddenCommentOverflowHolder;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.model.flapresponse.CommentaryObject;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * An item's comments from the server: a row counting those not loaded (tap loads them), the
 * comments (not hidden, authors not muted), a row counting the hidden ones (tap reveals them).
 */
public class CommentaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CommentOverflowHolder.OnCommentOverflowClickListener, HiddenCommentOverflowHolder.OnHiddenCommentOverflowClickListener {
    /**
     * View type values; overflow rows report theirs through CommentaryObject.getType, and
     * onCreateViewHolder compares against these to pick the holder.
     */
    public static final int VIEW_TYPE_COMMENT = 1;
    public static final int VIEW_TYPE_COMMENT_OVERFLOW = 3;
    public static final int VIEW_TYPE_HIDDEN_COMMENT_OVERFLOW = 4;
    /** The latest comments loaded when the list opens. */
    public static final int PAGE_SIZE = 3;

    private final FlipboardActivity activity;
    private final FeedItem item;
    /** A Commentary per comment, and the overflow rows' objects. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Set to true once a load without a limit succeeds; from then on the count row is no longer
     * added.
     */
    private boolean loadedAll;
    /**
     * Once true, hidden comments are listed and the hidden-count row disappears; nothing here sets
     * it back.
     */
    private boolean showHidden;

    public CommentaryAdapter(FlipboardActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    /** Loads the latest limit comments (all for null); the item's commentary follows. */
    public void load(Integer limit) {
        FlapClient.getClient().getCommentary(item.id, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Runs on the main thread; only the first result item is used, since the
                    // request names a single item id.
                    loadedAll = limit == null;
                    item.setCommentary(result.items.get(0));
                    buildRows();
                }, error -> FLToast.showError(activity, activity.getString(R.string.social_error)));
    }

    private void buildRows() {
        rows.clear();
        CommentaryResult.Item commentary = item.commentary;
        int visible = 0;
        boolean anyHidden = false;
        // Comments are the entries with isComment true whose author the user has not muted; other
        // entries are skipped but still count toward anyHidden.
        for (Commentary c : commentary.commentary) {
            if (c.isComment() && !FlipboardManager.instance.user.isMuted(c.userid)) {
                if (showHidden || !c.hidden) {
                    rows.add(c);
                }
                // visible counts only non-hidden comments, even while hidden ones are shown, and
                // is compared with the server's commentCount. Example: commentCount 10 with three
                // comments loaded and none hidden gives visible 3, so the count row goes at the
                // top.
                visible += c.hidden ? 0 : 1;
            }
            anyHidden |= c.hidden;
        }
        if (!loadedAll && commentary.commentCount > visible) {
            rows.add(0, new CommentOverflowHolder.CommentOverflowObject(commentary));
        }
        if (anyHidden && !showHidden) {
            rows.add(new HiddenCommentOverflowHolder.HiddenCommentOverflowObject(commentary));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onOverflowClick(CommentOverflowHolder holder) {
        // The spinner stays until the full load rebuilds the rows; if the load fails, only a toast
        // appears.
        holder.getProgressBar().setVisibility(View.VISIBLE);
        load(null);
    }

    @Override
    public void onOverflowClick(List<? extends Commentary> comments, HiddenCommentOverflowHolder holder) {
        // The rows are rebuilt from the stored commentary without a new request.
        showHidden = true;
        buildRows();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // Rows that are not a CommentaryObject are Commentary entries and take the comment type.
        return row instanceof CommentaryObject ? ((CommentaryObject) row).getType() : VIEW_TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_COMMENT_OVERFLOW) {
            return new CommentOverflowHolder(this, inflater.inflate(R.layout.comment_overflow_item, parent, false));
        } else if (viewType == VIEW_TYPE_HIDDEN_COMMENT_OVERFLOW) {
            return new HiddenCommentOverflowHolder(this, inflater.inflate(HiddenCommentOverflowHolder.Companion.getLayoutRes(), parent, false));
        }
        TextView text = new TextView(parent.getContext());
        // The padding is in raw pixels.
        text.setPadding(24, 16, 24, 16);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The holder's class, not the view type, decides the binding; a plain holder expects its
        // row to be a Commentary.
        if (holder instanceof CommentOverflowHolder) {
            ((CommentOverflowHolder) holder).setItem(item.commentary);
        } else if (holder instanceof HiddenCommentOverflowHolder) {
            ((HiddenCommentOverflowHolder) holder).bind(item.commentary, (HiddenCommentOverflowHolder.HiddenCommentOverflowObject) row);
        } else {
            ((TextView) holder.itemView).setText(((Commentary) row).authorDisplayName + ": " + ((Commentary) row).text);
        }
    }
}
