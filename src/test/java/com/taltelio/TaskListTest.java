/*
 * Exercises the dealer calling list (TaskList), reached from My Tasks' drawer, and the call
 * history screen (TaskHistory), as device 5. The acknowledgement path runs through call setup on
 * the first row, then acknowledge, which opens a feedback dialog. Submitting that dialog should
 * append an entry to the server's calls table, which last() reads back. pick drives the date
 * pickers that bound a history query, and the last test also checks the feedback, date-format and
 * search rules.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltelio.activity.TaskDetails;
import com.taltelio.activity.TaskHistory;
import com.taltelio.activity.TaskList;
import com.taltelio.helper.TMPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/** The dealer calling list, opened from the drawer, with its call and acknowledgement, the call history. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        // The call button starts ACTION_CALL, which requires CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Stub.logIn("5", "Ravi");
    }

    private static View row(RecyclerView list, int position) {
        // The position is the index among laid-out children; it equals the adapter position here
        // because each list starts at its top with only a few rows.
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Dialog acknowledge(TaskList screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_task_list);
        // Both dealers must have arrived from the server before any tap.
        Stub.waitFor(() -> list.getChildCount() == 2);
        // Call setup comes first, then acknowledge; the caller receives the dialog that
        // acknowledge opened and can also read the started call intent.
        row(list, 0).findViewById(R.id.iv_call_setup).performClick();
        row(list, 0).findViewById(R.id.iv_acknowledge).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The calling list as a user opens it: My Tasks' drawer, "Calling List". */
    private static ActivityController<TaskList> openCallingList() {
        TaskDetails tasks = Robolectric.buildActivity(TaskDetails.class).setup().get();
        // The list is opened through the drawer, so the intent is the one the app builds; the
        // assertion checks that the drawer item targets TaskList.
        Stub.selectDrawerItem(tasks, R.id.nav_calling_list);
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskList.class.getName(), open.getComponent().getClassName());
        // Robolectric doesn't launch started activities by itself, so TaskList is built from the
        // captured intent.
        return Robolectric.buildActivity(TaskList.class, open).setup();
    }

    @Test
    public void dealerIsCalledAndTheCallAcknowledged() throws Exception {
        ActivityController<TaskList> controller = openCallingList();
        TaskList screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rv_task_list);
        Stub.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Sri Balaji Traders", text(row(list, 0), R.id.tv_dealer_name));
        assertEquals("9845067890", text(row(list, 1), R.id.tv_dealer_mobile));

        Dialog feedback = acknowledge(screen);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL places the call directly to the first dealer's number.
        assertEquals("tel:9845012345", call.getDataString());
        // Pausing and resuming mimic leaving for the call and coming back before the feedback is
        // filled in.
        controller.pause().resume();
        feedback.findViewById(R.id.rb_completed).performClick();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Will order next week");
        feedback.findViewById(R.id.tv_okay).performClick();
        // Polls the server until the newest calls entry carries these remarks.
        Stub.waitFor(() -> last().get("Remarks").getAsString().equals("Will order next week"));
        JsonObject entry = last();
        assertEquals("11", entry.get("DealerID").getAsString());
        assertEquals("True", entry.get("IsActive").getAsString());
        assertEquals(LocalDate.now().toString(), entry.get("UpdateDate").getAsString());
        // The stored call start and end must equal the times TMPUtils holds for this screen.
        assertEquals(TMPUtils.getCallingStartTime(screen), entry.get("CallStart").getAsString());
        assertEquals(TMPUtils.getCallingEndTime(screen), entry.get("CallEnd").getAsString());
        // Afterwards both dealers are still listed and the feedback dialog has closed.
        Stub.waitFor(() -> list.getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    private JsonObject last() {
        // The newest entry is the last element; an empty table makes this throw instead of
        // returning null.
        return server.table("calls").get(server.table("calls").size() - 1).getAsJsonObject();
    }

    /**
     * month is zero-based, as DatePickerDialog.updateDate expects, so 2 is March; idling lets the
     * picker's callback fill the field and start any query.
     */
    static void pick(TaskHistory screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyOfADateRange() throws Exception {
        TaskHistory screen = Robolectric.buildActivity(TaskHistory.class).setup().get();
        pick(screen, R.id.et_start_date, 2019, 2, 1);
        // Day 31 of month 2 is 31 March 2019, so the query covers March 2019.
        pick(screen, R.id.et_end_date, 2019, 2, 31);
        RecyclerView list = screen.findViewById(R.id.rv_task_history);
        Stub.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Sri Balaji Traders", text(row(list, 0), R.id.tv_task_header));
        assertEquals("Asked for the new price list", text(row(list, 0), R.id.tv_task_reamarks));
        // Dates show in yyyy-MM-dd form.
        assertEquals("2019-03-14", text(row(list, 0), R.id.tv_task_date));
        // The status checkbox reads Completed on the first row and is left unchecked on the
        // second.
        assertEquals("Completed", text(row(list, 0), R.id.cb_status));
        assertEquals(false, ((CheckBox) row(list, 1).findViewById(R.id.cb_status)).isChecked());
    }

    @Test
    public void rulesOfFeedbackDatesAndSearch() throws Exception {
        Dialog feedback = acknowledge(openCallingList().get());
        EditText field = feedback.findViewById(R.id.et_feedback);
        field.setText("Call back");
        // The counter shows characters left: 300 minus the 9 in 'Call back' gives 291/300.
        assertEquals("291/300", text(feedback.getWindow().getDecorView(), R.id.tv_inputCounter));
        feedback.findViewById(R.id.iv_clear_text).performClick();
        assertEquals("", field.getText().toString());
        // Empty feedback sets the field error first; only once text is present does the
        // missing-status toast appear.
        feedback.findViewById(R.id.tv_okay).performClick();
        assertEquals("Enter feedback", field.getError().toString());
        field.setText("Call back");
        feedback.findViewById(R.id.tv_okay).performClick();
        assertEquals("Select work status", ShadowToast.getTextOfLatestToast());

        // getFormattedDates_new turns dd-MMM-yyyy into yyyy-MM-dd and returns an empty string for
        // input it can't parse.
        assertEquals("2019-03-05", TMPUtils.getFormattedDates_new("05-Mar-2019"));
        assertEquals("2019-12-31", TMPUtils.getFormattedDates_new("31-Dec-2019"));
        assertEquals("", TMPUtils.getFormattedDates_new("2019-03-05x"));

        TaskHistory history = Robolectric.buildActivity(TaskHistory.class).setup().get();
        // Opening the end date before a start date is chosen is refused with a toast.
        history.findViewById(R.id.et_end_date).performClick();
        assertEquals("Select from date", ShadowToast.getTextOfLatestToast());
        // The stored dealer id is set to empty before the history is queried.
        TMPUtils.set_Dealer_IdPreference(history, "");
        pick(history, R.id.et_start_date, 2019, 2, 1);
        pick(history, R.id.et_end_date, 2019, 2, 31);
        RecyclerView list = history.findViewById(R.id.rv_task_history);
        Stub.waitFor(() -> list.getChildCount() == 2);
        EditText search = history.findViewById(R.id.et_search);
        // Search filters the loaded rows without case: METRO matches Metro Agencies, empty text
        // brings both rows back and zz leaves none.
        search.setText("METRO");
        Stub.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Metro Agencies", text(row(list, 0), R.id.tv_task_header));
        search.setText("");
        Stub.waitFor(() -> list.getChildCount() == 2);
        search.setText("zz");
        Stub.waitFor(() -> list.getChildCount() == 0);
    }
}
