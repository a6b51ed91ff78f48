package flipboard.util;

/**
 * Signs the user in to, or creates, a Flipboard account.
 */
public class AccountHelper {

    public enum SignInMethod { google, facebook, twitter, wechat, flipboard }

    public static class UserCredential {
        public String token;
        public String email;
        public String password;
        public String fullName;
    }

    public interface LoginResultListener {
        void onLoginSuccess(SignInMethod method, boolean signedInToExisting, UserCredential credential);

        void onLoginFailure(String errorDescription);
    }

    public static void login(String usernameOrEmail, String password, String credentialToken, LoginResultListener listener) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void createAccount(String email, String password, String fullName, String credentialToken, LoginResultListener listener) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void loginWithExternalService(String email, String password, String fullName, boolean signUpMode, LoginResultListener listener) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void loginWithCredential(UserCredential credential, LoginResultListener listener) {
        throw new UnsupportedOperationException("unjoined");
    }
}
