package flipboard.gui.section;

import flipboard.service.Section;
import flipboard.toolbox.Observer;

/**
 * After each fetch of the section, hands its meta to the hosting FeedActivity on the UI thread.
 */
class SectionFragment$49 implements Observer {
    final SectionFragment this$0;

    SectionFragment$49(SectionFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onUpdate(Object sender, Object message, Object arg) {
        if (message == Section.SectionItemMessage.FETCH_ENDED) {
            this$0.flipboardManager.runOnUiThread(new SectionFragment$49$1(this));
        }
    }
}
