package unnamed;

/**
 * The object that SingletonHolder keeps.
 */
public final class Holder {

  /** Returns a new holder. */
  public static Holder get() {
    return new Holder();
  }
}
