package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;
import flipboard.toolbox.Observer;

class SectionFragment$57 implements Observer {
    final SectionFragment this$0;

    SectionFragment$57(SectionFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onUpdate(Object obj, Object obj2, Object obj3) {
        final FLAdManager.Message message = (FLAdManager.Message) obj2;
        final Ad ad = (Ad) obj3;
        // Only AD_RECEIVED is handled; placement is posted to the UI thread.
        if (message == FLAdManager.Message.AD_RECEIVED) {
            this$0.flipboardManager.runOnUiThread(new SectionFragment$57$1(this, ad));
        }
    }
}
