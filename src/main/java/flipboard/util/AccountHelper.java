/*
 * Turns each sign-in path into a request for the user's profile and runs it through signIn. signIn
 * makes the request on an IO thread and handles the answer on the main thread. A successful answer
 * updates the shared FlipboardManager user, stores the uid in its preferences and notifies its
 * observers, all before the caller's listener hears of it. An answer whose success flag is false
 * is handled as an error.
 */
package flipboard.util;

import flipboard.model.UserInfo;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.SubscriberAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signs the user in to, or creates, an account of the app.
 */
public class AccountHelper {

    public enum SignInMethod { google, facebook, twitter, wechat, flipboard }

    /** The service of the last external sign-in, set by ExternalServiceLoginHelper. */
    public static SignInMethod externalSignInMethod = SignInMethod.flipboard;

    /**
     * These are the sign-in details passed back to the listener on success; loginWithCredential
     * reads email, password and token from them to log in again.
     */
    public static class UserCredential {
        public String token;
        public String email;
        public String password;
        public String fullName;
    }

    public interface LoginResultListener {
        /**
         * signedInToExisting is false when the server reports a newly created account.
         */
        void onLoginSuccess(SignInMethod method, boolean signedInToExisting, UserCredential credential);

        /**
         * errorDescription is the failing exception's message; for a rejected answer that is the
         * server's errormessage.
         */
        void onLoginFailure(String errorDescription);
    }

    public static void login(String usernameOrEmail, String password, String credentialToken, LoginResultListener listener) {
        signIn(FlapClient.getClient().login(usernameOrEmail, password), SignInMethod.flipboard,
                credential(credentialToken, usernameOrEmail, password, null), listener);
    }

    public static void createAccount(String email, String password, String fullName, String credentialToken, LoginResultListener listener) {
        signIn(FlapClient.getClient().createAccount(email, password, fullName), SignInMethod.flipboard,
                credential(credentialToken, email, password, fullName), listener);
    }

    /** Logs into the service's account, creating it when the server has none. */
    public static void loginWithExternalService(String email, String password, String fullName, boolean loginOnly, LoginResultListener listener) {
        // A login answer with success false leads to a createAccount request with the same email
        // and password, while a successful login passes through unchanged.
        Observable<UserInfo> request = FlapClient.getClient().login(email, password)
                .flatMap(info -> info.success ? Observable.just(info) : FlapClient.getClient().createAccount(email, password, fullName));
        // No token is known for an external service, so the credential carries only the email,
        // password and name.
        signIn(request, externalSignInMethod, credential(null, email, password, fullName), listener);
    }

    public static void loginWithCredential(UserCredential credential, LoginResultListener listener) {
        login(credential.email, credential.password, credential.token, listener);
    }

    /** Reloads the signed-in user's profile; the account then counts as updated. */
    public static void loadUserInfo() {
        // With no credential and no listener, a failure here is dropped, and a success only
        // updates the user, the preferences and the observers.
        signIn(FlapClient.getClient().getUserInfo(), SignInMethod.flipboard, null, null);
    }

    private static UserCredential credential(String token, String email, String password, String fullName) {
        UserCredential credential = new UserCredential();
        credential.token = token;
        credential.email = email;
        credential.password = password;
        credential.fullName = fullName;
        return credential;
    }

    /** On success the user takes the profile, the session is stored and observers hear of the account. */
    private static void signIn(Observable<UserInfo> request, final SignInMethod method, final UserCredential credential,
                               final LoginResultListener listener) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<UserInfo>() {
            @Override
            public void onNext(UserInfo info) {
                if (!info.success) {
                    // Routing a rejected answer through onError gives the listener the same
                    // failure path as a network error.
                    onError(new Exception(info.errormessage));
                    return;
                }
                FlipboardManager manager = FlipboardManager.instance;
                manager.user.setUserInfo(info);
                manager.sharedPreferences.edit().putString(FlipboardManager.PREF_UID, info.uid).apply();
                // A new account sends FLIPBOARD_ACCOUNT_CREATED, and any other successful answer
                // sends FLIPBOARD_ACCOUNT_UPDATED.
                manager.notifyObservers(info.newAccount ? FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED
                        : FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED, null);
                if (listener != null) {
                    listener.onLoginSuccess(method, !info.newAccount, credential);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onLoginFailure(e.getMessage());
                }
            }
        });
    }
}
