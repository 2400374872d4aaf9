package unnamed;

/**
 * Provides a {@link Holder} instance.
 */
public abstract class SingletonHolder {

  /**
   * Creates a provider that always returns the same {@link Holder},
   * obtained once from {@link Holder#get()}.
   */
  public static SingletonHolder create() {
    return new SingletonImpl();
  }

  /**
   * Returns the holder.
   */
  public abstract Holder get();


  private static final class SingletonImpl extends SingletonHolder {
    /**
     * Holder.get() runs once, when this instance is built; each create() call builds a new
     * instance.
     */
    private final Holder holder = Holder.get();

    @Override public Holder get() {
      return holder;
    }
  }
}
