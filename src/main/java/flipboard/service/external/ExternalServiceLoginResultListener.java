package flipboard.service.external;

/**
 * Result of a sign-in through another service.
 */
public interface ExternalServiceLoginResultListener {
    void onExternalServiceLogin(String email, String password, String fullName);

    void onExternalLoginError(String errorMessage);
}
