package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.Flap;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.User$24;
import flipboard.service.User$25;
import flipboard.service.User$26;
import flipboard.toolbox.Format;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Callback for a Flap request tied to an invite. On success it syncs the user and shows the invite
 * dialog once the section is loaded; on failure it shows an error dialog.
 */
class SectionFragment$13 implements Flap.TypedResultObserver {

    final SectionFragment this$0;
    final Invite val$invite;
    final FlipboardActivity val$flipActivity;

    SectionFragment$13(SectionFragment this$0, FlipboardActivity flipboardactivity, Invite invite) {
        this.this$0 = this$0;
        val$flipActivity = flipboardactivity;
        val$invite = invite;
    }

    @Override
    public final void onSuccess(Object obj) {
        boolean isFirstLaunch = FlipboardManager.instance.isFirstLaunch();
        if (isFirstLaunch) {
            // The first-launch flag is cleared before the feed request, so the first-launch feed
            // is only requested once.
            FlipboardManager.instance.clearFirstLaunch();
            User user = FlipboardManager.instance.user;
            Observable firstLaunchObservable = FlapClient.getStaticFile("firstLaunchFeedDirect.json", null, null);
            Observable finalObservable = firstLaunchObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new User$26(user))
                    .map(new User$25(user));
            finalObservable.subscribe(new User$24(user));
        }
        this$0.flipboardManager.user.sync();
        // If the section is not loaded yet, an observer waits for the fetch before the dialog is
        // shown; otherwise the dialog is shown now.
        if (!this$0.section.isLoaded()) {
            this$0.section.addObserver(new SectionFragment$13$1(this));
            this$0.section.fetchUpdate(false);
        } else {
            showInviteDialog();
        }
    }

    final void showInviteDialog() {
        // The positive button text depends on whether the section has loaded by the time the
        // dialog is built.
        int positiveBtn = this$0.section.isLoaded() ? R.string.invite_accepted_view_button : R.string.invite_accepted_later_button;
        FLAlertDialogFragment dialogFragment = createAlertDialog(0, Format.format(val$flipActivity.getString(R.string.invite_accepted_message), val$invite.title));
        dialogFragment.setPositiveButtonTextId(positiveBtn);
        dialogFragment.listener = new SectionFragment$13$2(this);
        showAlertDialog(dialogFragment);
    }

    @Override
    public final void onError(String reason) {
        FLAlertDialogFragment dialogFragment = createAlertDialog(R.string.invite_error_title, val$flipActivity.getString(R.string.invite_error_message));
        dialogFragment.setPositiveButtonTextId(R.string.ok_button);
        showAlertDialog(dialogFragment);
    }

    private static FLAlertDialogFragment createAlertDialog(int titleId, String message) {
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.message = message;
        // A titleId of 0 or below means the dialog has no title.
        if (titleId > 0) {
            fragment.setTitleId(titleId);
        }
        return fragment;
    }

    private void showAlertDialog(final FLAlertDialogFragment fragment) {
        // Dialogs are posted to the UI thread because Flap callbacks can arrive on other threads.
        this$0.flipboardManager.runOnUiThread(new SectionFragment$13$3(this, fragment));
    }
}
