package flipboard.model;

import java.util.List;

import flipboard.json.JsonSerializable;

/**
 * A section as the table of contents (favorites, boards) lists it.
 */
public class TocSection extends JsonSerializable {
    public String remoteid;
    public String title;
    public String imageURL;
    public String feedType;
    public String service;
    public String boardId;
    public List<TopicInfo> topics;
}
