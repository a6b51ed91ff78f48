/*
 * Shows one checkbox bound to the detail_to_detail_on_phone boolean in the shared preferences. It
 * starts from the stored value, which is false when unset, and every toggle writes the new value
 * back at once.
 */
package flipboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import flipboard.app.R;

/**
 * The app's settings screen: the preferences the app reads (detail_to_detail_on_phone).
 */
public class SettingsActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = flipboardManager.sharedPreferences;
        CheckBox detailToDetail = new CheckBox(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_spacing);
        detailToDetail.setPadding(padding, padding, padding, padding);
        detailToDetail.setText(R.string.settings_detail_to_detail);
        // The stored value is set before the listener is attached, so loading it writes nothing
        // back.
        detailToDetail.setChecked(prefs.getBoolean("detail_to_detail_on_phone", false));
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without blocking the UI thread.
        detailToDetail.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean("detail_to_detail_on_phone", checked).apply());
        LinearLayout settings = new LinearLayout(this);
        settings.setOrientation(LinearLayout.VERTICAL);
        settings.addView(detailToDetail);
        setContentView(settings);
    }
}
