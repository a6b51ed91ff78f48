package flipboard.gui.section;

import flipboard.service.Section;
import flipboard.toolbox.Observer;

/**
 * Waits for the section's fetch to end, then stops observing and shows the invite dialog.
 */
class SectionFragment$13$1 implements Observer {
    final SectionFragment$13 this$0;

    SectionFragment$13$1(SectionFragment$13 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onUpdate(Object sender, Object message, Object arg) {
        if (message == Section.SectionItemMessage.FETCH_ENDED) {
            ((Section) sender).removeObserver(this);
            this$0.showInviteDialog();
        }
    }
}
