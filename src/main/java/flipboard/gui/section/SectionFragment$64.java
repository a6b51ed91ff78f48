package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.Commentary;
import flipboard.model.Magazine;

/**
 * Dialog adapter whose removal request starts as soon as the dialog is shown, not on a button
 * press.
 */
class SectionFragment$64 extends FLDialogAdapter {
    final SectionFragment this$0;
    final Commentary val$commentary;
    final Magazine val$magazine;
    final String val$text;

    SectionFragment$64(SectionFragment this$0, String str, Commentary commentary, Magazine magazine) {
        this.this$0 = this$0;
        val$text = str;
        val$commentary = commentary;
        val$magazine = magazine;
    }

    @Override
    public final void onDialogShown(DialogFragment fl) {
        this$0.section.removeItem(val$text, val$commentary, new SectionFragment$64$1(this));
    }
}
