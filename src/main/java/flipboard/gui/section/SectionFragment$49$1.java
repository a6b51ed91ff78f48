package flipboard.gui.section;

import flipboard.activities.FeedActivity;

class SectionFragment$49$1 implements Runnable {
    final SectionFragment$49 this$0;

    SectionFragment$49$1(SectionFragment$49 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // The cast assumes the hosting activity is a FeedActivity; any other host throws
        // ClassCastException.
        FeedActivity feedActivity = (FeedActivity) this$0.this$0.getActivity();
        feedActivity.updateMeta(this$0.this$0.section.meta);
    }
}
