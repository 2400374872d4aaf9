package unnamed;

/**
 * Simple static methods to be called at the start of your own methods to
 * verify arguments and state.
 */
public final class Preconditions {

  /**
   * Ensures that an object reference passed as a parameter to the calling
   * method is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) {
      // String.valueOf turns a null message into the text "null"; the same holds for the checks
      // below.
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    // Returned so the check can be used inline in an assignment.
    return reference;
  }

  /**
   * Ensures the truth of an expression involving one or more parameters to the
   * calling method.
   * 
   * @param expression a boolean expression
   * @throws IllegalArgumentException if {@code expression} is false
   */
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * Ensures the validity of an operation based on the state of an object.
   *
   * @param expression a boolean expression
   * @param errorMessage the message to use for the exception.  Will be converted to a
   *     string using {@link String#valueOf(Object)}.
   * @throws IllegalStateException if {@code expression} is false
   */
  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }


  public static boolean equal(Object o1, Object o2) {
    // Null-safe equality: two nulls are equal, null and non-null never are, and otherwise o1's
    // equals decides.
    return (o1 == null ? o2 == null : o1.equals(o2));
  }

}
