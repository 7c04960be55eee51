/*
 * Checks the MyAttendance history against a stub server. setUp opens the screen and waits for its
 * four seeded days, and apply chooses a month and year by label and presses the apply button.
 * Placeholder choices are refused with a toast. A refresh puts both spinners back on their
 * placeholders and reloads the full list.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltelio.activity.MyAttendance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My attendance, all of it and one month at a time. */
@RunWith(RobolectricTestRunner.class)
public class MyAttendanceTest {
    private MyAttendance screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        Stub.logIn("5", "Ravi");
        screen = Robolectric.buildActivity(MyAttendance.class).setup().get();
        rows = screen.findViewById(R.id.rv_history);
        Stub.waitFor(() -> rows.getChildCount() == 4);
    }

    private String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void apply(String month, String year) {
        Spinner months = screen.findViewById(R.id.sp_month), years = screen.findViewById(R.id.sp_year);
        // Selects by label text; a label missing from the spinner leaves the previous selection.
        for (int i = 0; i < months.getCount(); i++) if (months.getItemAtPosition(i).equals(month)) months.setSelection(i);
        for (int i = 0; i < years.getCount(); i++) if (years.getItemAtPosition(i).equals(year)) years.setSelection(i);
        // Reset so a toast from an earlier step cannot satisfy the waits after this click.
        ShadowToast.reset();
        screen.findViewById(R.id.bt_apply).performClick();
    }

    @Test
    public void allDaysThenOneMonth() throws Exception {
        // Serial numbers start at 1, and each row carries check-in, check-out and working date.
        assertEquals("1", text(0, R.id.tv_s_no));
        assertEquals("09:05:00", text(0, R.id.tv_check_in));
        assertEquals("18:00:00", text(0, R.id.tv_check_out));
        assertEquals("2016-02-29", text(0, R.id.tv_working_date));

        apply("Mar", "2019");
        Stub.waitFor(() -> rows.getChildCount() == 2);
        // March keeps both its 1st and its 31st, so the filter covers the whole month.
        assertEquals("2019-03-01", text(0, R.id.tv_working_date));
        assertEquals("2019-03-31", text(1, R.id.tv_working_date));
    }

    @Test
    public void monthRangesAndChoices() throws Exception {
        apply("Feb", "2016");
        // The 29th counts as a February day in 2016, a leap year.
        Stub.waitFor(() -> rows.getChildCount() == 1 && "2016-02-29".equals(text(0, R.id.tv_working_date)));
        apply("Apr", "2019");
        Stub.waitFor(() -> rows.getChildCount() == 1 && "2019-04-01".equals(text(0, R.id.tv_working_date)));
        apply("Feb", "2019");
        // A month with no days gives the no-match toast, an empty list and a visible tv_msg.
        Stub.waitFor(() -> "No matching found".equals(ShadowToast.getTextOfLatestToast()));
        Stub.waitFor(() -> rows.getChildCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_msg).getVisibility());

        apply("Month", "2019");
        // Placeholders are refused at once, with no wait needed for the toast.
        assertEquals("Select month", ShadowToast.getTextOfLatestToast());
        apply("Mar", "Year");
        assertEquals("Select year", ShadowToast.getTextOfLatestToast());

        screen.onRefresh();
        assertEquals("Month", ((Spinner) screen.findViewById(R.id.sp_month)).getSelectedItem());
        assertEquals("Year", ((Spinner) screen.findViewById(R.id.sp_year)).getSelectedItem());
        Stub.waitFor(() -> rows.getChildCount() == 4);
    }
}
