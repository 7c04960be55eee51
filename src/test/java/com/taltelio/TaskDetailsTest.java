/*
 * Drives My Tasks (TaskDetails) and AttendanceActivity against the server from Stub.start(),
 * checking both what the screens show and what the server stores. Each test logs in a device with
 * Stub.logIn and sets the check-in date preference, which decides whether a task can be updated:
 * an old date gives 'You should mark attendance first', while today's date lets the feedback
 * dialog through. Helpers find rows by the task id each row shows, fill the feedback dialog, and
 * read a task's fields back through the server's workReport call, so the assertions rest on stored
 * state.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltelio.activity.AttendanceActivity;
import com.taltelio.activity.TaskDetails;
import com.taltelio.helper.TMPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import stubserver.StubServer;

/** My tasks and their update, marking attendance. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {
    /**
     * The dd-MM-yyyy form is what the check-in date preference holds, as checkInThenCheckOut
     * asserts after checking in.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    /**
     * 86400000 ms is 24 hours back from now, a check-in date that no longer counts as today.
     */
    private static final String YESTERDAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
    }

    private TaskDetails openTasks() throws Exception {
        TaskDetails screen = Robolectric.buildActivity(TaskDetails.class).setup().get();
        // The list fills only after the server answers, and Stub.waitFor advances the looper clock
        // past the app's delay before each request; without this wait, row lookups would find no
        // children.
        Stub.waitFor(() -> rows(screen).getChildCount() > 0);
        return screen;
    }

    private static RecyclerView rows(TaskDetails screen) {
        return screen.findViewById(R.id.rv_task_list);
    }

    private static View row(TaskDetails screen, String workId) {
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matching on the shown task id rather than the position makes the order of the
            // server's answer irrelevant; null is returned when no laid-out row shows the id,
            // which the waits below allow for while the list reloads.
            if (((TextView) row.findViewById(R.id.tv_task_id)).getText().toString().equals(workId)) return row;
        }
        return null;
    }

    /** Taps the task, fills the feedback dialog and answers NO to the image question. */
    private void update(TaskDetails screen, String workId, int status, String remarks) {
        // Tapping the row body opens the feedback dialog, unless the check-in or already-updated
        // rule stops it with a toast.
        row(screen, workId).findViewById(R.id.main_body).performClick();
        android.app.Dialog feedback = ShadowDialog.getLatestDialog();
        // A status of 0 ticks no radio button, to reach the 'Select work status' check.
        if (status != 0) feedback.findViewById(status).performClick();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(remarks);
        feedback.findViewById(R.id.tv_okay).performClick();
        // Only an AlertDialog gets its negative button pressed; when a check keeps the feedback
        // dialog open, it is still the latest dialog and nothing more is tapped.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
    }

    private String field(String workId, String key) {
        JsonObject request = new JsonObject();
        request.addProperty("Device_id", "7");
        request.addProperty("WorkID", workId);
        // Asks the server directly, as device 7, and reads the first Data entry, so the value is
        // what was stored and not what the screen shows.
        return server.call("workReport", request).getAsJsonArray("Data").get(0).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void checkedInEmployeeUpdatesATask() throws Exception {
        Stub.logIn("5", "Ravi");
        // Today's check-in date is what lets the update dialog open for this user.
        TMPUtils.set_check_INDatePreference(RuntimeEnvironment.getApplication(), TODAY);
        TaskDetails screen = openTasks();
        assertEquals("Stock audit", ((TextView) row(screen, "101").findViewById(R.id.tv_task_name)).getText().toString());

        update(screen, "101", R.id.rb_completed, "Audit done");
        // The toast shows the server accepted the update; the second wait needs the row's second
        // status view visible, which shows the list was refreshed, and row() may be null
        // meanwhile.
        Stub.waitFor(() -> "Data submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        Stub.waitFor(() -> row(screen, "101") != null
                && row(screen, "101").findViewById(R.id.tv_task_status1).getVisibility() == View.VISIBLE);

        // Tapping the number starts ACTION_DIAL with a tel: URI of the task's customer number.
        row(screen, "101").findViewById(R.id.tv_mobile_no).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9900112233", dial.getDataString());
    }

    @Test
    public void checkInThenCheckOut() throws Exception {
        Stub.logIn("6", "Asha");
        // A verified check-in dated yesterday leaves the screen in its not-checked-in state, with
        // the button reading CHECK IN.
        TMPUtils.setCheckInVerifyPreferences(RuntimeEnvironment.getApplication(), true);
        TMPUtils.set_check_INDatePreference(RuntimeEnvironment.getApplication(), YESTERDAY);
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.tv_attendance_status);
        assertEquals("Not checked in", state.getText().toString());
        assertEquals("CHECK IN", ((TextView) screen.findViewById(R.id.tv_check_in_out)).getText().toString());

        // The first click checks in: the status text gains today's date and the stored check-in
        // date becomes TODAY.
        screen.findViewById(R.id.tv_check_in_out).performClick();
        Stub.waitFor(() -> ("Checked in on " + TODAY).equals(state.getText().toString()));
        assertEquals(TODAY, TMPUtils.get_check_INDatePreference(screen));
        assertEquals("CHECK OUT", ((TextView) screen.findViewById(R.id.tv_check_in_out)).getText().toString());

        // The second click checks out, and the status returns to 'Not checked in'.
        screen.findViewById(R.id.tv_check_in_out).performClick();
        Stub.waitFor(() -> "Not checked in".equals(state.getText().toString()));
        JsonObject today = null;
        // Finds today's attendance row for user 6; ATTENDANCEDATE is in ISO yyyy-MM-dd, hence
        // LocalDate.now() rather than TODAY. If no row matches, today stays null and the asserts
        // below fail on it.
        for (Object row : server.table("attendance")) {
            JsonObject day = (JsonObject) row;
            if (day.get("UserId").getAsString().equals("6") && day.get("ATTENDANCEDATE").getAsString().equals(LocalDate.now().toString())) today = day;
        }
        assertEquals(false, today.get("INTIME").getAsString().isEmpty());
        assertEquals(false, today.get("OUTTIME").getAsString().isEmpty());
        // The second Data entry of LiveTracking carries latitude 12.98, the 12.9800 that
        // Stub.start() sets as the last known location.
        assertEquals("12.98", server.call("LiveTracking", today).getAsJsonArray("Data").get(1).getAsJsonObject().get("lat").getAsString());
    }

    @Test
    public void taskRulesAndStatusCodes() throws Exception {
        Stub.logIn("7", "Imran");
        // Two tasks are added through the server and their WorkIDs kept; every row below is found
        // by these ids.
        String first = addTask("Survey"), second = addTask("Repair");

        // A past check-in date must block any update with a toast.
        TMPUtils.set_check_INDatePreference(RuntimeEnvironment.getApplication(), "01-01-2019");
        TaskDetails screen = openTasks();
        row(screen, first).findViewById(R.id.main_body).performClick();
        assertEquals("You should mark attendance first", ShadowToast.getTextOfLatestToast());

        TMPUtils.set_check_INDatePreference(RuntimeEnvironment.getApplication(), TODAY);
        // A new screen is built after the preference changes, and the rest of the test uses it.
        screen = openTasks();
        update(screen, first, 0, "No status");
        assertEquals("Select work status", ShadowToast.getTextOfLatestToast());
        update(screen, first, R.id.rb_incomplted, "");
        // Empty remarks put an error on the feedback field instead of a toast, and AssFlag still
        // False shows nothing reached the server.
        assertEquals("Remarks should not be empty", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_feedback)).getError().toString());
        assertEquals("False", field(first, "AssFlag"));

        // rbp_partila_complated is stored as WorkStatus 2 and rb_incomplted as 3, as asserted
        // further down.
        update(screen, first, R.id.rbp_partila_complated, "Half done");
        // The lambdas need an effectively final reference, and screen was reassigned above.
        TaskDetails reloaded = screen;
        Stub.waitFor(() -> row(reloaded, first) != null
                && row(reloaded, first).findViewById(R.id.tv_task_status1).getVisibility() == View.VISIBLE);
        // Until the next Stub.start(), workStatusUpdate answers 500 with an empty body; the app
        // must show its error toast and AssFlag must stay False.
        Stub.fault("workStatusUpdate", 500, "");
        update(reloaded, second, R.id.rb_incomplted, "Shop closed");
        Stub.waitFor(() -> "Something getting wrong. Please try again !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("False", field(second, "AssFlag"));
        // Stub.start() clears the fault and the recorded calls but keeps the same server object.
        Stub.start(); // the server answers again
        update(reloaded, second, 0, "No status");
        assertEquals("Select work status", ShadowToast.getTextOfLatestToast());
        update(reloaded, second, R.id.rb_incomplted, "Shop closed");
        // Polls the server until the retry is stored, since the request goes out only after the
        // app's delay.
        Stub.waitFor(() -> "True".equals(field(second, "AssFlag")));
        assertEquals("2", field(first, "WorkStatus"));
        assertEquals("Half done", field(first, "Others"));
        assertEquals("3", field(second, "WorkStatus"));

        Stub.waitFor(() -> row(reloaded, second) != null
                && row(reloaded, second).findViewById(R.id.tv_task_status1).getVisibility() == View.VISIBLE);
        // A task already updated cannot be opened again: a toast appears and no activity is
        // started.
        row(reloaded, first).findViewById(R.id.main_body).performClick();
        assertEquals("You have already updated task", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reloaded).getNextStartedActivity());
    }

    /**
     * Sends AddWork as device 7 with 1 for department, customer, mobile and location, then takes
     * the WorkID of the last tasks row, which is expected to be the new one.
     */
    private String addTask(String work) {
        JsonObject request = new JsonObject();
        for (String key : new String[]{"Dept_ID", "Custname", "CustMobileNo", "Location"}) request.addProperty(key, "1");
        request.addProperty("Device_id", "7");
        request.addProperty("Work", work);
        server.call("AddWork", request);
        return server.table("tasks").get(server.table("tasks").size() - 1).getAsJsonObject().get("WorkID").getAsString();
    }
}
