/*
 * Runs the account sign-in and sign-up screen, built on a ViewFlipper. Child 0 is the method
 * chooser, child 1 the email/password form and child 2 the profile details form. onCreate binds
 * views, hides unavailable single-sign-on buttons, and adds validators and text watchers that
 * enable the Next buttons. Single sign-on and stored-credential logins report back through this
 * activity's callbacks, while the email form uses its own inner listener. Both paths either finish
 * with RESULT_OK or, for a new account, set a pending-details preference and move to the details
 * form. Submitting that form clears the preference once the update completes. The loginOnly flag
 * switches between logging into an existing account and creating one, and signInCompleted decides
 * whether onDestroy logs an abandoned visit.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextWatcherAdapter;
import flipboard.gui.IconButton;
import flipboard.gui.UsernameEditText;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.model.UserInfo;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.external.ExternalServiceLoginHelper;
import flipboard.service.external.ExternalServiceLoginResultListener;
import flipboard.service.external.GoogleApiHelper;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.util.AccountHelper;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.FlipboardUtil;
import flipboard.util.TOCBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Activity where users log into an existing account or create a new one, see {@link #showCredentialsForm(AccountHelper.UserCredential)} */
public class AccountLoginActivity extends FlipboardActivity implements ExternalServiceLoginResultListener,
        GoogleApiHelper.CredentialResultListener, AccountHelper.LoginResultListener {
    /**
     * The three values below are filled in by the view binder from resources during
     * ButterKnife.bind, so they are valid only after onCreate binds.
     */
    int enabledColor;
    int disabledColor;
    int maxFullNameLength;
    /**
     * Taken from a credential hint in showCredentialsForm and passed to login or createAccount. It
     * is reset to null when the form opens without a credential.
     */
    String credentialToken;
    /** In this mode, users are prompted only to log into an existing account. */
    boolean loginOnly;
    /**
     * Set by each successful login path so that onDestroy does not log an abandoned exit.
     */
    boolean signInCompleted;
    /**
     * Built in onCreate with this activity as its result listener. It owns the single-sign-on
     * flows and credential storage.
     */
    ExternalServiceLoginHelper loginHelper;
    /** A referrer of the source we opened the Activity from, e.g. extra_nav_from in Intent. */
    String navFrom;

    /**
     * The displayed child index drives navigation: 0 is the chooser, 1 the credentials form and 2
     * the details form.
     */
    ViewFlipper viewFlipper;
    View googleSsoButton;
    View facebookSsoButton;
    View twitterSsoButton;
    View weChatSsoButton;
    IconButton detailsNextButton;
    TextView toggleLink;
    TextView emailTitleTextView;
    FLEditText usernameOrEmailEditText;
    FLEditText fullNameEditText;
    UsernameEditText usernameEditText;
    FLEditText passwordEditText;
    TextView helpLinkTextView;
    IconButton emailNextButton;

    /**
     * Shared by the email, password and full-name fields. Its text is trimmed first, so "   "
     * fails while "  a " passes as length 1.
     */
    final METValidator requiredValidator = new METValidator(FlipboardApplication.instance.getString(R.string.enter_email_address_message)) {
        @Override
        public final boolean isValid(CharSequence text, boolean isEmpty) {
            return text.toString().trim().length() > 0;
        }
    };
    /**
     * This validator is removed from usernameOrEmailEditText while loginOnly is true, so a
     * username can be entered there.
     */
    final METValidator emailValidator = new RegexpValidator(FlipboardApplication.instance.getString(R.string.invalid_email_address_message),
            Patterns.EMAIL_ADDRESS.pattern());

    /**
     * View binding must finish before any view field is touched. Everything after ButterKnife.bind
     * depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requiresUserSession = false;
        setContentView(R.layout.activity_account_login);
        // Must follow setContentView, because the binder looks the required views up in that
        // layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        navFrom = intent.getStringExtra("extra_nav_from");
        loginHelper = new ExternalServiceLoginHelper(this, false, this);

        // show/hide different login options based on the state of the helper
        if (!loginHelper.setupGoogleSignIn(131, this)) {
            googleSsoButton.setVisibility(View.GONE);
        }
        if (!loginHelper.isFacebookAvailable()) {
            facebookSsoButton.setVisibility(View.GONE);
        }
        if (!loginHelper.isTwitterAvailable()) {
            twitterSsoButton.setVisibility(View.GONE);
        }
        if (!loginHelper.isWeChatAvailable()) {
            weChatSsoButton.setVisibility(View.GONE);
        }

        // enable or disable the email 'next' button
        emailNextButton.setEnabled(false);
        FLTextWatcherAdapter watcher = new FLTextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Because of &&, passwordEditText.validate() is not called while the first field
                // fails.
                boolean enableButton = usernameOrEmailEditText.validate() && passwordEditText.validate();
                emailNextButton.setEnabled(enableButton);
                emailNextButton.setTextColor(enableButton ? enabledColor : disabledColor);
            }
        };
        // One watcher serves both fields, so editing either one re-checks the pair.
        usernameOrEmailEditText.addTextChangedListener(watcher);
        passwordEditText.addTextChangedListener(watcher);

        // enable or disable the details 'next' button
        detailsNextButton.setEnabled(false);
        // The details button is re-evaluated from two sources: full-name edits, and state changes
        // reported by the username field.
        fullNameEditText.addTextChangedListener(new FLTextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
        usernameEditText.setOnStateChangedListener(new UsernameEditText.OnStateChangedListener() {
            @Override
            public final void onStateChanged() {
                updateNextButtonState();
            }
        });

        // add validators
        usernameOrEmailEditText.addValidator(requiredValidator);
        usernameOrEmailEditText.addValidator(emailValidator);
        passwordEditText.addValidator(requiredValidator).addValidator(new METValidator(getString(R.string.invalid_password_message)) {
            @Override
            public final boolean isValid(CharSequence text, boolean isEmpty) {
                // The length is not trimmed, so spaces count. For example, "12345" fails and
                // "123456" passes.
                return text.length() >= 6;
            }
        });
        fullNameEditText.addValidator(requiredValidator).addValidator(new METValidator(getString(R.string.full_name_invalid_message)) {
            @Override
            public final boolean isValid(CharSequence text, boolean isEmpty) {
                // The limit is the resource integer stored by the binder. The text is not trimmed,
                // so padding counts toward the limit.
                return text.length() <= maxFullNameLength;
            }
        });
        // An empty username is accepted here and later sent as null by onClickDetailsNext.
        usernameEditText.setAllowEmptyInput(true);
        usernameOrEmailEditText.setFloatingLabelText(null);

        // apply underline to the Help link and Sign-up/Log in toggle
        helpLinkTextView.setPaintFlags(helpLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        toggleLink.setPaintFlags(toggleLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        FirstLaunchHelper.logLoginEnter(false, false, navFrom);

        // if the user already did log in, but the account details form wasn't submitted, let's show that form
        if (!FlipboardManager.instance.user.isAnonymous()) {
            SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
            if (preferences.getBoolean("pref_pending_account_details", false)) {
                showDetailsForm();
            }
        }
    }

    /**
     * fullNameEditText.validate() runs first. usernameValid is read only when the full name
     * passes, and both must hold to enable the button.
     */
    final void updateNextButtonState() {
        boolean enableButton =
                fullNameEditText.validate() &&
                        usernameEditText.usernameValid;
        detailsNextButton.setEnabled(enableButton);
        detailsNextButton.setTextColor(enableButton ? enabledColor : disabledColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Success paths log the exit with 1. This one logs 0 with a null method and credential.
        if (!signInCompleted) {
            // the user left without signing in
            FirstLaunchHelper.logLoginExit(false, loginOnly, navFrom, null, false, null, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the credentials form slides back to the chooser. From the chooser or the
        // details form, control passes to the superclass.
        if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.setInAnimation(this, R.anim.push_right_in);
            viewFlipper.setOutAnimation(this, R.anim.push_right_out);
            viewFlipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the form from the credential, or clears it when the credential is null, so values from
     * an earlier showing do not linger.
     */
    final void showCredentialsForm(AccountHelper.UserCredential credential) {
        if (credential != null) {
            credentialToken = credential.token;
            usernameOrEmailEditText.setText(credential.email);
            passwordEditText.setText(credential.password);
            fullNameEditText.setText(credential.fullName);
        } else {
            credentialToken = null;
            usernameOrEmailEditText.setText(null);
            passwordEditText.setText(null);
            fullNameEditText.setText(null);
        }

        // When neither the credential nor a previous value gave an email, the field is prefilled
        // from FlipboardUtil.getAccountEmail.
        if (TextUtils.isEmpty(usernameOrEmailEditText.getText())) {
            usernameOrEmailEditText.setText(FlipboardUtil.getAccountEmail(this));
        }

        // clear errors in case we displayed the form already
        usernameOrEmailEditText.setError(null);
        passwordEditText.setError(null);
        fullNameEditText.setError(null);
        // switch the inner ViewFlipper, to show the form
        viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        viewFlipper.setDisplayedChild(1);
        // set focus and display keyboard
        final View focusView = TextUtils.isEmpty(usernameOrEmailEditText.getText()) ? usernameOrEmailEditText :
                passwordEditText;
        // Posting defers focus and the keyboard until after the flipper switch has been processed,
        // so they apply to the newly shown form.
        focusView.post(new Runnable() {
            @Override
            public void run() {
                focusView.requestFocus();
                AndroidUtil.showSoftKeyboard(AccountLoginActivity.this, focusView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Opens child 2. A prefilled full name sends focus to the username field instead.
     */
    final void showDetailsForm() {
        // switch the inner ViewFlipper, to show the form
        viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        viewFlipper.setDisplayedChild(2);
        // set focus and display keyboard
        final View focusView = TextUtils.isEmpty(fullNameEditText.getText()) ? fullNameEditText : usernameEditText;
        focusView.post(new Runnable() {
            @Override
            public void run() {
                focusView.requestFocus();
                AndroidUtil.showSoftKeyboard(AccountLoginActivity.this, focusView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // delegate to ExternalServiceLoginHelper
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onExternalServiceLogin(String email, String password, String fullName) {
        // Passing this as the listener routes the result to onLoginSuccess or onLoginFailure
        // below, with the login-mode dialog text.
        showProgressDialog(true);
        AccountHelper.loginWithExternalService(email, password, fullName, false, this);
    }

    @Override
    public final void onExternalLoginError(String errorMessage) {
        // Provider errors reuse the login failure path, so they always show the login-style
        // dialog.
        onLoginFailure(errorMessage);
    }

    @Override
    public final void onCredentialRetrieved(AccountHelper.UserCredential credential) {
        // A stored credential logs in straight away, without showing the form.
        showProgressDialog(true);
        AccountHelper.loginWithCredential(credential, this);
    }

    @Override
    public final void onCredentialHintRetrieved(AccountHelper.UserCredential credential) {
        // A hint only prefills the form and leaves submission to the user.
        showCredentialsForm(credential);
    }

    @Override
    public final void onLoginSuccess(AccountHelper.SignInMethod signInMethod, boolean signedInToExisting, AccountHelper.UserCredential credential) {
        // Unlike the email path, this path writes the TOCBuilder fields unconditionally and does
        // not save the credential.
        signInCompleted = true;
        FirstLaunchHelper.logLoginExit(false, loginOnly, navFrom, signInMethod, signedInToExisting, credential, 1);
        TOCBuilder.loggedIntoExistingAccount = signedInToExisting;
        TOCBuilder.signInMethodName = signInMethod.name();

        dismissProgressDialog();
        if (signedInToExisting) {
            finishWithResult(true);
        } else {
            // Prefills the details form with the name on the "flipboard" account, if one exists.
            Account account = FlipboardManager.instance.user.getAccount("flipboard");
            fullNameEditText.setText(account != null ? account.getName() : null);
            // store this intention, so that if the user kills the app before
            // successfully updating, we can enforce follow-up the next time
            SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
            preferences.edit().putBoolean("pref_pending_account_details", true).apply();
            showDetailsForm();
        }
    }

    @Override
    public final void onLoginFailure(String errorDescription) {
        // The progress dialog is closed before the error dialog appears.
        dismissProgressDialog();
        showLoginError(true, errorDescription);
    }

    final void showProgressDialog(boolean loginMode) {
        FlipboardActivity.ProgressDialogParams params = getProgressDialogHelper().newProgressDialog(
                loginMode ? R.string.login_changing_account : R.string.creating_account);
        // Non-cancelable, so the user cannot dismiss it while a request is pending. It stays until
        // dismissProgressDialog.
        params.cancelable = false;
        params.show();
    }

    final void showLoginError(boolean loginMode, String errorDescription) {
        // Covers both null and empty descriptions with a generic message.
        if (TextUtils.isEmpty(errorDescription)) {
            errorDescription = getString(R.string.email_signin_invalid_message);
        }
        if (loginMode) {
            // use the regular dialog UI
            FLAlertDialog.Builder builder = new FLAlertDialog.Builder(this)
                    .setTitle(getString(R.string.invalid_email_address_title))
                    .setPositiveButton(R.string.ok_button, null);
            final String helpUrl = flipboardManager.getConfig().AccountHelpURLString;
            // The neutral Help button is offered only when the config has a help URL.
            if (helpUrl != null) {
                builder.setNeutralButton(R.string.help_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FlipboardUtil.openUrl(AccountLoginActivity.this, FlipboardManager.instance.resolveUrl(helpUrl));
                    }
                });
            }
            builder.setMessage(errorDescription);
            showAlertDialog(builder);
        } else {
            // Account creation failures use DialogHandler's alert instead of the FLAlertDialog
            // builder.
            DialogHandler.showAlert(this, getString(R.string.creation_error),
                    errorDescription, false);
        }
    }

    final void finishWithResult(boolean loggedIntoExistingAccount) {
        // The details form path always passes false.
        setResult(RESULT_OK, new Intent().putExtra("logged_into_existing_account", loggedIntoExistingAccount));
        finish();
    }

    final void onClickGoogleSsoButton() {
        // Each single-sign-on button passes the current loginOnly mode to the same helper call.
        loginHelper.signIn(AccountHelper.SignInMethod.google, loginOnly);
    }

    final void onClickFacebookSsoButton() {
        loginHelper.signIn(AccountHelper.SignInMethod.facebook, loginOnly);
    }

    final void onClickTwitterSsoButton() {
        loginHelper.signIn(AccountHelper.SignInMethod.twitter, loginOnly);
    }

    final void onClickWeChatSsoButton() {
        loginHelper.signIn(AccountHelper.SignInMethod.wechat, loginOnly);
    }

    /**
     * Each toggle clears the validators before re-adding them, so repeated toggles never stack
     * duplicates. The email validator is present only when loginOnly is false.
     */
    final void toggleLoginOnly() {
        // The title, hint and toggle text switch together, and the help link is visible only in
        // login mode.
        loginOnly = !loginOnly;
        if (loginOnly) {
            toggleLink.setText(R.string.login_toggle_create_account);
            emailTitleTextView.setText(R.string.email_title_sign_in);
            usernameOrEmailEditText.setHint(R.string.username_or_email_hint);
            usernameOrEmailEditText.clearValidators();
            usernameOrEmailEditText.addValidator(requiredValidator);
            helpLinkTextView.setVisibility(View.VISIBLE);
        } else {
            toggleLink.setText(R.string.login_toggle_sign_in);
            emailTitleTextView.setText(R.string.email_title_create_account);
            usernameOrEmailEditText.setHint(R.string.email_hint);
            usernameOrEmailEditText.clearValidators();
            usernameOrEmailEditText.addValidator(requiredValidator);
            usernameOrEmailEditText.addValidator(emailValidator);
            helpLinkTextView.setVisibility(View.GONE);
        }
        // Cleared again because the hint was just changed.
        usernameOrEmailEditText.setFloatingLabelText(null);
    }

    final void onClickHelpLink() {
        // Does nothing when the config has no help URL.
        String helpUrl = flipboardManager.getConfig().AccountHelpURLString;
        if (helpUrl != null) {
            FlipboardUtil.openUrl(this, FlipboardManager.instance.resolveUrl(helpUrl));
        }
    }

    final void onClickEmailNext() {
        // loginOnly true takes the login path here: login dialog text, AccountHelper.login and
        // the login-style error dialog. False creates an account.
        showProgressDialog(loginOnly);
        // The username or email is trimmed, but the password is sent exactly as typed.
        String usernameOrEmail = usernameOrEmailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        AccountHelper.LoginResultListener listener = new AccountHelper.LoginResultListener() {
            @Override
            public final void onLoginSuccess(AccountHelper.SignInMethod signInMethod, final boolean signedInToExisting, AccountHelper.UserCredential credential) {
                signInCompleted = true;
                FirstLaunchHelper.logLoginExit(false, loginOnly, navFrom, signInMethod, signedInToExisting, credential, 1);
                // The TOCBuilder fields are written only when loginOnly is false.
                if (!loginOnly) {
                    TOCBuilder.loggedIntoExistingAccount = signedInToExisting;
                    TOCBuilder.signInMethodName = signInMethod.name();
                }

                dismissProgressDialog();
                // Finishing or moving to the details form waits for the save callback, not for the
                // login itself.
                loginHelper.saveCredential(credential, new GoogleApiHelper.CredentialSaveResultListener() {
                    @Override
                    public final void onCredentialSaved() {
                        if (signedInToExisting) {
                            finishWithResult(true);
                        } else {
                            // store this intention, so that if the user kills the app before
                            // successfully updating, we can enforce follow-up the next time
                            SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
                            preferences.edit().putBoolean("pref_pending_account_details", true).apply();
                            showDetailsForm();
                        }
                    }
                });
            }

            @Override
            public final void onLoginFailure(String errorDescription) {
                dismissProgressDialog();
                showLoginError(loginOnly, errorDescription);
            }
        };
        // The same credentialToken from a hint goes to either call. It is null when the form was
        // opened blank.
        if (loginOnly) {
            AccountHelper.login(usernameOrEmail, password, credentialToken, listener);
        } else {
            AccountHelper.createAccount(usernameOrEmail, password, null, credentialToken, listener);
        }
    }

    final void onClickDetailsNext() {
        // The full name is trimmed, which matches what requiredValidator checked. The username is
        // used as typed.
        String fullName = fullNameEditText.getText().toString().trim();
        String username = usernameEditText.getText().toString();
        // an empty username is sent as null
        String usernameOrNull = username.length() == 0 ? null : username;
        // The request runs on the io scheduler, results arrive on the main thread, and it is
        // composed with BindTransformer.bindTo(this).
        Observable observable = FlapClient.getClient().updateUserProfile(fullName, null, null, usernameOrNull).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindTo(this));
        observable.subscribe(new SubscriberAdapter<UserInfo>() {
            @Override
            public void onCompleted() {
                // The pending flag is cleared only here. After onError the activity still
                // finishes, but the flag stays set, so onCreate reopens the details form next
                // time.
                FlipboardManager.instance.sharedPreferences.edit().putBoolean("pref_pending_account_details", false).apply();
                finishWithResult(false);
            }

            @Override
            public void onError(Throwable e) {
                finishWithResult(false);
            }
        });
    }

    final void onClickEmailButton() {
        // Logged as the flipboard method whichever form later handles the sign-in.
        FirstLaunchHelper.logSignInMethodSelected(loginOnly, AccountHelper.SignInMethod.flipboard);
        // When requestStoredCredentials returns true, this method shows nothing itself. Only a
        // false return opens a blank credentials form.
        if (!loginHelper.requestStoredCredentials()) {
            showCredentialsForm(null);
        }
    }

    @Override
    public final String getUsageModuleName() { return "account_login"; }
}
