package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One profile count (e.g. type "follower"): its display value and raw number.
 */
public class Metric extends JsonSerializable {
    public String type;
    public String displayName;
    public String value;
    public int raw;
}
