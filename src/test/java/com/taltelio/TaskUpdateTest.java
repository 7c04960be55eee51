/*
 * Covers TaskUpdate, opened as a user reaches it, and AddTaskManually, opened from My Tasks'
 * drawer, as device 6. openTaskUpdate queries the March 2019 history, taps Edit on its single row
 * and builds TaskUpdate from the started intent, waiting until the task's location has loaded.
 * submit picks a status and remarks, and answer then confirms the success dialog and answers the
 * image question. Each test then reads task 103, or the task it added, back from the server's
 * tasks table.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltelio.activity.AddTaskManually;
import com.taltelio.activity.AttendanceActivity;
import com.taltelio.activity.TaskDetails;
import com.taltelio.activity.TaskHistory;
import com.taltelio.activity.TaskUpdate;
import com.taltelio.activity.UploadImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/** Updating a task from TaskUpdate, adding a task from My Tasks' drawer. */
@RunWith(RobolectricTestRunner.class)
public class TaskUpdateTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        Stub.logIn("6", "Asha");
    }

    /** Task Update as a user opens it: Edit on a Task History row. */
    private TaskUpdate openTaskUpdate() throws Exception {
        TaskHistory history = Robolectric.buildActivity(TaskHistory.class).setup().get();
        // Reuses TaskListTest.pick; month 2 is March, so the query covers 1 to 31 March 2019 and
        // should yield one row for this user.
        TaskListTest.pick(history, R.id.et_start_date, 2019, 2, 1);
        TaskListTest.pick(history, R.id.et_end_date, 2019, 2, 31);
        RecyclerView rows = history.findViewById(R.id.rv_task_history);
        Stub.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        // The Edit tap only records an intent; TaskUpdate is built from it here.
        TaskUpdate screen = Robolectric.buildActivity(TaskUpdate.class, shadowOf(history).getNextStartedActivity()).setup().get();
        // The location field fills after the server answers, so waiting for it means the task's
        // details are loaded before anything is asserted or submitted.
        Stub.waitFor(() -> "7 Hosur Road, Bengaluru".equals(((EditText) screen.findViewById(R.id.et_location)).getText().toString()));
        return screen;
    }

    private static void submit(TaskUpdate screen, int status, String remarks) {
        // A status of 0 clicks no radio button, to reach the missing-status check.
        if (status != 0) screen.findViewById(status).performClick();
        ((EditText) screen.findViewById(R.id.et_remarks)).setText(remarks);
        screen.findViewById(R.id.tv_submit).performClick();
    }

    /** Waits for the success dialog, confirms it and answers the image question. */
    private static Intent answer(TaskUpdate screen, int button) throws Exception {
        // Two dialogs come in turn: the positive button confirms the success message, then the
        // given button answers the image question; idling after each lets the next dialog or the
        // started activity appear.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // NO leads to AttendanceActivity and YES to UploadImage, as the tests assert.
        return shadowOf(screen).getNextStartedActivity();
    }

    private JsonObject task(String workId) {
        // A linear scan of the server's tasks, giving null when the id is absent.
        for (Object task : server.table("tasks")) {
            if (((JsonObject) task).get("WorkID").getAsString().equals(workId)) return (JsonObject) task;
        }
        return null;
    }

    @Test
    public void taskIsUpdatedFromTheDropDown() throws Exception {
        TaskUpdate screen = openTaskUpdate();
        assertEquals("2019-03-19", ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Mr. Das", ((EditText) screen.findViewById(R.id.et_meet_with)).getText().toString());

        submit(screen, R.id.rb_completed, "Demo given");
        // rb_completed is stored as WorkStatus 1, with the remarks in Others and AssFlag set to
        // True.
        Intent next = answer(screen, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", task("103").get("WorkStatus").getAsString());
        assertEquals("Demo given", task("103").get("Others").getAsString());
        assertEquals("True", task("103").get("AssFlag").getAsString());
    }

    @Test
    public void statusCodesAndChecks() throws Exception {
        TaskUpdate screen = openTaskUpdate();
        submit(screen, 0, "Anything");
        assertEquals("Select work status", ShadowToast.getTextOfLatestToast());
        submit(screen, R.id.rb_incomplted, "");
        assertEquals("Remarks should not be empty", ((EditText) screen.findViewById(R.id.et_remarks)).getError().toString());

        // Partially completed is stored as WorkStatus 2; answering YES opens UploadImage with 103
        // as selected_task_id.
        submit(screen, R.id.rb_partially_completed, "Half of it");
        Intent upload = answer(screen, AlertDialog.BUTTON_POSITIVE);
        assertEquals(UploadImage.class.getName(), upload.getComponent().getClassName());
        assertEquals("103", upload.getStringExtra("selected_task_id"));
        assertEquals("2", task("103").get("WorkStatus").getAsString());

        submit(screen, R.id.rb_incomplted, "Shop closed");
        answer(screen, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("3", task("103").get("WorkStatus").getAsString());
        // The reset makes sure the toast asserted next can only come from this submit and not an
        // earlier one with the same text.
        ShadowToast.reset();
        submit(screen, 0, "Again");
        assertEquals("Select work status", ShadowToast.getTextOfLatestToast());

        // With the update endpoint failing, the test waits until the latest dialog is a progress
        // dialog that has been dismissed.
        Stub.fault("workStatusUpdate", 500, "");
        submit(screen, R.id.rb_completed, "Done");
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addedTaskShowsInTheLists() throws Exception {
        // The controller is kept so My Tasks can be stopped and later restarted, after which its
        // list should include the new task.
        ActivityController<TaskDetails> tasksScreen = Robolectric.buildActivity(TaskDetails.class).setup();
        RecyclerView rows = tasksScreen.get().findViewById(R.id.rv_task_list);
        Stub.waitFor(() -> rows.getChildCount() > 0);
        // The row count before adding; the list must then grow by exactly one.
        int before = rows.getChildCount();
        Stub.selectDrawerItem(tasksScreen.get(), R.id.nav_task_manually);
        // Pausing and stopping My Tasks mirror it going to the background while the add screen is
        // in front.
        tasksScreen.pause().stop();
        AddTaskManually screen = Robolectric.buildActivity(AddTaskManually.class, shadowOf(tasksScreen.get()).getNextStartedActivity()).setup().get();
        String[] fields = {"Site visit", "Mr. Iyer", "9900001111", "21 MG Road, Bengaluru"};
        int[] ids = {R.id.et_task, R.id.et_cust_name, R.id.et_cust_mobile, R.id.et_location};
        String[] errors = {"Enter task", "Enter customer name", "Enter customer mobile number", "Enter location"};
        // Each pass submits with one more field filled, so each required field's error is seen in
        // turn: task, customer name, mobile, then location.
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(R.id.tv_submit).performClick();
            assertEquals(errors[i], ((EditText) screen.findViewById(ids[i])).getError().toString());
            ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
        }
        screen.findViewById(R.id.tv_submit).performClick();
        // On success the add screen finishes itself; the toast and the stored row are checked
        // afterwards.
        Stub.waitFor(screen::isFinishing);
        assertEquals("Task added successfully", ShadowToast.getTextOfLatestToast());
        JsonArray tasks = server.table("tasks");
        JsonObject added = tasks.get(tasks.size() - 1).getAsJsonObject();
        assertEquals("Site visit", added.get("Work").getAsString());
        assertEquals("6", added.get("Device_id").getAsString());
        // The new row holds today's ISO date, device 6 from the login and AssFlag False.
        assertEquals(LocalDate.now().toString(), added.get("WorkDate").getAsString());
        assertEquals("False", added.get("AssFlag").getAsString());

        // Restarting brings My Tasks back to the front, and the added task should appear as the
        // last row.
        tasksScreen.restart().resume();
        Stub.waitFor(() -> rows.getChildCount() == before + 1
                && "Site visit".equals(((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_task_name)).getText().toString()));
        TaskUpdate update = openTaskUpdate();
        Spinner spinner = update.findViewById(R.id.spinner_task);
        // Waits for the task spinner's adapter to load; its last entry must be the task just
        // added.
        Stub.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() >= 2);
        int last = spinner.getAdapter().getCount() - 1;
        assertEquals(added.get("WorkID").getAsString(), ((TextView) spinner.getAdapter()
                .getView(last, null, spinner).findViewById(R.id.task_id)).getText().toString());
        EditText location = update.findViewById(R.id.et_location);
        // Runs 4 s of looper time, past the app's 3 s request delay, to show the location doesn't
        // change before any selection.
        Stub.idle(4000);
        assertEquals("7 Hosur Road, Bengaluru", location.getText().toString());
        // Selecting the added task must load its location, 21 MG Road, into the field.
        spinner.setSelection(last);
        Stub.waitFor(() -> "21 MG Road, Bengaluru".equals(location.getText().toString()));
    }
}
