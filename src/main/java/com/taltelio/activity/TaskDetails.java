/*
 * Fetches the employee's tasks from workReport and shows each JSON object as a TaskDetailsAdapter
 * row. The request goes out on create and again on each onRestart, after a 3000 ms delay, with
 * department and device ids and an empty WorkID. onFinishRequest rebuilds taskDetails and sets a
 * new adapter, passing the last known position along. tv_msg shows when the list comes back empty
 * or the request fails.
 */
package com.taltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
public class TaskDetails extends CommonActivity {
    Context mContext;
    TextView tv_msg;
    RecyclerView rv_task_list;
    public final static int RESULT_CODE = 200;
    /**
     * Shared between the parse and the adapter; it is cleared and refilled on each response, and a
     * new adapter is set each time.
     */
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

    /** Back on My Tasks (after adding a task, an upload or attendance), the list is loaded again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        downloadTaskDetails();
    }

    public void initializeView() {
        setUpDrawer("My Tasks");
        rv_task_list = findViewById(R.id.rv_task_list);
        rv_task_list.setLayoutManager(new LinearLayoutManager(this));
        tv_msg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void downloadTaskDetails() {
        progressbarShow();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("Dept_ID", get_mem_DeptIDPreference1("dept_id", ""));
                params.put("Device_id", get_mem_DevIDPreference1("Device_id", ""));
                params.put("WorkID", "");
                // The network is checked when the runnable fires. Without one, only netInfo runs
                // and the rows already shown stay.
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
                // The body must be a JSON array. An object or unparsable text throws, is caught
                // below, and leaves the list empty or partly filled.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject task = jsonArray.getJSONObject(i);
                    // optString gives "" for a missing key, so a task lacking, for example,
                    // CustMobileNo still becomes a row.
                    taskDetails.add(new ModelTaskDetails(task.optString("Custname"), task.optString("Location"), task.optString("Work"),
                            task.optString("WorkID"), task.optString("WorkDate"), task.optString("AssFlag"), task.optString("CustMobileNo")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The position is read when the reply arrives and is 0,0 without a fix.
            GPSTracker gps = new GPSTracker(mContext);
            tv_msg.setVisibility(taskDetails.isEmpty() ? View.VISIBLE : View.GONE);
            rv_task_list.setAdapter(new TaskDetailsAdapter(mContext, R.layout.listbar_task_details, taskDetails, "task", gps.getLongitude(), gps.getLatitude()));
        }
    }

    @Override
    protected void onFailedRequest(String alert, String error, int requestCode) {
        super.onFailedRequest(alert, error, requestCode);
        // On failure the message shows, but rows from an earlier response stay in the list.
        tv_msg.setVisibility(View.VISIBLE);
    }
}
