package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A server response carrying one result object.
 */
public class FlapObjectResult<T> extends JsonSerializable {
    public T result;
}
