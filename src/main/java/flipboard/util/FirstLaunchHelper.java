/*
 * Writes one debug trace line for each login step through FlipboardUtil.trace.
 */
package flipboard.util;

/**
 * Logs the steps of signing in during and after the first launch.
 */
public class FirstLaunchHelper {

    public static void logLoginEnter(boolean firstLaunch, boolean loginOnly, String navFrom) {
        // For example, true, false and "feed" log: login enter: firstLaunch=true loginOnly=false
        // from feed.
        FlipboardUtil.trace("login enter: firstLaunch=" + firstLaunch + " loginOnly=" + loginOnly + " from " + navFrom);
    }

    public static void logLoginExit(boolean firstLaunch, boolean loginOnly, String navFrom, AccountHelper.SignInMethod method,
                                    boolean signedInToExisting, AccountHelper.UserCredential credential, int success) {
        // firstLaunch and the credential are left out of the exit line, and success is printed as
        // its number.
        FlipboardUtil.trace("login exit: loginOnly=" + loginOnly + " from " + navFrom + " method=" + method
                + " existing=" + signedInToExisting + " success=" + success);
    }

    public static void logSignInMethodSelected(boolean loginOnly, AccountHelper.SignInMethod method) {
        FlipboardUtil.trace("sign-in method: " + method + " loginOnly=" + loginOnly);
    }
}
