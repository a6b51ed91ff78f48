package flipboard.service.external;

import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.util.AccountHelper;
import signin.ExternalSignIn;

/**
 * Sign-in through Google, Facebook, Twitter or WeChat, and Google's stored credentials, through
 * their SDKs' stand-in ({@link ExternalSignIn}): a service it has not set up hides its button.
 */
public class ExternalServiceLoginHelper {
    private final ExternalServiceLoginResultListener resultListener;
    private GoogleApiHelper.CredentialResultListener credentialListener;

    public ExternalServiceLoginHelper(FlipboardActivity activity, boolean requireAccount, ExternalServiceLoginResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** False when Google sign-in is not available. */
    public boolean setupGoogleSignIn(int requestCode, GoogleApiHelper.CredentialResultListener listener) {
        credentialListener = listener;
        return ExternalSignIn.isAvailable("google");
    }

    public boolean isFacebookAvailable() {
        return ExternalSignIn.isAvailable("facebook");
    }

    public boolean isTwitterAvailable() {
        return ExternalSignIn.isAvailable("twitter");
    }

    public boolean isWeChatAvailable() {
        return ExternalSignIn.isAvailable("wechat");
    }

    public void signIn(AccountHelper.SignInMethod method, boolean loginOnly) {
        String[] account = ExternalSignIn.signIn(method.name());
        if (account == null) {
            resultListener.onExternalLoginError(method.name() + " sign-in is not available");
        } else {
            AccountHelper.externalSignInMethod = method;
            resultListener.onExternalServiceLogin(account[0], account[1], account[2]);
        }
    }

    /** False when no stored-credential request was started. */
    public boolean requestStoredCredentials() {
        String[] stored = ExternalSignIn.storedCredential();
        if (stored == null || credentialListener == null) {
            return false;
        }
        AccountHelper.UserCredential credential = new AccountHelper.UserCredential();
        credential.email = stored[0];
        credential.password = stored[1];
        // a credential with a password signs in; an email alone only fills the form
        if (credential.password != null) {
            credentialListener.onCredentialRetrieved(credential);
        } else {
            credentialListener.onCredentialHintRetrieved(credential);
        }
        return true;
    }

    /** Nothing stores credentials here; the listener is always called back. */
    public void saveCredential(AccountHelper.UserCredential credential, GoogleApiHelper.CredentialSaveResultListener listener) {
        listener.onCredentialSaved();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
