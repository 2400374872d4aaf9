/*
 * Checks that ISO 8601 durations become m:ss, or h:mm:ss once there are hours, with minutes padded
 * only after an hour. Text not in the PT form, or with a day part, must throw
 * IllegalArgumentException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class DurationFormatterTest {

    @Test
    public void formatsMinutesHoursAndSecondsAndRejectsOtherText() {
        DurationFormatter formatter = new DurationFormatter();
        assertEquals("4:13", formatter.format("PT4M13S"));
        assertEquals("1:02:03", formatter.format("PT1H2M3S"));
        assertEquals("0:45", formatter.format("PT45S"));
        assertThrows(IllegalArgumentException.class, () -> formatter.format("4:13"));
        assertThrows(IllegalArgumentException.class, () -> formatter.format("P1D"));
    }
}
