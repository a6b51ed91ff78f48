package flipboard.usage;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import flipboard.toolbox.usage.UsageEvent;

/**
 * Collects the usage events the app submits, in order, keeping the latest MAX_EVENTS.
 */
public class FlipboardUsageManager {
    public static final FlipboardUsageManager instance = new FlipboardUsageManager();
    private static final int MAX_EVENTS = 500;

    private final List<UsageEvent> events = new ArrayList<>();

    public synchronized void submit(UsageEvent event) {
        if (events.size() == MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
        Log.d("usage", event.toString());
    }

    public synchronized List<UsageEvent> getEvents() {
        return new ArrayList<>(events);
    }

    /** Logs action in the general category with details as its type. */
    public static void logEvent(UsageEvent.EventAction action, String details) {
        UsageEvent.create(action, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, details).submit();
    }
}
