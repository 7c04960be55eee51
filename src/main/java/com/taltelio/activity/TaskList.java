/*
 * Shows a task list fetched from a remote service, with a navigation drawer, a refresh button and
 * an empty-list message. onCreate builds the views, reads the department and device ids from
 * preferences and then calls downloadListData. After a three-second delay, that method posts the
 * ids as JSON to the CallingList endpoint through the inherited doPostRequest. The overridden
 * onFinishRequest parses the JSON array reply into ModelCallingList entries in callingLists and
 * hands them to setUpTaskListData for the RecyclerView. onResume refreshes localTime, which each
 * new adapter receives.
 */
package com.taltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.adapter.TaskListAdapter;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelCallingList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TaskList extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    Context mContext;
    ProgressDialog pd;
    ImageView iv_refresh, iv_menu, iv_back, iv_profile_photo;
    TextView tv_header, tv_msg, tv_comp_name, tv_user_name;
    RecyclerView rv_task_list;
    TaskListAdapter taskListAdapter;
    private String mPostData;
    /**
     * Request code passed to doPostRequest; onFinishRequest only parses replies carrying this
     * code.
     */
    public final static int RESULT_CODE = 200;
    DrawerLayout drawer;
    NavigationView navigationView;
    ConnectionDetector cd;
    /**
     * Filled from preferences in initializeView and sent unchanged as request parameters; they
     * stay empty strings if nothing was saved.
     */
    String   device_ids="",dept_ids="",localTime="";
    /**
     * Scratch fields overwritten for every parsed record, so after a response they hold the values
     * of the last record.
     */
    String area="",dealer_add="",dealer_id="",dealer_mobile_no="",dealer_name="",dept_id="",device_id ="",is_active="",region="";


    /**
     * Cleared at the start of each handled response, so a refresh replaces the entries instead of
     * appending to them.
     */
    List<ModelCallingList> callingLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured here, and attachBaseContext wraps the context so that
        // inflated views use it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_task_list_inc);
        mContext = this;
        cd = new ConnectionDetector(mContext);
        pd = TMPUtils.initializeProgressDialog(mContext);
        initializeView();
        // Must follow initializeView, because the request reads dept_ids and device_ids, which are
        // set there.
        downloadListData();
    }

    public void initializeView() {
        // Falls back to an empty string when the preference is missing, which is then posted as
        // is.
        dept_ids =  get_mem_DeptIDPreference1("dept_id", "");
        device_ids = get_mem_DevIDPreference1("Device_id", "");

        Log.d("getting data :", dept_ids + " : " + device_ids);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = header.findViewById(R.id.iv_profile_photo);
        tv_comp_name = header.findViewById(R.id.tv_comp_name);
        tv_user_name = header.findViewById(R.id.tv_user_name);
        iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_refresh.setVisibility(View.VISIBLE);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Task List");
        rv_task_list = findViewById(R.id.rv_task_list);
        rv_task_list.setLayoutManager(new LinearLayoutManager(this));
        rv_task_list.setItemAnimator(new DefaultItemAnimator());
        tv_msg = findViewById(R.id.tv_msg);
        iv_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Independent checks; a view matches at most one of the three fields.
        if (v == iv_menu){
            drawer.openDrawer(navigationView);
        }
        if (v == iv_refresh){
            downloadListData();
        }
        if (v == iv_back){
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 24-hour clock, so 2:05:09 pm is stored as "14:05:09"; this runs on every return to the
        // foreground, and adapters built later get the newest value.
        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
        Date now = Calendar.getInstance().getTime();
        localTime = sdfDate.format(now);
        TMPUtils.setCallingEndTime(mContext,localTime);

        Log.d("localTime", localTime);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Hides the soft keyboard before moving to another screen, if any view has focus.
        View view = TaskList.this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) TaskList.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The shared helper in CommonActivity chooses the destination from the menu item id.
        CommonActivity.openNavDrawer(item.getItemId(), mContext);
        ((DrawerLayout) TaskList.this.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    private void setUpTaskListData(){
        // On an empty list only the message is shown and no new adapter is set.
        if (callingLists.size() > 0){
            tv_msg.setVisibility(View.GONE);
            // A fresh adapter is built on every successful load, so it picks up the current
            // localTime.
            taskListAdapter = new TaskListAdapter(mContext,R.layout.listbar_task_list,callingLists,"task",tv_msg,device_ids,dept_ids,localTime);
            rv_task_list.setAdapter(taskListAdapter);
            taskListAdapter.notifyDataSetChanged();
        }else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    public void downloadListData() {
        progressbarShow();
        // A Handler with no looper argument posts to the thread that creates it, here the UI
        // thread, so the request starts on that thread after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so ids "3" and "A1" become
                // {"Dept_ID":"3","Device_ID":"A1","IsActive":"1"}.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("Dept_ID",dept_ids);
                params.put("Device_ID",device_ids);
                params.put("IsActive","1");

                Log.d("parameters_posted", "" + (params));
                if (checknetwork()) {
                    setPostData(new Gson().toJson(params));
                    doPostRequest(TMPUtils.SERVICE_URL + "CallingList", RESULT_CODE);
                    Log.d("url_register", TMPUtils.SERVICE_URL + "CallingList");
                    processbarDismiss();
                } else {
                    // Without a network no request is sent, and the list keeps whatever it showed
                    // before.
                    netInfo(mContext);
                    processbarDismiss();
                }
                processbarDismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        if (requestCode == RESULT_CODE) {
            // The raw reply text is stored under the USERID setting before parsing.
            setSetting("USERID", response);
            callingLists.clear();
            try {
                final List<Map<String, String>> list = new ArrayList<>();
                list.clear();
                // The reply must be a JSON array of objects; anything else throws and reaches the
                // catch below.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    final Map<String, String> m_li = new HashMap<>();
                    // Each object is stored as JSON text under key "i" and parsed again in the
                    // second loop.
                    m_li.put("i", String.valueOf(object));
                    list.add(m_li);
                }
                for (int j = 0; j < list.size(); j++) {
                    // HashMap.toString gives text like {i={...}}, which org.json reads as an
                    // object with key i; optString then returns the inner object as text for the
                    // next line.
                    String dat = (list.get(j)).toString();
                    String data = new JSONObject(dat).optString("i");
                    JSONObject jsonObj = new JSONObject(data);
                    // optString returns an empty string for a missing key, so absent fields become
                    // "" instead of failing the parse.
                    area = jsonObj.optString("Area");
                    dealer_add = jsonObj.optString("DealerAddress");
                    dealer_id = jsonObj.optString("DealerID");
                    dealer_mobile_no = jsonObj.optString("DealerMobileNo");
                    dealer_name = jsonObj.optString("DealerName");
                    dept_id = jsonObj.optString("Dept_ID");
                    device_id = jsonObj.optString("Device_ID");
                    is_active = jsonObj.optString("IsActive");
                    region = jsonObj.optString("Region");
                    Log.d("dataaaaParsed:", area + "\n" + dealer_add + "\n"+ dealer_id + "\n" + dealer_mobile_no + "\n" + dealer_name + "\n" + dept_id + "\n" + device_id + "\n" + is_active + "\n" + region + " "  + String.valueOf(new GPSTracker(mContext).getLatitude()) + "\n" + String.valueOf(new GPSTracker(mContext).getLongitude()));
                    // Overwritten for every record, so the preference ends with the last dealer's
                    // id.
                    TMPUtils.set_Dealer_IdPreference(mContext, dealer_id);
                    ModelCallingList modelCallingList = new ModelCallingList(area, dealer_add, dealer_id, dealer_mobile_no, dealer_name, dept_id, device_id, is_active, region);
                    modelCallingList.setArea(area);
                    modelCallingList.setDealer_address(dealer_add);
                    modelCallingList.setDealer_id(dealer_id);
                    modelCallingList.setDealer_mobile_number(dealer_mobile_no);
                    modelCallingList.setDealer_name(dealer_name);
                    modelCallingList.setDepartment_id(dept_id);
                    modelCallingList.setDevice_id(device_id);
                    modelCallingList.setIs_active(is_active);
                    modelCallingList.setRegion(region);
                    callingLists.add(modelCallingList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
            }
            // Runs whether or not parsing succeeded, switching between the list and the empty
            // message.
            setUpTaskListData();
        }
    }

    @Override
    protected void onFailedRequest(String tag, String failure_msg, int requestCode) {
        super.onFailedRequest(tag, failure_msg, requestCode);
        // The progress dialog is hidden and callingLists is not changed, so the previous list
        // stays visible.
        processbarDismiss();
    }
}
