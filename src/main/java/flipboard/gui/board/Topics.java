package flipboard.gui.board;

import java.util.List;

import flipboard.model.TopicInfo;

/**
 * The server's topics for a board title (FlapClient.getBoardTopics).
 */
public class Topics {
    public List<TopicInfo> resources;
}
