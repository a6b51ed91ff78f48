/*
 * setContentView wraps any content in a new BottomSheetLayout and keeps the inner view, so sheets
 * can slide over every screen. A back press goes first to a showing sheet, then to the registered
 * listeners in reverse order, then to the platform. Request codes map to one-shot result listeners
 * that are removed when their result arrives. onResume and onPause keep the active flag. onDestroy
 * closes any progress dialog and emits on the destroyed subject.
 */
package flipboard.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.LifecycleActivity;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's activities: wraps the content view in a {@link BottomSheetLayout}, lets parts
 * take the back key and activity results, and tells Rx work when it is destroyed.
 */
public class FlipboardActivity extends AppCompatActivity implements LifecycleActivity {

    public interface OnBackPressedListener {
        /** @return true when the back press was handled */
        boolean onBackPressed();
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Read once when the activity is built, so it holds whatever FlipboardManager.instance was at
     * that moment.
     */
    protected final FlipboardManager flipboardManager = FlipboardManager.instance;
    /** Cleared by activities that work without a signed-in user. */
    protected boolean requiresUserSession = true;
    /** True between onResume and onPause. */
    public boolean active;
    public BottomSheetLayout bottomSheetLayout;

    private final List<OnBackPressedListener> backPressedListeners = new ArrayList<>();
    private final SparseArray<ActivityResultListener> resultListeners = new SparseArray<>();
    private final BehaviorSubject<Void> destroyed = BehaviorSubject.create();
    private final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper();
    private ProgressDialog progressDialog;
    private View contentView;

    @Override
    public void setContentView(int layoutResID) {
        // Routes through setContentView(View), so layouts given by id are wrapped in a bottom
        // sheet too.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        // Each call makes a fresh sheet layout and drops the old one. bottomSheetLayout stays null
        // until the first setContentView.
        bottomSheetLayout = new BottomSheetLayout(this);
        bottomSheetLayout.addView(view);
        super.setContentView(bottomSheetLayout);
    }

    public View getContentView() {
        return contentView;
    }

    public void enableTranslucentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already false while the pause runs.
        active = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        dismissProgressDialog();
        // As a BehaviorSubject, destroyed also replays this emission to anyone who subscribes
        // later.
        destroyed.onNext(null);
        super.onDestroy();
    }

    @Override
    public Observable<Void> destroyed() {
        return destroyed;
    }

    public boolean isActive() {
        return active;
    }

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        // Null is ignored. The same listener added twice is asked twice.
        if (listener != null) {
            backPressedListeners.add(listener);
        }
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        // Removes only the first occurrence of the listener.
        backPressedListeners.remove(listener);
    }

    /**
     * A showing bottom sheet is closed first; then the listeners added last are asked first; the
     * first that handles it ends the press.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetLayout != null && bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
            return;
        }
        // With listeners A and then B added, B is asked first, and A is asked only if B returns
        // false.
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            if (backPressedListeners.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        // A later call with the same request code replaces the earlier listener.
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for codes with no listener, including those from plain startActivityForResult
        // calls, only reach super.
        ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            // The listener is removed before it is called, so it runs once and may register again
            // for the same code from inside its callback.
            resultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showAlertDialog(FLAlertDialog.Builder builder) {
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    public ProgressDialogHelper getProgressDialogHelper() {
        return progressDialogHelper;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so that a second dismiss does nothing.
            progressDialog = null;
        }
    }

    public String getUsageModuleName() {
        return getNavName();
    }

    public String getNavName() {
        // For example, SettingsActivity yields "SettingsActivity".
        return getClass().getSimpleName();
    }

    public class ProgressDialogHelper {
        public ProgressDialogParams newProgressDialog(int messageId) {
            return new ProgressDialogParams(getString(messageId));
        }
    }

    /** A progress dialog to show over this activity, replacing the one showing. */
    public class ProgressDialogParams {
        /**
         * show reads this flag, so set it before calling show.
         */
        public boolean cancelable = true;
        final String message;

        ProgressDialogParams(String message) {
            this.message = message;
        }

        public void show() {
            // Only one progress dialog is kept: the current one is dismissed before a new one is
            // made. While the activity is finishing, none is made.
            dismissProgressDialog();
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(FlipboardActivity.this, null, message, true, cancelable);
            }
        }
    }
}
