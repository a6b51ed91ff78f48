package flipboard.gui.section.item;

import flipboard.model.FeedItem;

/**
 * An item view in a section page: the view that shows one item.
 */
public interface SectionViewHolder {
    FeedItem getItem();
}
