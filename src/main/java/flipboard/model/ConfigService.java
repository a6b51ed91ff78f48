package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The config of one social service (e.g. "flipboard").
 */
public class ConfigService extends JsonSerializable {
    public String id;
}
