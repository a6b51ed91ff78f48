package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Load;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Places a received ad on the UI thread.
 */
class SectionFragment$57$1 implements Runnable {
    final SectionFragment$57 this$0;
    final Ad val$ad;

    SectionFragment$57$1(SectionFragment$57 this$0, Ad ad) {
        this.this$0 = this$0;
        val$ad = ad;
    }

    @Override
    public void run() {
        Ad ad = val$ad;
        // Native ads go inline; any other ad is placed as a full page at adPlacement.
        if (ad.isNative()) {
            // Ads for muted items are dropped without placement.
            if (!FlipboardManager.instance.user.isMuted(ad.item)) {
                if (ad.item != null && ad.item.isPromotedVideo()) {
                    SectionFragment sectionFragment = this$0.this$0;
                    // A promoted video with a video URL is downloaded first and placed once the
                    // download ends or fails. Without a URL, an unwanted event is logged and the
                    // ad is placed at once.
                    if (!(ad.item.posterImage == null || ad.item.posterImage.getVideoURL() == null)) {
                        Load.with(sectionFragment.getContext()).load(ad.item.posterImage.getVideoURL()).downloadFile().observeOn(AndroidSchedulers.mainThread()).subscribe(new SectionFragment$58(sectionFragment, ad));
                        return;
                    }
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "promoted_video_null_while_placing");
                    sectionFragment.placeAd(ad);
                    return;
                } else {
                    this$0.this$0.placeAd(ad);
                    return;
                }
            }
            return;
        }
        FLAdManager.log.debug("full page ad received with offset %s", Integer.valueOf(ad.min_pages_before_shown));
        this$0.this$0.placeFullPageAd(this$0.this$0.adPlacement);
    }
}
