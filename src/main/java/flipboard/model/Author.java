/*
 * Filled from JSON through the empty constructor, or copied from an account's user id, service and
 * name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.Account;

/**
 * Who wrote or reacted to an item.
 */
public class Author extends JsonSerializable {
    public String userid;
    public String service;
    public String authorDisplayName;
    public String authorUsername;
    public Image authorImage;

    public Author() {
    }

    public Author(Account account) {
        userid = account.userid;
        service = account.service;
        authorDisplayName = account.getName();
        // The image is set only when the account has a service profile with an image URL, which
        // becomes the medium size; otherwise authorImage stays null.
        if (account.userService != null && account.userService.getProfileImage() != null) {
            authorImage = new Image(null, account.userService.getProfileImage(), null, null, null, null);
        }
    }
}
