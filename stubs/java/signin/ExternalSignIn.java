// Stand-in for the Google (with its stored credentials), Facebook, Twitter and WeChat sign-in SDKs.
package signin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the external sign-in services: none is set up, it signs nobody in and holds no
 * stored credential, unless a test's own call hands it an account or a credential.
 */
public final class ExternalSignIn {
    private static final Map<String, String[]> accounts = new HashMap<>();
    private static String[] storedCredential;

    private ExternalSignIn() {
    }

    /** For tests: the service (e.g. "facebook") signs in this account. */
    public static synchronized void offerAccount(String service, String email, String password, String fullName) {
        accounts.put(service, new String[]{email, password, fullName});
    }

    /** For tests: the device holds this credential (password may be null: a hint only). */
    public static synchronized void offerStoredCredential(String email, String password) {
        storedCredential = email == null ? null : new String[]{email, password};
    }

    public static synchronized boolean isAvailable(String service) {
        return accounts.containsKey(service);
    }

    /** {email, password, fullName}, or null when nobody signs in. */
    public static synchronized String[] signIn(String service) {
        return accounts.get(service);
    }

    /** {email, password}, or null. */
    public static synchronized String[] storedCredential() {
        return storedCredential;
    }
}
