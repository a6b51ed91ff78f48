package flipboard.model;

import java.util.List;

import flipboard.json.JsonSerializable;

/**
 * Search results of one category (e.g. "topic").
 */
public class SearchResultCategory extends JsonSerializable {
    public String category;
    public List<SearchResultItem> searchResultItems;
}
