package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A magazine a user curates.
 */
public class Magazine extends JsonSerializable {
    public String remoteid;
    public String title;
    public String description;
    public Image image;
    /** "public" or "private". */
    public String magazineVisibility;

    public boolean isMagazineVisible() {
        return !"private".equals(magazineVisibility);
    }
}
