/*
 * Receives points with a transform; dispatch does nothing unless a subclass overrides it.
 */
package unnamed;

public class PointListener {
  public void dispatch(float x, float y, Transform transform) {}
}
