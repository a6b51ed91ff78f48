package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One of the user's notifications, as the server words it.
 */
public class Notification extends JsonSerializable {
    public String text;
}
