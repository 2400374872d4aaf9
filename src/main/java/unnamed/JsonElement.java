package unnamed;

/**
 * Base class of the JSON values; JsonPrimitive is the one kind here.
 */
public abstract class JsonElement {
}
