package flipboard.model;

import java.util.List;

/**
 * The boards a board call returns.
 */
public class BoardsResponse extends FlapObjectResult<Object> {
    public List<TocSection> results;
}
