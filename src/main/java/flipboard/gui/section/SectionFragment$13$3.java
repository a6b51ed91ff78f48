package flipboard.gui.section;

import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$13$3 implements Runnable {
    final SectionFragment$13 this$0;
    final FLAlertDialogFragment val$fragment;

    SectionFragment$13$3(SectionFragment$13 this$0, FLAlertDialogFragment fragment) {
        this.this$0 = this$0;
        val$fragment = fragment;
    }

    @Override
    public void run() {
        // A dialog is shown only while the activity is active.
        if (this$0.val$flipActivity.active) {
            val$fragment.show(this$0.val$flipActivity.getSupportFragmentManager(), "invite");
        }
    }
}
