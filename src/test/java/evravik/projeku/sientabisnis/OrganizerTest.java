/*
 * Robolectric tests of the Organizer calendar, reached from Home through Mega. They cover month
 * marks, the day list, the add and edit forms for the three activity kinds, deletion with
 * confirmation, and the reminder alarm with its notification. Day taps go straight to the calendar
 * controller's listener, and row menus are driven through the popup's ListView. Dates are built by
 * day() relative to the current month, so the checks follow the month the tests run in. Alarm
 * trigger times are compared to the millisecond.
 */
package evravik.projeku.sientabisnis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import evravik.projeku.sientabisnis.Alarm.AlarmReceiver;
import evravik.projeku.sientabisnis.Mega.Mega;
import evravik.projeku.sientabisnis.Organizer.Organizer;
import evravik.projeku.sientabisnis.Organizer.OrganizerHealth;
import evravik.projeku.sientabisnis.Organizer.OrganizerHealthEdit;
import evravik.projeku.sientabisnis.Organizer.OrganizerMeeting;
import evravik.projeku.sientabisnis.Organizer.OrganizerMeetingEdit;
import evravik.projeku.sientabisnis.Organizer.OrganizerTraining;
import evravik.projeku.sientabisnis.Organizer.OrganizerTrainingEdit;

public class OrganizerTest extends AppTest {

