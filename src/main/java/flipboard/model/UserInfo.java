package flipboard.model;

import java.util.List;

/**
 * The signed-in user's profile, as login, account creation and profile updates return it.
 */
public class UserInfo extends FlapObjectResult<Object> {
    public boolean success;
    public String errormessage;
    /** True when the call created the account. */
    public boolean newAccount;
    public String uid;
    public String realName;
    public String email;
    public boolean confirmedEmail;
    public String description;
    public String profileImage;
    public List<Magazine> magazines;
    /** User ids of the authors whose items and comments the user does not see. */
    public List<String> mutedAuthors;
}
