/*
 * Fetches a section's ads from the server, keeps the last valid one and broadcasts it to
 * observers, and sends ad click and impression reports. fetchAds cancels any earlier fetch through
 * stop before it starts, so one fetch runs at a time per manager.
 */
package flipboard.service;

import java.util.List;
import java.util.Locale;

import flipboard.model.Ad;
import flipboard.toolbox.Format;
import flipboard.toolbox.Observable;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.NativeAdHelper;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Ads for a section: observers hear AD_RECEIVED with the ad; clicks and impressions are reported.
 */
public class FLAdManager extends Observable<FLAdManager, FLAdManager.Message, Ad> {
    public enum Message {AD_RECEIVED}

    public enum ImpressionEvent {IMPRESSION}

    public static final Log log = new Log("ads");

    public final Section section;
    /** The ad last told to observers. */
    public Ad lastAd;
    /**
     * Subscription of the running fetch; stop unsubscribes it.
     */
    private Subscription fetch;

    public FLAdManager(Section section) {
        this.section = section;
    }

    /** Asks the server for the section's ads; observers hear AD_RECEIVED with the one to show, if valid. */
    public void fetchAds() {
        // The previous fetch is cancelled first, so a late response from it cannot replace lastAd.
        stop();
        fetch = FlapClient.getClient().getAds(section.getSectionId())
                .subscribeOn(Schedulers.io())
                .filter(response -> response.result != null && !response.result.isEmpty())
                .flatMap(response -> NativeAdHelper.handleNetworkAds(response.result))
                .filter(Ad::isValid)
                .subscribe(ad -> {
                    // No observeOn is applied, so lastAd is set and observers run on the thread
                    // the chain emits on, which need not be the main thread; each valid ad emitted
                    // triggers its own notification.
                    lastAd = ad;
                    notifyObservers(Message.AD_RECEIVED, ad);
                }, error -> log.info("ad request failed: " + error));
    }

    /** Drops a fetch still running. */
    public void stop() {
        if (fetch != null) {
            fetch.unsubscribe();
        }
    }

    public static void trackClick(String clickValue, List<String> trackingUrls) {
        report("click", clickValue, trackingUrls);
    }

    public static void logImpression(String impressionValue, ImpressionEvent event, List<String> trackingUrls) {
        // The event name is lowercased, so IMPRESSION posts to the "impression" endpoint.
        report(event.name().toLowerCase(Locale.ROOT), impressionValue, trackingUrls);
    }

    private static void report(String event, String value, List<String> trackingUrls) {
        // Fire and forget on an io thread; the response is not used.
        FlapClient.getClient().logAdEvent(event, value, trackingUrls).subscribeOn(Schedulers.io()).subscribe(new ObserverAdapter<>());
    }

    /** A tagged logger. */
    public static class Log {
        private final String tag;

        Log(String tag) {
            this.tag = tag;
        }

        public void debug(String format, Object... args) {
            android.util.Log.d(tag, Format.format(format, args));
        }

        public void info(String message) {
            android.util.Log.i(tag, message);
        }
    }
}
