/*
 * Builds one analytics record through create and chained set calls; submit then hands it to the
 * shared FlipboardUsageManager. The event's time is taken when the object is constructed, not when
 * it is submitted.
 */
package flipboard.toolbox.usage;

import java.util.EnumMap;
import java.util.Map;

import flipboard.usage.FlipboardUsageManager;

/**
 * One usage (analytics) event: an action in a category with its data, handed to
 * {@link FlipboardUsageManager} by submit().
 */
public class UsageEvent {
    public enum EventAction { favorite, unfavorite, moat_kill, moat_init, enter, long_click, unwanted }

    public enum EventCategory { general, section }

    public enum CommonEventData { section_id, nav_from, type, ad_id, ad_type, referring_section_id, target_id, time_spent }

    public final EventAction action;
    public final EventCategory category;
    public final long time = System.currentTimeMillis();
    /**
     * EnumMap keeps its keys in enum order, so toString lists them that way, e.g. general/enter
     * {section_id=s, type=t}. Setting a key again replaces its value.
     */
    public final Map<CommonEventData, Object> data = new EnumMap<>(CommonEventData.class);

    private UsageEvent(EventAction action, EventCategory category) {
        this.action = action;
        this.category = category;
    }

    public static UsageEvent create(EventAction action, EventCategory category) {
        return new UsageEvent(action, category);
    }

    public UsageEvent set(CommonEventData key, Object value) {
        data.put(key, value);
        return this;
    }

    public void submit() {
        FlipboardUsageManager.instance.submit(this);
    }

    @Override
    public String toString() {
        return category + "/" + action + " " + data;
    }
}
