package com.taltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Check in, and once checked in check out, through MarkAttendance with the current position.
 */
public class AttendanceActivity extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    Context mContext;
    ImageView iv_menu, iv_back;
    TextView tv_header, tv_attendance_status, tv_check_in_out;
    DrawerLayout drawer;
    NavigationView navigationView;
    ConnectionDetector cd;
    public final static int RESULT_CODE = 200;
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
        cd = new ConnectionDetector(mContext);
        initializeView();
        showState();
    }

    public void initializeView() {
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Attendance");
        tv_attendance_status = findViewById(R.id.tv_attendance_status);
        tv_check_in_out = findViewById(R.id.tv_check_in_out);
        iv_menu.setOnClickListener(this);
        tv_check_in_out.setOnClickListener(this);
    }

    private void showState() {
        boolean checkedIn = TMPUtils.getCheckInVerifyPreferences(mContext);
        tv_attendance_status.setText(checkedIn ? "Checked in on " + TMPUtils.get_check_INDatePreference(mContext) : "Not checked in");
        tv_check_in_out.setText(checkedIn ? "CHECK OUT" : "CHECK IN");
    }

    @Override
    public void onClick(View v) {
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (v == tv_check_in_out) {
            if (cd.isConnected()) {
                markAttendance(TMPUtils.getCheckInVerifyPreferences(mContext) ? "OUT" : "IN");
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
            if (status.equals("IN")) {
                TMPUtils.set_check_INDatePreference(mContext, new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            }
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

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        CommonActivity.openNavDrawer(item.getItemId(), mContext);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
