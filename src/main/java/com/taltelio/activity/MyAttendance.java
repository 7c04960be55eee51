/*
 * Shows the signed-in user's attendance records in a list, fetched by POST from the AttendanceList
 * service, with a navigation drawer and month and year spinners to narrow the results. On start
 * and on pull-to-refresh it asks for all records using placeholder dates. The Apply button checks
 * both spinners and then asks only for the chosen month, sent as that month's first and last day.
 * Both requests go through CommonActivity's setPostData and doPostRequest after a 3-second delay,
 * and onFinishRequest tells their responses apart by request id. Parsed records replace the
 * contents of the shared attendanceList, which showData passes to a new ViewAttendanceAdapter.
 */
package com.taltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.adapter.ViewAttendanceAdapter;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelAttendanceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyAttendance extends CommonActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    ConnectionDetector cd;
    Context mContext;
    TextView tv_user_name, tv_comp_name, tv_header, tv_msg;
    ImageView iv_profile_photo, iv_back, iv_menu;
    NavigationView navigationView;
    RecyclerView rv_history;
    /**
     * sel_month and sel_year hold the spinner text captured by submitValue and later read by the
     * delayed filter request; user_ids stays empty here and is passed unchanged to the adapter.
     */
    String user_ids = "", sel_month = "", sel_month_pos = "", sel_year = "";
    /**
     * Request ids passed to doPostRequest and compared in onFinishRequest to choose how a response
     * is handled; only the first two are sent from this class.
     */
    public static final int RESULT_CODE_ATTENDANCE_LIST = 200;
    public static final int RESULT_CODE_FILTERED_ATTENDANCE_LIST = 300;
    public static final int RESULT_CODE_SUBMIT_FEEDBACK = 500;
    ProgressDialog pDialog;
    Spinner sp_year, sp_month;
    Button bt_apply;
    SwipeRefreshLayout pullto_refresh_layout;
    ViewAttendanceAdapter adapterViewAttendance;
    /**
     * Shared backing list for the RecyclerView, cleared and refilled on every successful list or
     * filter response.
     */
    List<ModelAttendanceList> attendanceList = new ArrayList<ModelAttendanceList>();
    ArrayAdapter<String> emp_category_month, emp_category_year;
    /**
     * Scratch fields overwritten for each parsed record before it is copied into a model object;
     * only the last record's values remain afterwards.
     */
    String s_no = "", machine_id = "", login_time = "", logout_time = "", date = "", applied_date = "", flag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The default font is set up before setContentView so that the views inflated next,
        // through the wrapped context from attachBaseContext, pick it up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        setContentView(R.layout.activity_my_attendance_inc);

        mContext = MyAttendance.this;
        cd = new ConnectionDetector(mContext);
        // The progress dialog must exist before any request runs, because both request paths call
        // pDialog.show and every response path dismisses it.
        pDialog = TMPUtils.initializeProgressDialog(mContext);

        initializeView();

        // Connectivity is checked here and again inside the delayed runnable, since the connection
        // can drop during the 3-second wait.
        if (cd.isConnected()) {
            downloadAttendanceList();
        } else {
            TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
    }


    private void initializeView() {
        pullto_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.pullto_refresh_layout);
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor, R.color.dark_pink);
        pullto_refresh_layout.setOnRefreshListener(this);
        pullto_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links drawer open and close events to the drawer state; syncState aligns its
        // indicator with whether the drawer starts open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null turns off tinting, so menu icons appear in their own colours.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) headerView.findViewById(R.id.iv_profile_photo);

        tv_comp_name = (TextView) headerView.findViewById(R.id.tv_comp_name);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // This screen shows the menu icon in place of a back arrow, so the drawer is the way to
        // move elsewhere.
        iv_back.setVisibility(View.GONE);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Attendance List");

        sp_month = (Spinner) findViewById(R.id.sp_month);

        List<String> list_month = new ArrayList<>();
        // Position 0 is a placeholder that submitValue rejects; positions 1 to 12 are the month
        // labels that filteredAttendanceList matches by exact text.
        list_month.add("Month");
        list_month.add("Jan");
        list_month.add("Feb");
        list_month.add("Mar");
        list_month.add("Apr");
        list_month.add("May");
        list_month.add("Jun");
        list_month.add("Jul");
        list_month.add("Aug");
        list_month.add("Sep");
        list_month.add("Oct");
        list_month.add("Nov");
        list_month.add("Dec");

        emp_category_month = new ArrayAdapter<>(MyAttendance.this, android.R.layout.simple_spinner_item, list_month);
        emp_category_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_month.setAdapter(emp_category_month);

        sp_year = (Spinner) findViewById(R.id.sp_year);
        List<String> list_year = new ArrayList<>();
        // Position 0 is a placeholder, and every other entry is a four-digit year that
        // filteredAttendanceList parses as an int for the February leap-year check.
        list_year.add("Year");
        list_year.add("2019");
        list_year.add("2018");
        list_year.add("2017");
        list_year.add("2016");
        list_year.add("2015");
        list_year.add("2014");
        list_year.add("2013");
        list_year.add("2012");
        list_year.add("2011");
        list_year.add("2010");
        list_year.add("2009");
        list_year.add("2008");
        list_year.add("2007");
        list_year.add("2006");
        list_year.add("2005");
        emp_category_year = new ArrayAdapter<>(MyAttendance.this, android.R.layout.simple_spinner_item, list_year);
        emp_category_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_year.setAdapter(emp_category_year);

        rv_history = (RecyclerView) findViewById(R.id.rv_history);
        rv_history.setLayoutManager(new LinearLayoutManager(mContext));
        rv_history.setItemAnimator(new DefaultItemAnimator());

        tv_msg = (TextView) findViewById(R.id.tv_msg);

        bt_apply = (Button) findViewById(R.id.bt_apply);

        // Both clicks go to onClick, which tells them apart by comparing view references.
        iv_menu.setOnClickListener(this);
        bt_apply.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        // Resetting both spinners to their placeholders makes the refreshed list match the
        // unfiltered request that follows.
        sp_month.setSelection(0);
        sp_year.setSelection(0);
        // The swipe indicator is stopped at once; during the fetch the progress dialog shows
        // instead, once the delayed runnable runs.
        pullto_refresh_layout.setRefreshing(false);
        downloadAttendanceList();
    }

    @Override
    public void onClick(View view) {
        if (view == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (view == bt_apply) {
            submitValue();
        }
    }

    private void downloadAttendanceList() {

        // A Handler built without a Looper argument uses the calling thread's Looper, so the
        // runnable runs on the UI thread and can touch the dialog and views.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Placeholder dates mean "no month filter"
                Map<String, String> hmParam = new LinkedHashMap<String, String>();
                hmParam.put("UserId", TMPUtils.get_mem_IdPreference(mContext));
                // Both keys carry the same 1900-01-01 value instead of a date range; the request
                // body is, for example, {"UserId":"42","Month":"1900-01-01","Year":"1900-01-01"},
                // with keys in insertion order because of LinkedHashMap.
                hmParam.put("Month", "1900-01-01");
                hmParam.put("Year", "1900-01-01");

                Log.d("parameter_posted : ", String.valueOf(hmParam));

                if (cd.isConnected()) {
                    pDialog.show();

                    Gson gson = new Gson();
                    String json = gson.toJson(hmParam);
                    // The body must be stored before doPostRequest is called, because the request
                    // is sent with whatever data setPostData last held.
                    setPostData(json);

                    doPostRequest(TMPUtils.SERVICE_URL + "AttendanceList", RESULT_CODE_ATTENDANCE_LIST);
                    Log.d("url_getAtt_list :", TMPUtils.SERVICE_URL + "AttendanceList");
                } else {
                    TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
                }
            }
        }, 3000);


    }

    /**
     * Captures the spinner values into fields first, because the request runs later in a delayed
     * runnable that reads those fields, not the spinners.
     */
    private void submitValue() {
        sel_month = sp_month.getSelectedItem().toString().trim();
        sel_month_pos = String.valueOf(sp_month.getSelectedItemPosition());
        sel_year = sp_year.getSelectedItem().toString().trim();

        // Both placeholder checks must pass before any request is made; this guarantees sel_month
        // is a month label and sel_year a numeric year when filteredAttendanceList runs.
        if (sp_month.getSelectedItem().toString().trim().equals("Month") || sp_month.getSelectedItem().toString().trim().equalsIgnoreCase("Month")) {
            TMPUtils.showToastShort(mContext, "Select month");
        } else if (sp_year.getSelectedItem().toString().trim().equals("Year") || sp_year.getSelectedItem().toString().trim().equalsIgnoreCase("Year")) {
            TMPUtils.showToastShort(mContext, "Select year");
        } else {
            if (cd.isConnected()) {
                // The dialog is shown before the 3-second delay here, unlike the unfiltered path,
                // which shows it inside the runnable.
                pDialog.show();
                filteredAttendanceList();
            } else {
                TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
            }
        }
    }


    private void filteredAttendanceList() {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // "Month" carries the first day of the chosen month, "Year" its last day
                Map<String, String> hmParam = new LinkedHashMap<String, String>();
                hmParam.put("UserId", TMPUtils.get_mem_IdPreference(mContext));

                // Each month label maps to its two-digit number; for Mar with year 2017 this sets
                // Month to 2017-03-01.
                if (sel_month.equals("Jan")) {
                    hmParam.put("Month", sel_year + "-01-01");
                } else if (sel_month.equals("Feb")) {
                    hmParam.put("Month", sel_year + "-02-01");
                } else if (sel_month.equals("Mar")) {
                    hmParam.put("Month", sel_year + "-03-01");
                } else if (sel_month.equals("Apr")) {
                    hmParam.put("Month", sel_year + "-04-01");
                } else if (sel_month.equals("May")) {
                    hmParam.put("Month", sel_year + "-05-01");
                } else if (sel_month.equals("Jun")) {
                    hmParam.put("Month", sel_year + "-06-01");
                } else if (sel_month.equals("Jul")) {
                    hmParam.put("Month", sel_year + "-07-01");
                } else if (sel_month.equals("Aug")) {
                    hmParam.put("Month", sel_year + "-08-01");
                } else if (sel_month.equals("Sep")) {
                    hmParam.put("Month", sel_year + "-09-01");
                } else if (sel_month.equals("Oct")) {
                    hmParam.put("Month", sel_year + "-10-01");
                } else if (sel_month.equals("Nov")) {
                    hmParam.put("Month", sel_year + "-11-01");
                } else if (sel_month.equals("Dec")) {
                    hmParam.put("Month", sel_year + "-12-01");
                }

                // The end date is the month's last day; for Apr 2018 it gives 2018-04-30.
                if (sel_month.equals("Jan")) {
                    hmParam.put("Year", sel_year + "-01-31");
                } else if (sel_month.equals("Feb")) {
                    int year = Integer.parseInt(sel_year);
                    // Gregorian rule: 2016 is divisible by 4 and not by 100, so it is a leap year
                    // and gives 2016-02-29, while 2019 gives 2019-02-28; parseInt does not fail
                    // because the Year placeholder was rejected earlier.
                    boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                    hmParam.put("Year", sel_year + (leapYear ? "-02-29" : "-02-28"));
                } else if (sel_month.equals("Mar")) {
                    hmParam.put("Year", sel_year + "-03-31");
                } else if (sel_month.equals("Apr")) {
                    hmParam.put("Year", sel_year + "-04-30");
                } else if (sel_month.equals("May")) {
                    hmParam.put("Year", sel_year + "-05-31");
                } else if (sel_month.equals("Jun")) {
                    hmParam.put("Year", sel_year + "-06-30");
                } else if (sel_month.equals("Jul")) {
                    hmParam.put("Year", sel_year + "-07-31");
                } else if (sel_month.equals("Aug")) {
                    hmParam.put("Year", sel_year + "-08-31");
                } else if (sel_month.equals("Sep")) {
                    hmParam.put("Year", sel_year + "-09-30");
                } else if (sel_month.equals("Oct")) {
                    hmParam.put("Year", sel_year + "-10-31");
                } else if (sel_month.equals("Nov")) {
                    hmParam.put("Year", sel_year + "-11-30");
                } else if (sel_month.equals("Dec")) {
                    hmParam.put("Year", sel_year + "-12-31");
                }

                Log.d("parameter_posted : ", String.valueOf(hmParam));

                // No connectivity check is done inside this runnable; submitValue checked it
                // before the delay.
                Gson gson = new Gson();
                String json = gson.toJson(hmParam);
                setPostData(json);

                doPostRequest(TMPUtils.SERVICE_URL + "AttendanceList", RESULT_CODE_FILTERED_ATTENDANCE_LIST);
                Log.d("url_getAtt_list :", TMPUtils.SERVICE_URL + "AttendanceList");
            }
        }, 3000);



    }

    @Override
    protected void onFinishRequest(String result, int requestId) {
        super.onFinishRequest(result, requestId);
        // Dismissed before branching, so the dialog closes whatever the request id or the parse
        // outcome.
        pDialog.dismiss();

        if (requestId == RESULT_CODE_ATTENDANCE_LIST) {

            // The raw response text is handed to setSetting under the key user_id before parsing.
            setSetting("user_id", result);
            // Clearing first makes each response replace the list instead of adding to it.
            attendanceList.clear();

            try {
                ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();
                formList.clear();
                // The response must be a JSON array of objects; anything else throws and ends up
                // in the catch, which shows the error toast.
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    HashMap<String, String> formula = new HashMap<String, String>();
                    // Each record is stored as text under the single key i, and below the map's
                    // toString form is parsed back into a JSONObject to get the record again.
                    formula.put("i", "" + json_data);
                    formList.add(formula);
                }

                for (int i = 0; i < formList.size(); i++) {

                    HashMap<String, String> hm = formList.get(i);
                    String strDate = hm.toString();
                    JSONObject jobj = new JSONObject(strDate);
                    String dateJObjStr = jobj.optString("i");
                    JSONObject dateJObj = new JSONObject(dateJObjStr);

                    // optString returns an empty string for a missing key, so a record without
                    // INTIME, for example, still produces a model with an empty login time.
                    s_no = dateJObj.optString("Sno");
                    login_time = dateJObj.optString("INTIME");
                    logout_time = dateJObj.optString("OUTTIME");
                    date = dateJObj.optString("ATTENDANCEDATE");


                    ModelAttendanceList modelAttendanceList = new ModelAttendanceList(s_no, login_time, logout_time, date);
                    modelAttendanceList.setS_no(s_no);
                    modelAttendanceList.setLogin_time(login_time);
                    modelAttendanceList.setLogout_time(logout_time);
                    modelAttendanceList.setDate(date);
                    attendanceList.add(modelAttendanceList);
                    // showData runs after each record is added, so the adapter is rebuilt once per
                    // record and the last call shows the full list.
                    showData();
                }

            } catch (Exception e) {
                e.printStackTrace();
                TMPUtils.showToastShort(mContext,"Something getting wrong. Please try again !!!");
            }
        }

        if (requestId == RESULT_CODE_FILTERED_ATTENDANCE_LIST) {

            setSetting("user_id", result);
            attendanceList.clear();

            // An empty array is checked as exact text before parsing; only this form skips the
            // loop and shows the no-match message.
            if (result.equals("[]")) {
                TMPUtils.showToastShort(mContext, "No matching found");
                tv_msg.setVisibility(View.VISIBLE);
                // The list was already cleared above, so notifying the existing adapter, if one
                // was ever created, refreshes the display from the now empty list.
                if (adapterViewAttendance != null) adapterViewAttendance.notifyDataSetChanged();
            } else {
                try {
                    ArrayList<HashMap<String, String>> formList = new ArrayList<HashMap<String, String>>();
                    formList.clear();
                    JSONArray jArray = new JSONArray(result);

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        HashMap<String, String> formula = new HashMap<String, String>();
                        formula.put("i", "" + json_data);
                        formList.add(formula);
                    }

                    for (int i = 0; i < formList.size(); i++) {

                        HashMap<String, String> hm = formList.get(i);
                        String strDate = hm.toString();
                        JSONObject jobj = new JSONObject(strDate);
                        String dispositionJObjStr = jobj.optString("i");
                        JSONObject dispositionJObj = new JSONObject(dispositionJObjStr);

                        s_no = dispositionJObj.optString("Sno");
                        login_time = dispositionJObj.optString("INTIME");
                        logout_time = dispositionJObj.optString("OUTTIME");
                        date = dispositionJObj.optString("ATTENDANCEDATE");

                        ModelAttendanceList modelAttendanceList = new ModelAttendanceList(s_no, login_time, logout_time, date);
                        modelAttendanceList.setS_no(s_no);
                        modelAttendanceList.setLogin_time(login_time);
                        modelAttendanceList.setLogout_time(logout_time);
                        modelAttendanceList.setDate(date);
                        attendanceList.add(modelAttendanceList);
                        showData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TMPUtils.showToastShort(mContext,"Something getting wrong. Please try again !!!");
                }
            }
        }

        // Handles a response for the feedback request id, logging the raw text and confirming with
        // a toast.
        if (requestId == RESULT_CODE_SUBMIT_FEEDBACK) {
            Log.d("response_feedback : ", result);
            setSetting("user_id", result);
            pDialog.dismiss();
            TMPUtils.showToastShort(mContext, "Data posted successfully");


        }
    }

    @Override
    protected void onFailedRequest(String status, String body, int requestId) {
        super.onFailedRequest(status, body, requestId);
        pDialog.dismiss();
        TMPUtils.showToastShort(mContext,"Something getting wrong. Please try again !!!");
    }

    private void showData() {
        // A non-empty list gets a new adapter each time; the empty branch hides the RecyclerView
        // and shows the message instead.
        if (attendanceList.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterViewAttendance = new ViewAttendanceAdapter(mContext, R.layout.list_item_view_attendance, attendanceList, "ViewAttendance", user_ids);
            rv_history.setAdapter(adapterViewAttendance);
            // Also stops the pull-to-refresh indicator in case a refresh gesture is still showing
            // it.
            pullto_refresh_layout.setRefreshing(false);
            adapterViewAttendance.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
            rv_history.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply the default font set up in
        // onCreate to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The focused view, if any, supplies the window token needed to hide the soft keyboard
        // before the screen changes.
        View view = MyAttendance.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Navigation for the chosen menu id is left to openNavDrawer in CommonActivity; the drawer
        // is then closed from its start edge, and returning true marks the item as handled.
        openNavDrawer(menuItem.getItemId(), mContext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
