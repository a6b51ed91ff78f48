package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

class SectionFragment$7 implements Runnable {
    final SectionFragment this$0;
    final boolean val$needsReflow;

    SectionFragment$7(SectionFragment this$0, boolean z) {
        this.this$0 = this$0;
        val$needsReflow = z;
    }

    @Override
    public void run() {
        // pendingItems may be null, and then nothing is set; needsReflow is passed through
        // unchanged.
        List<FeedItem> list = this$0.section.pendingItems;
        if (list != null) {
            this$0.setItems(list, val$needsReflow);
        }
    }
}
