package flipboard.model.flapresponse;

import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;

/**
 * One row of a comment list: its view type, the item's commentary and its comment, if any.
 */
public interface CommentaryObject {
    int getType();

    CommentaryResult.Item getCommentaryResultItem();

    Commentary getComment();
}
