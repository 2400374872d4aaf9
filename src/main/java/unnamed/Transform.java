package unnamed;

/**
 * The transform that PointListener receives with a point.
 */
public class Transform {
}
