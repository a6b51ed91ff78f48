/*
 * Profile data a user has on one service; the profile image is read through a getter.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A user's profile on one service.
 */
public class UserService extends JsonSerializable {
    public String profileImage;
    public String description;
    public String email;
    public boolean confirmedEmail;

    public String getProfileImage() {
        return profileImage;
    }
}
