/*
 * Checks that the schedule tab on the campus and off-campus home screens writes its items into the
 * device calendar. Before each test a FakeCalendarProvider is registered under CalendarContract's
 * authority and calendar read and write permissions are granted. Its tables map records the
 * inserted rows per table name, and the tests read them back from there. The campus test also
 * switches tabs away and back, to see that re-entering the tab rewrites the event instead of
 * adding a second one.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The schedule is written into the phone's calendar. */
public class ScheduleTest extends AppTest {

    private FakeCalendarProvider calendar;

    @Before
    public void phoneCalendar() {
        // Registered before each test so the app's calendar inserts land in this provider.
        calendar = Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private List<ContentValues> events() {
        // Gives an empty list until the first event is written, so size checks can poll before the
        // table exists.
        return calendar.tables.getOrDefault("events", new java.util.ArrayList<>());
    }

    @Test
    public void scheduleTabWritesTheItemsIntoTheCalendar() throws Exception {
        MainActivity main = campusHome();
        clickItem(main.findViewById(R.id.home_tab), 3);
        waitUntil("the calendar event", () -> events().size() == 1);
        ContentValues event = events().get(0);
        assertEquals("高数期末考试", event.getAsString(CalendarContract.Events.TITLE));
        // The start time is compared against TimeUtil's own parse of the expected date, so the
        // check holds in whatever default zone the test runs.
        assertEquals(TimeUtil.convertDateToTimestamp("2026-12-20 09:00", "yyyy-MM-dd HH:mm"),
                (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1, calendar.tables.get("reminders").size());

        clickItem(main.findViewById(R.id.home_tab), 0);
        clickItem(main.findViewById(R.id.home_tab), 3);
        // After leaving and re-entering the tab a second reminder is written, but the events table
        // still holds one row, so the old event is replaced rather than duplicated.
        waitUntil("the calendar rewritten", () -> calendar.tables.get("reminders").size() == 2);
        assertEquals(1, events().size());
    }

    @Test
    public void offCampusScheduleTabWritesItsItems() throws Exception {
        MainOutActivity main = login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        clickItem(main.findViewById(R.id.home_tab), 1);
        waitUntil("the calendar event", () -> events().size() == 1);
        assertEquals("校园开放日", events().get(0).getAsString(CalendarContract.Events.TITLE));
    }
}
