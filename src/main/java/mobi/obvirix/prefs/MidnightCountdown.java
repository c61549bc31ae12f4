/*
 * Computes the hours and minutes left until midnight in the Europe/Berlin time zone, whatever the
 * device zone. At 14:20 it gives 9 hours and 39 minutes. Seconds are ignored, so both counts reach
 * 0 during 23:59.
 */
package mobi.obvirix.prefs;

import java.util.Calendar;
import java.util.TimeZone;

public final class MidnightCountdown
{
    public int hoursLeft = 0;
    
    private MidnightCountdown(final int minutesLeft, final int hoursLeft)
    {
        this.minutesLeft = minutesLeft;
        this.hoursLeft = hoursLeft;
    }
    
    public static MidnightCountdown untilMidnight()
    {
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("Europe/Berlin"));
        final int minute = calendar.get(Calendar.MINUTE);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return new MidnightCountdown((59 - minute), 23 - hour);
    }
    
    public int minutesLeft = 0;
}
