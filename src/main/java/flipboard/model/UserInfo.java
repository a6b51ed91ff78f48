package flipboard.model;

/**
 * The user profile a profile update returns.
 */
public class UserInfo extends FlapObjectResult<Object> {
}
