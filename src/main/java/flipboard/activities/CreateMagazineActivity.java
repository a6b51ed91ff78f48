/*
 * Builds a form in code with a title field, a description field and a create button, and a click
 * sends both to FlapClient.createMagazine off the main thread. The answer is handled on the main
 * thread: its result joins the signed-in user's magazines, and then the activity returns RESULT_OK
 * and closes. A failure shows an alert with the error's message and keeps the form open, so the
 * user can try again.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.service.DialogHandler;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.BindTransformer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Creates a magazine on the server; the user's magazines then hold it and the result is OK.
 */
public class CreateMagazineActivity extends FlipboardActivity {
    EditText titleEditText;
    EditText descriptionEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleEditText = new EditText(this);
        titleEditText.setHint(R.string.magazine_title_hint);
        descriptionEditText = new EditText(this);
        descriptionEditText.setHint(R.string.magazine_description_hint);
        Button createButton = new Button(this);
        createButton.setText(R.string.create_magazine_button);
        createButton.setOnClickListener(v -> create());
        layout.addView(titleEditText);
        layout.addView(descriptionEditText);
        layout.addView(createButton);
        setContentView(layout);
    }

    final void create() {
        // Only the title is trimmed; the description goes as typed. bindTo(this) hands the
        // subscription this activity, which as a LifecycleActivity offers its destroyed() signal.
        FlapClient.getClient().createMagazine(titleEditText.getText().toString().trim(), descriptionEditText.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindTo(this))
                .subscribe(response -> {
                    // the caller refreshes its grid from the user's magazines
                    flipboardManager.user.getMagazines().add(response.result);
                    // The result is set before finish so the caller sees success. Leaving without
                    // creating keeps Android's default canceled result.
                    setResult(RESULT_OK);
                    finish();
                }, e -> DialogHandler.showAlert(this, null, e.getMessage(), true));
    }
}
