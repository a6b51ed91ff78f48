package flipboard.service;

import flipboard.model.UserService;

/**
 * A user's account on one service (e.g. "flipboard").
 */
public class Account {
    public String service;
    public String userid;
    public String name;
    public UserService userService;

    public String getName() {
        return name;
    }
}
