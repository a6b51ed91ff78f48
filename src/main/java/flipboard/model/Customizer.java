package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The customizer of a feed item: its customizations.
 */
public class Customizer extends JsonSerializable {
    public Customizations customizations;
}
