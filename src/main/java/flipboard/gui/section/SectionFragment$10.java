package flipboard.gui.section;

import java.util.ArrayList;

class SectionFragment$10 implements Runnable {
    final SectionFragment this$0;

    SectionFragment$10(SectionFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Copies the section items, so later changes to the section's list do not change what
        // setItems received.
        ArrayList items = new ArrayList(this$0.section.getItems());
        this$0.setItems(items, true);
    }
}
