/*
 * Lets the user pick a task from a spinner, see that task's date, location and customer, and post
 * a work status with remarks. onCreate reads the GPS position, builds the views and queues a
 * delayed POST for the task list. Its response fills the spinner; each selection stores
 * selected_task_id and queues a second POST for that task's report, which fills the form fields.
 * Submitting checks the radio group and the remarks, posts the status, then shows a success dialog
 * that clears the form and offers an image upload. Every request reaches onFinishRequest with its
 * own request code, which picks the parsing branch.
 */
package com.taltelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelTaks;
import com.taltelio.model.ModelUserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own click listener, spinner selection listener and drawer item listener, so
 * each of those callbacks is routed through the overrides below.
 */
public class TaskUpdate extends CommonActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, NavigationView.OnNavigationItemSelectedListener {

    Context mContext;

    TMPUtils tputils;
    /**
     * Backing list of the spinner adapter; each task-list response appends one MyObject per task,
     * and every TaskAdapter built holds this same list.
     */
    ArrayList<MyObject> myArrayList;
    EditText et_task_select, et_location, et_meet_with, et_remarks;
    GPSTracker gps;
    RadioButton rb_completed, rb_partially_completed, rb_incomplted, rb_status;
    RadioGroup rg_work_status;
    ConnectionDetector cd;
    ProgressDialog pd;

    //Define header and its object
    TextView tv_header, tv_date, tv_submit, tv_add_manually;
    ImageView iv_back, iv_menu;
    DrawerLayout drawer;
    private List<ModelUserDetails> userDetails;
    private ArrayList<ModelUserDetails> arraylist;
    CommonActivity commonActivity;
    ModelUserDetails user_Details;
    NavigationView navigationView;
    //Declare user profile and navigation controlls
    ImageView iv_profile_photo;
    TextView tv_comp_name, tv_user_name;
    /**
     * These three codes are passed to doPostRequest and come back in onFinishRequest, where they
     * choose how the response is parsed.
     */
    public static final int RESULT_CODE_DOWNLOAD_TASK = 200;
    private final int RESULT_CODE_CITY = 300;
    private final int RESULT_TASK_UPDATE = 500;
    private String mPostData;
    Button btn_submit;
    /**
     * Submit_Data captures these values and the PostTaskDetails runnable reads them three seconds
     * later, so later edits to the form before it fires are not picked up.
     */
    String task = "", location = "", work_status = "", remarks = "", latlng = "";
    /**
     * Read once in onCreate and never refreshed here, so they hold the position known at screen
     * creation.
     */
    double latitude = 0, longitude = 0;
    ProgressDialog progressDialog;
    int selected_status;
    Spinner spinner_task;
    String device_id = "", dept_id = "";

    TextView tv_remarks, tv_work_status, work_id, work_name;
    List<ModelUserDetails> listData = new ArrayList<>();
    /**
     * Set on each spinner selection; sent as WorkID in the report and status requests and passed
     * to UploadImage as an extra.
     */
    String selected_task_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before setContentView so that the views inflated by the
        // layout pick it up through the wrapped context.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_task_update_inc);

        mContext = this;

        tputils = new TMPUtils();

        pd = TMPUtils.initializeProgressDialog(mContext);

        cd = new ConnectionDetector(mContext);

        gps = new GPSTracker(mContext);

        // Position is sampled once here; Submit_Data later combines these two values into latlng.
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();

        // Must run before downloadTaskData because it loads dept_id and device_id from
        // preferences, and every request body is built from them.
        initializeView();


        hideSoftKeyboard();

