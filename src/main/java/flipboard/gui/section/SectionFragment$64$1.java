package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;

/**
 * Result of removing an item from a magazine section. The user syncs on success; a visible
 * magazine is refreshed, otherwise the screen closes.
 */
class SectionFragment$64$1 implements Flap.TypedResultObserver {
    final SectionFragment$64 this$0;

    SectionFragment$64$1(SectionFragment$64 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onSuccess(Object obj) {
        FlipboardManager.instance.user.sync();
        // A magazine that is still visible keeps the screen open and fetches a fresh copy.
        if (this$0.val$magazine.isMagazineVisible()) {
            this$0.this$0.section.fetchUpdate(true);
            return;
        }
        final FlipboardActivity flipActivity = (FlipboardActivity) this$0.this$0.getActivity();
        // Finishing and the error toast happen only while the host activity is non-null and
        // active.
        if (flipActivity != null && flipActivity.active) {
            FlipboardManager.instance.runOnUiThread(new SectionFragment$64$1$1(this, flipActivity));
        }
    }

    @Override
    public final void onError(String str) {
        FlipboardActivity flipActivity = (FlipboardActivity) this$0.this$0.getActivity();
        if (flipActivity != null && flipActivity.active) {
            FLToast.showError(flipActivity, flipActivity.getString(R.string.remove_from_magazine_failed));
        }
    }
}
