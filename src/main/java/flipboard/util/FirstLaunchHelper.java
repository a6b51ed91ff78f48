package flipboard.util;

/**
 * Logs the steps of signing in during and after the first launch.
 */
public class FirstLaunchHelper {

    public static void logLoginEnter(boolean firstLaunch, boolean signUpMode, String navFrom) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void logLoginExit(boolean firstLaunch, boolean signUpMode, String navFrom, AccountHelper.SignInMethod method,
                                    boolean signedInToExisting, AccountHelper.UserCredential credential, int success) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void logSignInMethodSelected(boolean signUpMode, AccountHelper.SignInMethod method) {
        throw new UnsupportedOperationException("unjoined");
    }
}
