/*
 * Callbacks for Google's stored credentials: retrieved credentials or email-only hints, and
 * completion of a save.
 */
package flipboard.service.external;

import flipboard.util.AccountHelper;

/**
 * Callbacks of Google sign-in's stored credentials.
 */
public class GoogleApiHelper {
    public interface CredentialResultListener {
        void onCredentialRetrieved(AccountHelper.UserCredential credential);

        void onCredentialHintRetrieved(AccountHelper.UserCredential credential);
    }

    public interface CredentialSaveResultListener {
        void onCredentialSaved();
    }
}
