package flipboard.service;

import java.util.List;

import flipboard.model.Ad;
import flipboard.toolbox.Format;
import flipboard.toolbox.Observable;

/**
 * Ads for a section: observers hear AD_RECEIVED with the ad; clicks and impressions are reported.
 */
public class FLAdManager extends Observable<FLAdManager, FLAdManager.Message, Ad> {
    public enum Message {AD_RECEIVED}

    public enum ImpressionEvent {IMPRESSION}

    public static final Log log = new Log("ads");

    public static void trackClick(String clickValue, List<String> trackingUrls) {
        throw new UnsupportedOperationException("unjoined");
    }

    public static void logImpression(String impressionValue, ImpressionEvent event, List<String> trackingUrls) {
        throw new UnsupportedOperationException("unjoined");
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
