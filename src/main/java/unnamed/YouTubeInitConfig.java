package unnamed;

/**
 * Stands where the app builds its YouTube developer key. The real key is hidden in the app and is
 * not decoded here: build returns an empty key, which the stand-in player and API server accept.
 */
public class YouTubeInitConfig {

  /** Returns the developer key for the given use: an empty key here. */
  public String build(int keyIndex) {
    return "";
  }
}
