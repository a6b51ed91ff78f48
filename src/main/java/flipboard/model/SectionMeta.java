package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * What the server tells about a section with its items: the title and description to show.
 */
public class SectionMeta extends JsonSerializable {
    public String title;
    public String description;
}
