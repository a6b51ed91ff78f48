/*
 * Adds one footer row after the subclass's content rows. Counts, view types, holder creation and
 * binding are each split at the footer position, which equals getContentItemCount. For example,
 * with 5 content items positions 0 to 4 are content and position 5 is the footer.
 */
package flipboard.gui.recyclerutil;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter whose content items are followed by one footer item.
 */
public abstract class FooterRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This marks the footer in getItemViewType and onCreateViewHolder, so content view types must
     * not use it.
     */
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE;

    public abstract int getContentItemViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(VH holder, int position);

    public abstract int getContentItemCount();

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    @Override
    public int getItemCount() {
        // With no content, the list still holds the footer alone.
        return getContentItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getContentItemCount() ? VIEW_TYPE_FOOTER : getContentItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_FOOTER ? createFooterViewHolder(parent) : onCreateContentViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is never bound and keeps whatever createFooterViewHolder set up.
        if (position < getContentItemCount()) {
            onBindContentViewHolder((VH) holder, position);
        }
    }
}
