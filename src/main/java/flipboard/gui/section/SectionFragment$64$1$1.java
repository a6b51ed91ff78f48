package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;

class SectionFragment$64$1$1 implements Runnable {
    final SectionFragment$64$1 this$0;
    final FlipboardActivity val$flipActivity;

    SectionFragment$64$1$1(SectionFragment$64$1 this$0, FlipboardActivity flipboardactivity) {
        this.this$0 = this$0;
        val$flipActivity = flipboardactivity;
    }

    @Override
    public void run() {
        // Closes the screen once the magazine is no longer visible after the removal.
        val$flipActivity.finish();
    }
}
