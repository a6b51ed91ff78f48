package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Invite dialog listener: when the section had not loaded yet, the positive button fetches it.
 */
class SectionFragment$13$2 extends FLDialogAdapter {
    final SectionFragment$13 this$0;

    SectionFragment$13$2(SectionFragment$13 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        if (!this$0.this$0.section.isLoaded()) {
            this$0.this$0.section.fetchUpdate(false);
        }
    }
}
