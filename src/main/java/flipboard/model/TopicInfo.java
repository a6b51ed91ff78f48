package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A topic or board that can be followed or picked; equal when their remoteids are.
 */
public class TopicInfo extends JsonSerializable {
    public String remoteid;
    public String title;
    public String feedType;
    public int followers;
    public transient boolean isSelected;

    public boolean isTopic() {
        return "topic".equals(feedType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopicInfo && remoteid != null && remoteid.equals(((TopicInfo) o).remoteid);
    }

    @Override
    public int hashCode() {
        return remoteid == null ? 0 : remoteid.hashCode();
    }
}
