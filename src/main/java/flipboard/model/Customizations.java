package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A feed item's customizations: how to render it.
 */
public class Customizations extends JsonSerializable {
    public CustomizationsRenderHints itemRenderHints;
}
