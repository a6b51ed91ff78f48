package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;

import java.io.File;

/**
 * The ad is placed whether the video download completes or fails, so a failed download never drops
 * it; failures are also logged.
 */
class SectionFragment$58 extends ObserverAdapter<File> {
    final SectionFragment this$0;
    final Ad val$ad;

    SectionFragment$58(SectionFragment this$0, Ad ad) {
        this.this$0 = this$0;
        val$ad = ad;
    }

    @Override
    public void onError(Throwable throwable) {
        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "promoted_video_download_unavailable");
        this$0.placeAd(val$ad);
    }

    @Override
    public void onCompleted() {
        this$0.placeAd(val$ad);
    }
}
