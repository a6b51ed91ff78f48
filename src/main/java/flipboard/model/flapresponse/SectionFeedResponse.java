package flipboard.model.flapresponse;

import java.util.List;

import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.model.SectionMeta;

/**
 * A page of a section's items; pageKey asks for the next page, and is null after the last.
 */
public class SectionFeedResponse extends FlapObjectResult<Object> {
    public List<FeedItem> items;
    public String pageKey;
    public SectionMeta meta;
}
