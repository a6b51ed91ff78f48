package flipboard.gui.comments;

/**
 * Adapter of an item's comment list; the view types of its rows.
 */
public class CommentaryAdapter {
    public static final int VIEW_TYPE_COMMENT_OVERFLOW = 3;
    public static final int VIEW_TYPE_HIDDEN_COMMENT_OVERFLOW = 4;
}
