/*
 * Toggles the day's attendance. The button reads CHECK IN unless a check-in is stored for today's
 * date, and a tap posts MarkAttendance with the member id, IN or OUT, and the last known position.
 * status records what was sent, so onFinishRequest can store the outcome and redraw through
 * showState. A check-in stored on an earlier date counts as not checked in, so the next tap sends
 * IN.
 */
package com.taltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.TMPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Check in, and once checked in check out, through MarkAttendance with the current position.
 */
public class AttendanceActivity extends CommonActivity implements View.OnClickListener {
    Context mContext;
    TextView tv_attendance_status, tv_check_in_out;
    public final static int RESULT_CODE = 200;
    /**
     * Set just before each request and read when the reply arrives. A second tap before the reply
     * overwrites it.
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_attendance_inc);
        mContext = this;
        initializeView();
        showState();
    }

    public void initializeView() {
        setUpDrawer("Attendance");
        tv_attendance_status = findViewById(R.id.tv_attendance_status);
        tv_check_in_out = findViewById(R.id.tv_check_in_out);
        tv_check_in_out.setOnClickListener(this);
    }

    private void showState() {
        boolean checkedIn = checkedInToday();
        tv_attendance_status.setText(checkedIn ? "Checked in on " + TMPUtils.get_check_INDatePreference(mContext) : "Not checked in");
        tv_check_in_out.setText(checkedIn ? "CHECK OUT" : "CHECK IN");
    }

    /** Today as the check-in date is stored: dd-MM-yyyy. */
    private static String today() {
        // Formats in the device's default time zone, so "today" changes at local midnight; the
        // fields are zero-padded and the year has four digits.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /** The stored check-in counts only on the day it was made. */
    private boolean checkedInToday() {
        // Both parts must hold: a flag still true from an earlier day fails the date comparison
        // and gives false.
        return TMPUtils.getCheckInVerifyPreferences(mContext) && today().equals(TMPUtils.get_check_INDatePreference(mContext));
    }

    @Override
    public void onClick(View v) {
        if (v == tv_check_in_out) {
            if (checknetwork()) {
                // IN or OUT is chosen from the stored state at tap time, not from the button
                // label.
                markAttendance(checkedInToday() ? "OUT" : "IN");
            } else {
                TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    private void markAttendance(final String inOrOut) {
        status = inOrOut;
        progressbarShow();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Read when the delayed runnable fires; without a last known fix or permission,
                // GPSTracker leaves 0 and 0, and those are sent.
                GPSTracker gps = new GPSTracker(mContext);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("UserId", TMPUtils.get_mem_IdPreference(mContext));
                params.put("Status", inOrOut);
                params.put("Lat", String.valueOf(gps.getLatitude()));
                params.put("Lon", String.valueOf(gps.getLongitude()));
                setPostData(new Gson().toJson(params));
                doPostRequest(TMPUtils.SERVICE_URL + "MarkAttendance", RESULT_CODE);
                processbarDismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        if (requestCode == RESULT_CODE) {
            // Only IN stores a date. OUT keeps the old date but clears the flag, so checkedInToday
            // returns false afterwards.
            if (status.equals("IN")) {
                TMPUtils.set_check_INDatePreference(mContext, today());
            }
            // The flag becomes true after a successful IN and false after a successful OUT.
            TMPUtils.setCheckInVerifyPreferences(mContext, status.equals("IN"));
            showState();
        }
    }

    @Override
    protected void onFailedRequest(String alert, String error, int requestCode) {
        super.onFailedRequest(alert, error, requestCode);
        TMPUtils.showToastShort(mContext, alert);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
