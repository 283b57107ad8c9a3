/*
 * Formats a count of seconds as a clock text: 75 gives "1:15" and 3725 gives "1:02:05". Below an
 * hour, minutes are not wrapped.
 */
package ag.common.tools;

import java.util.Locale;

public class TimeFunc {
    /** "m:ss" below an hour, else "h:mm:ss". */
    public static String time2String(int seconds) {
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
