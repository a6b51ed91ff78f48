package flipboard.model;

import java.util.List;

import flipboard.json.JsonSerializable;

/**
 * The commentary of items, one Item per item.
 */
public class CommentaryResult extends JsonSerializable {
    public List<Item> items;

    public static class Item extends JsonSerializable {
        public String id;
        public List<Commentary> commentary;
        public int commentCount;
        public int likeCount;
        public int shareCount;

        /** The count for "comments", "likes" or "shares"; 0 for another type. */
        public int getCountForType(String type) {
            switch (type) {
                case "comments":
                    return commentCount;
                case "likes":
                    return likeCount;
                case "shares":
                    return shareCount;
                default:
                    return 0;
            }
        }
    }
}
