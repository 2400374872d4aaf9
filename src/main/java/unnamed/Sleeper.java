package unnamed;

/**
 * Utility to sleep for a certain amount of time. The {@link #DEFAULT} implementation
 * actually sleeps.
 */
public interface Sleeper {
  /** Sleeper that sleeps using {@link Thread#sleep(long)}. */
  Sleeper DEFAULT = new Sleeper() {
    @Override
    public void sleep(long millis) throws InterruptedException {
      // A negative value throws IllegalArgumentException. An interrupt throws and clears the
      // thread's interrupt flag.
      Thread.sleep(millis);
    }
  };

  /**
   * Sleeps for at least {@code millis} milliseconds
   * @param millis milliseconds to sleep
   * @throws InterruptedException if the sleep is interrupted
   */
  void sleep(long millis) throws InterruptedException;
}
