/*
 * Keeps one Provider in a volatile static field, returned by getInstance.
 */
package unnamed;

public final class ServiceLocator {
    private static volatile Provider instance = new DefaultProvider();

    public static Provider getInstance() {
        return instance;
    }

}
