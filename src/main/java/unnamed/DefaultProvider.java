package unnamed;

/**
 * The provider that ServiceLocator starts with.
 */
final class DefaultProvider implements Provider {
}
