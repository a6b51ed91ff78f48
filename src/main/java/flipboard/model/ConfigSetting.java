package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * App settings the server's config supplies; names as the config file spells them.
 */
public class ConfigSetting extends JsonSerializable {
    public String AccountHelpURLString;
    public boolean EnableSuggestedFollows;
    public String DefaultMagazineImageURLString;
    public boolean EnableMoat;
}
