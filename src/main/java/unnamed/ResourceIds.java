/*
 * Holds seven integer identifiers. Because they are assigned in a static block rather than inline,
 * they are not compile-time constants: callers read them at run time instead of inlining the
 * values.
 */
package unnamed;

public final class ResourceIds  {

  public static final int resourceId1;
  public static final int resourceId2;
  public static final int resourceId3;
  public static final int resourceId4;
  public static final int resourceId5;
  public static final int resourceId6;
  public static final int resourceId7;

  static {
    resourceId1 = 2131689624;
    resourceId2 = 2131689625;
    resourceId3 = 2131689626;
    resourceId4 = 2131689627;
    resourceId5 = 2131689628;
    resourceId6 = 2131689629;
    resourceId7 = 2131689630;
  }
}
