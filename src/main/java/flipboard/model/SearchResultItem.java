/*
 * One search hit: a section's untyped id and its title.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

public class SearchResultItem extends JsonSerializable {
    public Object remoteid;
    public String title;
}
