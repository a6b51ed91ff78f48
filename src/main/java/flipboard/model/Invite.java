package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * An invitation to contribute to a magazine section.
 */
public class Invite extends JsonSerializable {
    public String title;
}
