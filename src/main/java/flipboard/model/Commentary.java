package flipboard.model;

/**
 * One comment, like or share on an item, by its author.
 */
public class Commentary extends Author {
    /** "comment", "like", "share". */
    public String type;
    public String text;
    public boolean hidden;

    public boolean isComment() {
        return "comment".equals(type);
    }

    /** Likes and shares show their author in an item's face pile; comments do not. */
    public boolean isFacepile() {
        return "like".equals(type) || "share".equals(type);
    }
}
