/*
 * Shows name and bio fields filled from the user's flipboard account, when there is one, plus a
 * save button. Saving sends the trimmed name and the bio as typed to FlapClient.updateUserProfile
 * off the main thread. On success the returned info replaces the user's and observers get
 * FLIPBOARD_ACCOUNT_UPDATED before the screen closes. A failure shows an alert and keeps the
 * edits.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.BindTransformer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Where the signed-in user edits the account's profile: name and bio, saved on the server.
 */
public class UpdateAccountActivity extends FlipboardActivity {
    EditText nameEditText;
    EditText bioEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEditText = new EditText(this);
        nameEditText.setHint(R.string.full_name_hint);
        bioEditText = new EditText(this);
        bioEditText.setHint(R.string.bio_hint);
        // With no flipboard account, both fields start empty and show only their hints.
        Account account = flipboardManager.user.getAccount("flipboard");
        if (account != null) {
            nameEditText.setText(account.getName());
            // A missing userService leaves the bio empty.
            bioEditText.setText(account.userService != null ? account.userService.description : null);
        }
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save_button);
        saveButton.setOnClickListener(v -> save());
        layout.addView(nameEditText);
        layout.addView(bioEditText);
        layout.addView(saveButton);
        setContentView(layout);
    }

    /** Saves on the server; the user takes the answer and observers hear the account was updated. */
    final void save() {
        // The fields are read when save is tapped, so the current edits are sent, not the values
        // loaded at creation.
        FlapClient.getClient().updateUserProfile(nameEditText.getText().toString().trim(), bioEditText.getText().toString(), null, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindTo(this))
                .subscribe(info -> {
                    // The user is updated before observers are notified, so a listener that reads
                    // the user sees the new values.
                    flipboardManager.user.setUserInfo(info);
                    flipboardManager.notifyObservers(FlipboardManager.SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED, null);
                    // No result is set, so a caller that used startActivityForResult gets the
                    // default canceled result even after a successful save.
                    finish();
                }, e -> DialogHandler.showAlert(this, null, e.getMessage(), true));
    }
}
