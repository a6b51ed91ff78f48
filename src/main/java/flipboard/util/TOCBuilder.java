package flipboard.util;

/**
 * What the last sign-in left for building the user's table of contents.
 */
public class TOCBuilder {
    public static boolean loggedIntoExistingAccount;
    public static String signInMethodName;
}
