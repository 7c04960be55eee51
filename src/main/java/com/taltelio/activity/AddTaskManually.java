/*
 * Collects a task, customer name, mobile and location, checks them in that order, and posts them
 * as JSON to the AddWork service through CommonActivity's request helpers. Each tap marks only the
 * first empty field. When all fields are filled and a network is present, postTask builds the body
 * after a delay. When onFinishRequest gets RESULT_CODE, it shows a toast and closes the screen.
 */
package com.taltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.TMPUtils;

import java.util.LinkedHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A task that the employee adds: AddWork with the task, the customer, the customer's mobile and the location.
 */
public class AddTaskManually extends CommonActivity implements View.OnClickListener {
    Context mContext;
    TextView tv_submit;
    EditText et_task, et_cust_name, et_cust_mobile, et_location;
    /**
     * Request code given to doPostRequest and matched in onFinishRequest to tell this request's
     * reply from others.
     */
    public final static int RESULT_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_add_task_manually_inc);
        mContext = this;
        initializeView();
    }

    public void initializeView() {
        setUpDrawer("Add Task");
        et_task = findViewById(R.id.et_task);
        et_cust_name = findViewById(R.id.et_cust_name);
        et_cust_mobile = findViewById(R.id.et_cust_mobile);
        et_location = findViewById(R.id.et_location);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_submit) {
            // Checks stop at the first field that is empty after trim. A task of "  " marks only
            // et_task, even if every other field is empty too.
            if (et_task.getText().toString().trim().isEmpty()) {
                et_task.setError("Enter task");
            } else if (et_cust_name.getText().toString().trim().isEmpty()) {
                et_cust_name.setError("Enter customer name");
            } else if (et_cust_mobile.getText().toString().trim().isEmpty()) {
                et_cust_mobile.setError("Enter customer mobile number");
            } else if (et_location.getText().toString().trim().isEmpty()) {
                et_location.setError("Enter location");
            } else if (checknetwork()) {
                postTask();
            } else {
                netInfo(mContext);
            }
        }
    }

    private void postTask() {
        progressbarShow();
        // The map is built when the runnable fires 3000 ms later, so the field texts are read
        // then, not at tap time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so the JSON keys go out in the order they
                // are put here.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // Department and device ids come from stored preferences, with "" as the default
                // when none is stored.
                params.put("Dept_ID", get_mem_DeptIDPreference1("dept_id", ""));
                params.put("Device_id", get_mem_DevIDPreference1("Device_id", ""));
                params.put("Work", et_task.getText().toString().trim());
                params.put("Custname", et_cust_name.getText().toString().trim());
                params.put("CustMobileNo", et_cust_mobile.getText().toString().trim());
                params.put("Location", et_location.getText().toString().trim());
                setPostData(new Gson().toJson(params));
                doPostRequest(TMPUtils.SERVICE_URL + "AddWork", RESULT_CODE);
                processbarDismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        // Other request codes get only the superclass handling.
        if (requestCode == RESULT_CODE) {
            TMPUtils.showToastShort(mContext, "Task added successfully");
            finish();
        }
    }

    @Override
    protected void onFailedRequest(String alert, String error, int requestCode) {
        super.onFailedRequest(alert, error, requestCode);
        // A failed request toasts the alert text and the screen stays open, so the entered values
        // remain for another try.
        TMPUtils.showToastShort(mContext, alert);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
