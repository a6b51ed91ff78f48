package flipboard.json;

/**
 * Base of the model classes read and written as JSON by {@link FlipboardSerializer}.
 */
public class JsonSerializable {
}