        // Only queues the request; the spinner is filled later, in onFinishRequest under
        // RESULT_CODE_DOWNLOAD_TASK.
        downloadTaskData();

    }

    public void initializeView() {

       arraylist = new ArrayList<>();
        arraylist.add((ModelUserDetails) userDetails);


        //Initialize user profile and other controlls
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle keeps the drawer state in sync; the drawer is actually opened from the
        // iv_menu click instead of an action bar icon.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);


        // The profile header is inflated into the navigation view at runtime, so its views are
        // looked up on headerLayout rather than on the activity.
        View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) headerLayout.findViewById(R.id.iv_profile_photo);
        tv_comp_name = (TextView) headerLayout.findViewById(R.id.tv_comp_name);
        tv_user_name = (TextView) headerLayout.findViewById(R.id.tv_user_name);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Back is hidden and the menu icon shown, so on this screen the drawer is the way to
        // navigate away.
        iv_back.setVisibility(View.GONE);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_add_manually = (TextView) findViewById(R.id.tv_add_manually);
        tv_header.setText("Task Update");

        spinner_task = (Spinner) findViewById(R.id.spinner_task);
        spinner_task.setOnItemSelectedListener(this);
        et_task_select = (EditText) findViewById(R.id.et_task_select);
        et_location = (EditText) findViewById(R.id.et_location);
        et_meet_with = (EditText) findViewById(R.id.et_meet_with);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        rg_work_status = (RadioGroup) findViewById(R.id.rg_work_status);
        rb_completed = (RadioButton) findViewById(R.id.rb_completed);
        rb_partially_completed = (RadioButton) findViewById(R.id.rb_partially_completed);
        rb_incomplted = (RadioButton) findViewById(R.id.rb_incomplted);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        appendStr();

        // Both ids come from stored preferences; an empty string is used when nothing is stored,
        // and that empty value is then sent in every request.
        dept_id = get_mem_DeptIDPreference1("dept_id", "");
        device_id = get_mem_DevIDPreference1("Device_id", "");
        Log.d("jhgb_id", dept_id + device_id);


        myArrayList = new ArrayList<>();

        btn_submit.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_add_manually.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);

    }

    /**
     * Compares the clicked view by reference against the stored fields; the checks are independent
     * ifs, so only the branch for the matching view runs.
     */
    @Override
    public void onClick(View v) {

        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }

        if (v == iv_back) {
            finish();
        }

        if (v == tv_submit) {
            Submit_Data();
        }

        if (v == tv_add_manually) {

            Intent i = new Intent(TaskUpdate.this, AddTaskManually.class);
            startActivity(i);

        }


    }

    /**
     * Builds each label from two HTML font spans so the label text and its trailing asterisk get
     * different colors; the two marked fields are exactly the ones Submit_Data requires.
     */
    public void appendStr() {

        tv_work_status = (TextView) findViewById(R.id.tv_work_status);
        String str_work_status = "<font color=#3F51B5>Work Status</font> <font color=#f0051e>*</font>";
        tv_work_status.setText(Html.fromHtml(str_work_status));

        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        String str_remarks = "<font color=#3F51B5>Remarks</font> <font color=#f0051e>*</font>";
        tv_remarks.setText(Html.fromHtml(str_remarks));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font while layouts are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because TaskAdapter.getItem returns the MyObject stored at that position.
        MyObject picked = (MyObject) parent.getItemAtPosition(position);
        task = picked.getTask_Name();

        Toast.makeText(mContext, task, Toast.LENGTH_SHORT).show();
        // The picked task becomes the selected one and its details are fetched
        selected_task_id = picked.getTask_ID();
        // Spinner also reports its initial selection after an adapter is set, so the first task's
        // report is fetched without a tap.
        downloadTaskLocation();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Hides the keyboard, lets CommonActivity.openNavDrawer act on the item id, closes the drawer,
     * and returns true so the item is treated as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // close the keyboard first.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        CommonActivity.openNavDrawer(item.getItemId(), mContext);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Shows progress and posts the task-list request after a 3000 ms delay on a Handler made on
     * the calling thread; every filter except department and device is sent blank.
     */
    public void downloadTaskData() {
        progressbarShow();
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            public void run() {

                // LinkedHashMap keeps insertion order, so Gson writes the JSON keys in the order
                // they are put here.
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

                parameters.put("Dept_ID", dept_id);
                parameters.put("Device_id", device_id);
                parameters.put("Others", "");
                parameters.put("ToDate", "");
                parameters.put("WorkID", "");
                parameters.put("WorkStatus", "");
                parameters.put("fromDate", "");

                Log.d("work_dropdown", String.valueOf(parameters));


                // Without a connection no request is made; netInfo tells the user and the spinner
                // stays empty.
                if (checknetwork()) {

                    Gson gson = new Gson();
                    // The JSON body is stored with setPostData first, then doPostRequest is given
                    // the endpoint and the code onFinishRequest will receive.
                    setPostData(gson.toJson(parameters));

                    doPostRequest(TMPUtils.SERVICE_URL + "WordIDForDropDown", RESULT_CODE_DOWNLOAD_TASK);

                    Log.d("url_gettask", TMPUtils.SERVICE_URL + "WordIDForDropDown");
                    processbarDismiss();
                } else {
                    netInfo(mContext);
                    processbarDismiss();
                }

                processbarDismiss();

            }

        };

        mHandler.postDelayed(mRunnable, 3000);


    }

    /**
     * Same body as the task-list request except WorkID, sent to workReport under RESULT_CODE_CITY;
     * selected_task_id is read when the runnable runs, so if task A then task B is picked within 3
     * s both queued requests carry B's id.
     */
    public void downloadTaskLocation() {
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            public void run() {

                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

                parameters.put("Dept_ID", dept_id);
                parameters.put("Device_id", device_id);
                parameters.put("Others", "");
                parameters.put("ToDate", "");
                parameters.put("WorkID", selected_task_id);
                parameters.put("WorkStatus", "");
                parameters.put("fromDate", "");

                Log.d("parameters_get", String.valueOf(parameters));

                if (checknetwork()) {

                    Gson gson = new Gson();
                    setPostData(gson.toJson(parameters));
                    doPostRequest(TMPUtils.SERVICE_URL + "workReport", RESULT_CODE_CITY);
                    Log.d("url_gettask", TMPUtils.SERVICE_URL + "workReport");

                    processbarDismiss();
                } else {
                    netInfo(mContext);
                    processbarDismiss();
                }
                processbarDismiss();
            }

        };
        mHandler.postDelayed(mRunnable, 3000);
    }

    /**
     * Validates the radio group first and the remarks second; with both empty, only the "Select
     * work status" toast appears.
     */
    public void Submit_Data() {
        work_status = "";
        // getCheckedRadioButtonId returns -1 when nothing is checked; findViewById then gives
        // null, getText throws, the catch swallows it, and work_status stays "" so the toast
        // branch runs.
        selected_status = rg_work_status.getCheckedRadioButtonId();
        rb_status = (RadioButton) findViewById(selected_status);

        try {
            work_status = rb_status.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        remarks = et_remarks.getText().toString().trim();
        // Joins the two coordinates with a space, for example 12.5 and 77.25 give "12.5 77.25".
        latlng = latitude + " " + longitude;

        if (!work_status.isEmpty() && !work_status.equals("") && !work_status.equals("null")) {

            if (!remarks.isEmpty() && !remarks.equals("") && !remarks.equals("null")) {
                PostTaskDetails();

            } else {
                et_remarks.setError("Remarks should not be empty");
            }
        } else {
            TMPUtils.showToastShort(mContext, "Select work status");
        }

    }

    /**
     * Posts the chosen status with the remarks sent as Others and the selected task as WorkID; the
     * map is built when the runnable runs, three seconds after the call.
     */
    public void PostTaskDetails() {
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            public void run() {

                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

                parameters.put("Dept_ID", dept_id);
                parameters.put("Device_id", device_id);
                parameters.put("Others", remarks);
                parameters.put("ToDate", "");
                parameters.put("WorkID", selected_task_id);
                // Maps the radio button's label text to a numeric code by exact string match, for
                // example "Completed" becomes "1"; a label matching none of the three leaves
                // WorkStatus out of the body.
                if (work_status.equals("Completed")) {

                    parameters.put("WorkStatus", "1");
                } else {
                    if (work_status.equals("Pratially Completed")) {
                        parameters.put("WorkStatus", "2");
                    } else {
                        if (work_status.equals("Incompleted")) {
                            parameters.put("WorkStatus", "3");
                        }
                    }

                }
                parameters.put("fromDate", "");

                Log.d("parameters_posted", String.valueOf(parameters));

                if (checknetwork()) {
                    // This dialog stays up until onFinishRequest, onFailedRequest or the success
                    // dialog's OK dismisses it.
                    pd.show();
                    Gson gson = new Gson();
                    setPostData(gson.toJson(parameters));

                    doPostRequest(TMPUtils.SERVICE_URL + "workStatusUpdate", RESULT_TASK_UPDATE);

                    Log.d("url_gettask", TMPUtils.SERVICE_URL + "workStatusUpdate");
                } else {
                    netInfo(mContext);
                    processbarDismiss();
                }

                processbarDismiss();
            }
        };

        mHandler.postDelayed(mRunnable, 3000);
    }


    /**
     * Dispatches on requestCode; each branch stores the raw response with setSetting under
     * "USERID" before parsing it.
     */
    @Override
    protected void onFinishRequest(final String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        processbarDismiss();
        if (requestCode == RESULT_CODE_DOWNLOAD_TASK) {

            Log.d("response_dropdown", response);
            setSetting("USERID", response);

            try {

                ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

                dataList.clear();

                // The response must be a JSON array; anything else throws here and ends in the
                // catch's toast with nothing added to the spinner.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonOfferDataObject = jsonArray.getJSONObject(i);

                    final HashMap<String, String> map = new HashMap<String, String>();

                    // Each object is stored as its JSON text under key "i" in a one-entry map.
                    map.put("i", "" + jsonOfferDataObject);

                    dataList.add(map);

                }

                for (int i = 0; i < dataList.size(); i++) {
                    // Each entry wraps one task object as a string under the key "i"
                    final HashMap<String, String> map = dataList.get(i);
                    // map.toString() yields text like {i={...}}; org.json's lenient parser accepts
                    // the unquoted key and the '=' separator, and optString("i") returns the inner
                    // object's JSON, which is parsed again.
                    String item = map.toString();

                    final ModelTaks modelTaks = new ModelTaks();

                    JSONObject offerObject = new JSONObject(item);

                    final String offers_string = offerObject.optString("i");

                    JSONObject itemsdata = new JSONObject(offers_string);


                    String work = itemsdata.optString("Work");
                    String workid = itemsdata.optString("workID");
                    // Overwritten on each pass, so after the loop the stored work_id is the last
                    // task's workID.
                    set_Work_IDPreference1("work_id", workid);
                    Log.d("work_id", workid);

                    modelTaks.setTask_id(itemsdata.optString("workID"));
                    modelTaks.setTask_name(itemsdata.optString("Work"));

                    myArrayList.add(new MyObject(itemsdata.optString("workID"), itemsdata.optString("Work")));

                    // A new adapter is set on every pass over the same growing list; with 3 tasks,
                    // 3 adapters are set and the last one shows all 3 rows.
                    TaskAdapter taskAdapter = new TaskAdapter(TaskUpdate.this, myArrayList);

                    spinner_task.setAdapter(taskAdapter);


                }

            } catch (Exception e) {

                e.printStackTrace();
                TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");

            }
        }

        // Fills the date, location and customer fields from each report object; if several objects
        // arrive, the last one's values stay on screen.
        if (requestCode == RESULT_CODE_CITY) {

            Log.d("response_city", response);
            setSetting("USERID", response);

            try {

                ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

                dataList.clear();

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonOfferDataObject = jsonArray.getJSONObject(i);

                    final HashMap<String, String> map = new HashMap<String, String>();

                    map.put("i", "" + jsonOfferDataObject);

                    dataList.add(map);

                }

                for (int i = 0; i < dataList.size(); i++) {
                    // Each entry wraps one task report object as a string under the key "i"
                    final HashMap<String, String> map = dataList.get(i);
                    String item = map.toString();

                    JSONObject offerObject = new JSONObject(item);

                    final String offers_string = offerObject.optString("i");

                    JSONObject itemsdata = new JSONObject(offers_string);


                    String Createby = itemsdata.optString("Createby");
                    String Custname = itemsdata.optString("Custname");
                    String Dept_ID = itemsdata.optString("Dept_ID");
                    String Device_id = itemsdata.optString("Device_id");
                    String ETA = itemsdata.optString("ETA");
                    String Location = itemsdata.optString("Location");
                    String Others = itemsdata.optString("Others");
                    String Work = itemsdata.optString("Work");
                    String WorkDate = itemsdata.optString("WorkDate");
                    String WorkID = itemsdata.optString("WorkID");
                    String WorkStatus = itemsdata.optString("WorkStatus");
                    // The report's creator is kept in preferences under "Createby", overwritten
                    // for each object.
                    set_Created_By_Preference1("Createby", Createby);
                    tv_date.setText(itemsdata.optString("WorkDate"));
                    et_location.setText(itemsdata.optString("Location"));
                    et_meet_with.setText(itemsdata.optString("Custname"));
                    Log.d("dataaaaParsed:", Createby + " " + Custname + " " + Dept_ID + " " + Device_id + " " + ETA + " " + Location + " " + Others + " " + Work + " " + WorkDate + " " + WorkID + " " + WorkStatus);
                }

            } catch (Exception e) {

                e.printStackTrace();
                TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");

            }
        }
        // The success dialog is shown for any response delivered to this branch; the body is only
        // stored, not inspected.
        if (requestCode == RESULT_TASK_UPDATE) {
            setSetting("USERID", response);
            pd.dismiss();

            showSuccessDialog();

        }
    }

    /**
     * Clears both progress indicators so a failed request does not leave the screen blocked; any
     * user message comes from the superclass.
     */
    @Override
    protected void onFailedRequest(String response, String errorCode, int requestCode) {
        super.onFailedRequest(response, errorCode, requestCode);
        processbarDismiss();
        pd.dismiss();
    }

    /**
     * Not cancelable, so only OK closes it; OK clears the remarks and status so the form is ready
     * for the next task, then asks about an image upload.
     */
    private void showSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Message");
        builder.setCancelable(false);
        builder.setMessage("Your task is submitted successfully");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pd.dismiss();
                dialogInterface.dismiss();
                et_remarks.setText("");
                rb_completed.setChecked(false);
                rb_incomplted.setChecked(false);
                rb_partially_completed.setChecked(false);
                // Unchecking a button leaves the group's checked id on it; clear that too.
                rg_work_status.clearCheck();
                showDialogForImageUpload();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
        // The dialog's buttons exist only after show(), so the text color is set afterwards.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Same layout as the success dialog, but its message text is read from
     * TMPUtils.getGenericPreferences.
     */
    private void showSuccessDialogFalse() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Message");
        builder.setCancelable(false);
        builder.setMessage(TMPUtils.getGenericPreferences(mContext));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pd.dismiss();
                dialogInterface.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * YES opens UploadImage with the selected task id; NO opens AttendanceActivity with reverse
     * transition animations; this activity is not finished in either case.
     */
    private void showDialogForImageUpload(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Information");
        builder.setCancelable(false);
        builder.setMessage("Are you want to upload image for this task ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(TaskUpdate.this, UploadImage.class);
                i.putExtra("selected_task_id",selected_task_id);
                startActivity(i);
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(mContext,AttendanceActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Spinner adapter over the MyObject list; since BaseAdapter's drop-down view defaults to
     * getView, the same row layout serves the closed spinner and its list.
     */
    private class TaskAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<MyObject> data;
        private LayoutInflater inflater;

        public TaskAdapter(Activity a, ArrayList<MyObject> d) {
            this.activity = a;
            this.data = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id because MyObject has no numeric id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when given one; inflating with a null parent means the row
            // root's layout parameters are not applied.
            View vi = convertView;

            if (vi == null) {
                vi = inflater.inflate(R.layout.task_spinner, null);
            }

            // The row's text views are held in activity fields, which are overwritten with each
            // row built.
            work_id = (TextView) vi.findViewById(R.id.task_id);
            work_name = (TextView) vi.findViewById(R.id.task_name);


            MyObject object = data.get(position);
            work_id.setText(String.valueOf(object.getTask_ID()));
            work_name.setText(object.getTask_Name());
            // The selected state is what allows a marquee-ellipsized TextView to scroll long
            // names, when the row layout sets that mode.
            work_name.setSelected(true);

            return vi;
        }
    }


    /**
     * Immutable pair of a task's workID and its Work name as sent by the task-list response.
     */
    private class MyObject {
        private String task_id;
        private String task_name;

        MyObject(String id, String name) {
            this.task_id = id;
            this.task_name = name;
        }

        public String getTask_ID() {
            return task_id;
        }

        public String getTask_Name() {
            return task_name;
        }
    }

    /**
     * Writes one string into the private "TMPPreference1" store; apply() commits to memory at once
     * and writes to disk in the background.
     */
    public void set_mem_Work_Preference(String key, String value) {
        SharedPreferences settings = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes to the same "TMPPreference1" store in the same way as set_mem_Work_Preference.
     */
    public void set_mem_Work_ID_Preference(String key, String value) {
        SharedPreferences settings = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Opens TaskHistory on top of this activity without finishing it.
     */
    private void gotoHistoryActivity() {
        Intent intent = new Intent(mContext, TaskHistory.class);
        startActivity(intent);

    }

}
