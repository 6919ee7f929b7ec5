/*
 * Static helpers for the current time and the gap between two dates.
 */
package me.ralnonix.pigeon.core.util;

import java.time.Duration;
import java.util.Date;

public abstract class Dates {
    public static Date now() {
        return new Date();
    }

    public static Duration minus(Date leftDate, Date rightDate) {
        // The result is negative when leftDate is earlier: left 2000 ms, right 5000 ms gives minus
        // three seconds.
        long diffMillis = leftDate.getTime() - rightDate.getTime();
        return Duration.ofMillis(diffMillis);
    }
}
