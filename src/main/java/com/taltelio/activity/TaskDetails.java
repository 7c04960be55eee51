package com.taltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.adapter.TaskDetailsAdapter;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelTaskDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The logged-in employee's tasks from workReport, one TaskDetailsAdapter row each.
 */
public class TaskDetails extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    Context mContext;
    ImageView iv_menu, iv_back;
    TextView tv_header, tv_msg;
    RecyclerView rv_task_list;
    DrawerLayout drawer;
    NavigationView navigationView;
    public final static int RESULT_CODE = 200;
    List<ModelTaskDetails> taskDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_task_list_inc);
        mContext = this;
        initializeView();
        downloadTaskDetails();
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
        tv_header.setText("My Tasks");
        rv_task_list = findViewById(R.id.rv_task_list);
        rv_task_list.setLayoutManager(new LinearLayoutManager(this));
        tv_msg = findViewById(R.id.tv_msg);
        iv_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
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

    public void downloadTaskDetails() {
        progressbarShow();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("Dept_ID", get_mem_DeptIDPreference1("dept_id", ""));
                params.put("Device_id", get_mem_DevIDPreference1("Device_id", ""));
                params.put("WorkID", "");
                if (checknetwork()) {
                    setPostData(new Gson().toJson(params));
                    doPostRequest(TMPUtils.SERVICE_URL + "workReport", RESULT_CODE);
                } else {
                    netInfo(mContext);
                }
                processbarDismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        if (requestCode == RESULT_CODE) {
            taskDetails.clear();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject task = jsonArray.getJSONObject(i);
                    taskDetails.add(new ModelTaskDetails(task.optString("Custname"), task.optString("Location"), task.optString("Work"),
                            task.optString("WorkID"), task.optString("WorkDate"), task.optString("AssFlag"), task.optString("CustMobileNo")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GPSTracker gps = new GPSTracker(mContext);
            tv_msg.setVisibility(taskDetails.isEmpty() ? View.VISIBLE : View.GONE);
            rv_task_list.setAdapter(new TaskDetailsAdapter(mContext, R.layout.listbar_task_details, taskDetails, "task", gps.getLongitude(), gps.getLatitude()));
        }
    }

    @Override
    protected void onFailedRequest(String alert, String error, int requestCode) {
        super.onFailedRequest(alert, error, requestCode);
        tv_msg.setVisibility(View.VISIBLE);
    }
}