    /** Day d of the month that many months from this one, at that hour and minute. */
    private static Date day(int months, int d, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        // A d past the month's last day rolls into the next month under the lenient Calendar; for
        // example, d = 31 in a 30-day month gives the 1st of the month after.
        c.set(Calendar.DAY_OF_MONTH, d);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the result can equal an alarm trigger time
        // exactly in alarmAt and in the reminder check.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static CompactCalendarView calendar(Activity a) {
        return (CompactCalendarView) a.findViewById(R.id.compactcalendar_view);
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Signs in as member B and opens Organizer from Mega, once this month's marks are loaded. */
    private static Organizer organizer() throws Exception {
        click(LoginTest.logInToHome(), R.id.btnMega);
        click(next(Mega.class), R.id.btnOrganizer);
        Organizer o = next(Organizer.class);
        // Three marks are the seeded activities of the current month, so their arrival shows that
        // month's data has loaded.
        until(() -> calendar(o).getEventsForMonth(new Date()).size() == 3);
        return o;
    }

    /** Taps day d of the shown month (the calendar's own tap needs a drawn calendar). */
    private static void tapDay(Activity a, int d) {
        // Reads the controller and its listener from private fields and calls onDayClick with
        // midnight of day d in the current month. This assumes the calendar is showing the current
        // month.
        Object controller = ReflectionHelpers.getField(calendar(a), "compactCalendarController");
        CompactCalendarView.CompactCalendarViewListener listener = ReflectionHelpers.getField(controller, "listener");
        listener.onDayClick(day(0, d, 0, 0));
    }

    /** Taps that field of the form and sets its date or time picker to those values. */
    private static void pick(Activity form, int id, int... values) {
        click(form, id);
        // The tapped field must open a date or time picker as the latest dialog. The values are
        // year, zero-based month and day for a date, or hour and minute for a time.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        if (picker instanceof DatePickerDialog) {
            ((DatePickerDialog) picker).updateDate(values[0], values[1], values[2]);
        } else {
            ((TimePickerDialog) picker).updateTime(values[0], values[1]);
        }
        // Confirming and then idling lets the chosen value reach the field before the next step.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the overflow menu of that row of the day list and taps that item of it. */
    private static void menu(Organizer o, int row, int item) {
        row(list(o), row).findViewById(R.id.overflow).performClick();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static boolean alarmAt(Date start) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            // Matches only an alarm whose trigger equals the given instant to the millisecond.
            if (a.getTriggerAtMs() == start.getTime()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void monthMarksOtherMonthsAndDayList() throws Exception {
        Organizer o = organizer();
        CompactCalendarView c = calendar(o);
        assertEquals(1, c.getEvents(day(0, 4, 0, 0)).size());
        // Day 4 with one mark and day 16 with two make up the three marks that organizer() waits
        // for.
        assertEquals(2, c.getEvents(day(0, 16, 0, 0)).size());

        c.scrollRight();
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(day(1, 1, 0, 0)), text(o, R.id.Bulan));
        // After scrolling, next month's single mark loads and the current month's marks are gone,
        // so the calendar holds only the shown month's events.
        until(() -> c.getEventsForMonth(day(1, 1, 0, 0)).size() == 1 && c.getEventsForMonth(new Date()).isEmpty());
        assertEquals(1, c.getEvents(day(1, 9, 0, 0)).size());
        c.scrollLeft();
        until(() -> c.getEventsForMonth(new Date()).size() == 3);

        tapDay(o, 16);
        until(() -> rows(list(o)) == 2);
        View health = row(list(o), 0);
        assertEquals("Cek Kesehatan Gratis", text(health, R.id.judul));
        assertEquals("Waktu : 08:00 - 11:00", text(health, R.id.jam));
        assertEquals("Tempat : Balai Warga Kemang", text(health, R.id.alamat));
        assertEquals("Deskripsi : Cek gula darah dan tensi", text(health, R.id.deskripsi));
        // The second row of day 16 is the meeting; the first row is the health event.
        assertEquals("Type : Meeting", text(row(list(o), 1), R.id.type));
        tapDay(o, 4);
        until(() -> rows(list(o)) == 1);
        // Day 4's only row hides its description line.
        assertEquals(View.GONE, row(list(o), 0).findViewById(R.id.deskripsi).getVisibility());
    }

    @Test
    public void eachKindAddedThenEdited() throws Exception {
        // The four arrays are parallel: button, expected form, edit form and stored kind share
        // each index.
        int[] fabs = {R.id.training, R.id.meeting, R.id.health};
        Class<?>[] forms = {OrganizerTraining.class, OrganizerMeeting.class, OrganizerHealth.class};
        Class<?>[] edits = {OrganizerTrainingEdit.class, OrganizerMeetingEdit.class, OrganizerHealthEdit.class};
        String[] kinds = {"Training", "Meeting", "Health Event"};
        Organizer o = organizer();
        for (int i = 0; i < 3; i++) {
            click(o, fabs[i]);
            Activity form = next();
            assertEquals(forms[i], form.getClass());
            type(form, R.id.title, "Baru " + i);
            // Each kind starts an hour later on day 20, at 13:30, 14:30 and 15:30. The test
            // expects the i-th row of that day to be the one just added.
            Date start = day(0, 20, 13 + i, 30);
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            // Calendar.MONTH is zero-based, which is the form DatePickerDialog.updateDate expects,
            // so it passes straight through.
            pick(form, R.id.tanggal, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 20);
            pick(form, R.id.dari, 13 + i, 30);
            pick(form, R.id.sampai, 15 + i, 0);
            type(form, R.id.alamat, "Aula");
            type(form, R.id.deskripsi, "Acara " + i);
            click(form, R.id.btnSubmit);
            o = next(Organizer.class);
            JSONObject a = backend.find("activities", "activity_title", "Baru " + i);
            assertEquals(kinds[i], a.getString("acivity"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start), a.getString("activity_date"));
            // End hours 15, 16 and 17 must be stored as hour, colon and minutes, for example
            // 15:00.
            assertEquals((15 + i) + ":00", a.getString("until_what_time"));
            // Saving must schedule an alarm at the exact start instant.
            assertTrue(alarmAt(start));

            tapDay(o, 20);
            // Final copies are needed for the lambda because o is reassigned on each pass.
            final Organizer shown = o;
            final int added = i + 1;
            until(() -> rows(list(shown)) == added);
            menu(o, i, 0);
            Activity edit = next();
            assertEquals(edits[i], edit.getClass());
            assertEquals("Baru " + i, text(edit, R.id.title));
            assertEquals((13 + i) + ":30", text(edit, R.id.dari));
            type(edit, R.id.title, "Ubah " + i);
            click(edit, R.id.btnSubmit);
            o = next(Organizer.class);
            // a is the record fetched before the edit, so these checks expect the backend to
            // update that object in place. The untouched description and kind must survive the
            // edit.
            assertEquals("Ubah " + i, a.getString("activity_title"));
            assertEquals(kinds[i], a.getString("acivity"));
            assertEquals("Acara " + i, a.getString("description"));
        }
    }

    @Test
    public void deleteAfterConfirmation() throws Exception {
        Organizer o = organizer();
        tapDay(o, 16);
        until(() -> rows(list(o)) == 2);
        menu(o, 0, 1);
        // Declining leaves the row in place, so the same menu is opened again and this time
        // confirmed.
        answer(DialogInterface.BUTTON_NEGATIVE);
        menu(o, 0, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> rows(list(o)) == 1);
        // A confirmed delete restarts Organizer, removes activity 6 and leaves three activities
        // for member 2.
        assertEquals(Organizer.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(null, backend.find("activities", "id", 6));
        assertEquals(3, backend.where("activities", "member_id", 2).size());
    }

    @Test
    public void failedDeleteTellsAndPutsTheRowBack() throws Exception {
        Organizer o = organizer();
        tapDay(o, 16);
        until(() -> rows(list(o)) == 2);
        // With the backend down the confirmed delete fails; the row must be back in its original
        // place and no screen may start.
        backend.stop();
        menu(o, 0, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "Gagal menghapus data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list(o)));
        assertEquals("Cek Kesehatan Gratis", text(row(list(o), 0), R.id.judul));
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void reminderAtTheStartOpensOrganizer() throws Exception {
        Organizer o = organizer();
        tapDay(o, 16);
        until(() -> rows(list(o)) == 2);
        menu(o, 1, 0);
        // Saving the meeting without changes must schedule its reminder at its start, day 16 at
        // 19:00.
        click(next(OrganizerMeetingEdit.class), R.id.btnSubmit);
        next(Organizer.class);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(day(0, 16, 19, 0).getTime(), alarm.getTriggerAtMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the alarm's PendingIntent reaches AlarmReceiver, which is expected to post
        // exactly one notification.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Pengingat Jadwal Organizer", shadowOf(n).getContentText().toString());
        // Sending the notification's content intent must open Organizer.
        n.contentIntent.send();
        assertEquals(Organizer.class.getName(), nextIntent().getComponent().getClassName());
    }
}
