/*
 * Pins down getBeforeTime's labels for an elapsed time in seconds. Anything below 60, negatives
 * included, is "Just now"; after that come whole minutes, hours and days, each rounded down, so
 * 86399 seconds reads "23 hours ago". From seven days on, the label is the creation date in
 * yyyy.MM.dd form.
 */
package com.h3l.drawingtalk.manager;

import com.h3l.drawingtalk.AppTestBase;

import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class UtilManagerTest extends AppTestBase {
    @Test
    public void relativeTimeLabelsChangeAtEachBoundary() {
        // GregorianCalendar months count from 0.
        Date created = new GregorianCalendar(2024, 0, 2, 10, 0, 0).getTime();
        assertEquals("Just now", UtilManager.getBeforeTime(-5, created));
        assertEquals("Just now", UtilManager.getBeforeTime(59, created));
        assertEquals("1 min ago", UtilManager.getBeforeTime(60, created));
        assertEquals("59 min ago", UtilManager.getBeforeTime(3599, created));
        assertEquals("1 hour ago", UtilManager.getBeforeTime(3600, created));
        assertEquals("23 hours ago", UtilManager.getBeforeTime(86399, created));
        assertEquals("1 day ago", UtilManager.getBeforeTime(86400, created));
        assertEquals("6 days ago", UtilManager.getBeforeTime(7 * 86400 - 1, created));
        assertEquals("2024.01.02", UtilManager.getBeforeTime(7 * 86400, created));
    }
}
