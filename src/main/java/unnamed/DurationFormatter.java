package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns YouTube's ISO 8601 durations into clock text, e.g. PT4M13S into 4:13.
 */
public class DurationFormatter {

  private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

  /** PT1H2M3S gives 1:02:03 and PT45S gives 0:45; text of another form throws IllegalArgumentException. */
  public String format(String duration) {
    Matcher matcher = DURATION.matcher(duration);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Not an ISO 8601 duration: " + duration);
    }
    int hours = parsePart(matcher.group(1));
    int minutes = parsePart(matcher.group(2));
    int seconds = parsePart(matcher.group(3));
    if (hours > 0) {
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }
    return String.format(Locale.US, "%d:%02d", minutes, seconds);
  }

  private static int parsePart(String digits) {
    return digits == null ? 0 : Integer.parseInt(digits);
  }
}
