package flipboard.gui.section;

class SectionFragment$55$1 implements Runnable {
    final SectionFragment$55 this$0;

    SectionFragment$55$1(SectionFragment$55 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Posted to the UI thread when audio becomes active.
        this$0.this$0.updateAudioControls();
    }
}
