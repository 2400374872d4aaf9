package unnamed;

/**
 * The service that ServiceLocator hands out.
 */
public interface Provider {
}
