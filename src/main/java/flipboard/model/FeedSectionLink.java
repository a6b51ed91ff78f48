/*
 * Built from a section's id, title and image URL plus the link type the caller gives; the
 * constructor leaves sourceURL null.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.Section;

/**
 * A link from a feed item to a section.
 */
public class FeedSectionLink extends JsonSerializable {
    public String remoteid;
    public String title;
    public String imageURL;
    public String linkType;
    public String sourceURL;

    public FeedSectionLink(Section section, String linkType) {
        remoteid = section.getSectionId();
        title = section.getTitle();
        imageURL = section.getImageUrl();
        this.linkType = linkType;
    }
}
