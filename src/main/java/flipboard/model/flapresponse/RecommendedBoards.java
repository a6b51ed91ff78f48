/*
 * Server reply for recommended boards, carried as a list of topic entries.
 */
package flipboard.model.flapresponse;

import java.util.List;

import flipboard.model.FlapObjectResult;
import flipboard.model.TopicInfo;

public class RecommendedBoards extends FlapObjectResult<Object> {
    public List<TopicInfo> editorialResults;
}
