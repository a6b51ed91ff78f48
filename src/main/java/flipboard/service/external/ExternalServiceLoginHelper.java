package flipboard.service.external;

import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.util.AccountHelper;

/**
 * Sign-in through Google, Facebook, Twitter or WeChat. This build carries none of their SDKs, so
 * no service is available: the buttons hide, a sign-in attempt reports an error, and no stored
 * credential is offered.
 */
public class ExternalServiceLoginHelper {
    private final ExternalServiceLoginResultListener resultListener;

    public ExternalServiceLoginHelper(FlipboardActivity activity, boolean requireAccount, ExternalServiceLoginResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** False when Google sign-in is not available. */
    public boolean setupGoogleSignIn(int requestCode, GoogleApiHelper.CredentialResultListener listener) {
        return false;
    }

    public boolean isFacebookAvailable() {
        return false;
    }

    public boolean isTwitterAvailable() {
        return false;
    }

    public boolean isWeChatAvailable() {
        return false;
    }

    public void signIn(AccountHelper.SignInMethod method, boolean loginOnly) {
        resultListener.onExternalLoginError(method.name() + " sign-in is not available");
    }

    /** False when no stored-credential request was started. */
    public boolean requestStoredCredentials() {
        return false;
    }

    /** Nothing stores credentials here; the listener is always called back. */
    public void saveCredential(AccountHelper.UserCredential credential, GoogleApiHelper.CredentialSaveResultListener listener) {
        listener.onCredentialSaved();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
