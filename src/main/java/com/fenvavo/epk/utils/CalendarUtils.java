/*
 * Every add method hands its arguments to addEvent and every delete method hands its query to
 * delete; both work through the calendar provider's ContentResolver and answer through the
 * optional listener. addEvent first asks calendarId for a calendar, which creates a local one when
 * the phone has none, then inserts the event and, when hasAlarm is set, a reminder row pointing at
 * that event. Nothing is kept between calls. A missing calendar permission shows up as a
 * SecurityException, which is a RuntimeException, so it ends in onFailed.
 */
package com.fenvavo.epk.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reminders in the phone's calendar for group runs and daily running targets: an event with an
 * alarm, found again by its title and times to delete it.
 */
public class CalendarUtils {

    /**
     * Used as the name, account name, display name and owner of the calendar that calendarId
     * creates.
     */
    private static final String ACCOUNT_NAME = "EPK";
    /**
     * A local account type, so the created calendar is kept on the phone and not synced to any
     * server.
     */
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    /** Told whether the calendar accepted the change. */
    public interface OnCalendarRemindListener {
        void onFailed();

        void onSuccess();
    }

    /** An event from begin to end with an alarm remindMinutes before it starts. */
    public static void addCalendarEventRemind(Context context, String title, String description, long begin, long end,
                                              int remindMinutes, OnCalendarRemindListener listener) {
        // remindMinutes counts back from begin, e.g. 30 rings half an hour before the start.
        addEvent(context, null, true, title, description, begin, end, remindMinutes, listener);
    }

    /** An event from begin to end with an alarm when it starts. */
    public static void addCalendarEventRemind(Context context, String title, String description, long begin, long end,
                                              OnCalendarRemindListener listener) {
        // A reminder of 0 minutes rings at the start itself.
        addEvent(context, null, true, title, description, begin, end, 0, listener);
    }

    /** As addCalendarEventRemind, repeating by rrule (e.g. "FREQ=DAILY;UNTIL=20240101T000000Z") when it is not empty. */
    public static void addCalendarEventRemind2(String rrule, boolean hasAlarm, Context context, String title, String description,
                                               long begin, long end, int remindMinutes, OnCalendarRemindListener listener) {
        // With hasAlarm false no reminder row is written, so remindMinutes has no effect.
        addEvent(context, rrule, hasAlarm, title, description, begin, end, remindMinutes, listener);
    }

    /** Deletes the events with that title starting at begin. */
    public static void deleteCalendarEventRemind(Context context, String title, String description, long begin, long end,
                                                 OnCalendarRemindListener listener) {
        // Both the title and the start in milliseconds must match exactly for a row to be deleted.
        delete(context, CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                new String[]{title, String.valueOf(begin)}, listener);
    }

    /** Deletes the events whose title starts with title (a target's title ends with its distance), from begin on. */
    public static void deleteCalendarEventRemind2(Context context, String title, String description, long begin, long end,
                                                  OnCalendarRemindListener listener) {
        // A prefix match: "Daily target" also removes "Daily target 5km". Any % or _ inside title
        // also acts as a wildcard.
        delete(context, CalendarContract.Events.TITLE + " LIKE ? AND " + CalendarContract.Events.DTSTART + ">=?",
                new String[]{title + "%", String.valueOf(begin)}, listener);
    }

    /** Whether the time "yyyy-MM-dd HH:mm:ss" is already past. */
    public static boolean belongCalendarBefore(String time) {
        // The format uses the default locale and zone, so "2020-01-01 08:00:00" is compared as
        // local time.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            // Text that can't be parsed counts as not yet past.
            return false;
        }
    }

    private static void addEvent(Context context, String rrule, boolean hasAlarm, String title, String description,
                                 long begin, long end, int remindMinutes, OnCalendarRemindListener listener) {
        try {
            // -1 from calendarId means no calendar could be found or made, so nothing is inserted.
            long calendarId = calendarId(context);
            if (calendarId < 0) {
                failed(listener);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
            // The provider refuses events without a time zone.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // One-off events take DTEND; repeating events must take DURATION instead, as RFC 5545
            // text. For example begin 08:00 and end 09:00 gives "PT3600S", and an end before begin
            // gives "PT0S".
            if (TextUtils.isEmpty(rrule)) {
                event.put(CalendarContract.Events.DTEND, end);
            } else {
                event.put(CalendarContract.Events.RRULE, rrule);
                event.put(CalendarContract.Events.DURATION, "PT" + Math.max(0, (end - begin) / 1000) + "S");
            }
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            // A null URI means the provider refused the row, so no reminder is attempted.
            if (eventUri == null) {
                failed(listener);
                return;
            }
            if (hasAlarm) {
                ContentValues reminder = new ContentValues();
                // The new event's id is the last path segment of the URI that insert returned.
                reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
                reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // The reminder insert's result isn't checked, so onSuccess follows as soon as the
                // event exists.
                context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (RuntimeException e) {
            failed(listener);
        }
    }

    private static void delete(Context context, String where, String[] args, OnCalendarRemindListener listener) {
        try {
            // The number of deleted rows isn't checked, so onSuccess also follows when nothing
            // matched.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, where, args);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (RuntimeException e) {
            failed(listener);
        }
    }

    /** The app's calendar, added as a local one when the phone has none; -1 when none can be had. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // No selection or sort order is given, so the first calendar the provider returns is used,
        // whatever its account.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The cursor is closed on every path, including the early return above.
                cursor.close();
            }
        }
        // Reached when the query gave no row or no cursor at all.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider only accepts new calendars through a sync-adapter URI that names the
        // account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri inserted = resolver.insert(uri, values);
        // -1 signals to addEvent that no calendar could be made.
        return inserted == null ? -1 : ContentUris.parseId(inserted);
    }

    /**
     * The listener may be null, in which case outcomes are dropped.
     */
    private static void failed(OnCalendarRemindListener listener) {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
