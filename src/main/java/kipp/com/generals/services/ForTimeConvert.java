package kipp.com.generals.services;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times shown to the user: the time of a chat message, and how long ago a friend was last seen.
 */
public class ForTimeConvert {

    /**
     * Local time of a message, for example "Sun, Jan 6 '19, 7:20 am".
     */
    public static String converTime(Context context, long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d ''yy, h:mm a", Locale.ENGLISH);
        DateFormatSymbols symbols = format.getDateFormatSymbols();
        symbols.setAmPmStrings(new String[] { "am", "pm" });
        format.setDateFormatSymbols(symbols);
        return format.format(new Date(millis));
    }

    /**
     * lastSeen is the server's "yyyy-MM-dd HH:mm:ss" in UTC, as stored in the friends table. Gives
     * "just now", "N secs/mins/hours/days ago", or "xxx" when there is nothing to show (null, empty
     * or unreadable). Never null.
     */
    public static String timeAgo(String lastSeen) {
        if (lastSeen == null || lastSeen.isEmpty()) {
            return "xxx";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long seen;
        try {
            seen = format.parse(lastSeen).getTime();
        } catch (ParseException e) {
            return "xxx";
        }
        // A time slightly ahead of this device's clock also counts as just now.
        long secs = (System.currentTimeMillis() - seen) / 1000;
        if (secs < 10) {
            return "just now";
        } else if (secs < 60) {
            return ago(secs, "sec");
        } else if (secs < 60 * 60) {
            return ago(secs / 60, "min");
        } else if (secs < 24 * 60 * 60) {
            return ago(secs / (60 * 60), "hour");
        }
        return ago(secs / (24 * 60 * 60), "day");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
