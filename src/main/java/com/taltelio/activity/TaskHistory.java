/*
 * Lets a user pick a from/to date range, fetches that range's visit history from a web service,
 * and lists the records in a searchable RecyclerView under a navigation drawer. The from-date
 * picker fills start_date and final_start_date. The to-date picker only opens once a start date
 * exists, and picking a date starts a delayed POST through the inherited doPostRequest. The reply
 * comes back in onFinishRequest under RESULT_CODE; each JSON element becomes a ModelTaskHistory in
 * taskHistories, and setUpHistoryDeatilsData binds that list to a fresh adapter. The search box
 * filters through that adapter once it exists.
 */
package com.taltelio.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.adapter.TaskHistoryDetailsAdapter;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelTaskHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that handles its own clicks and drawer menu selections; network calls and their
 * callbacks come from CommonActivity.
 */
public class TaskHistory extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    ImageView iv_back, iv_menu, iv_profile_photo;
    TextView tv_header, tv_msg;
    EditText et_start_date, et_end_date, et_search;
    /**
     * Request code passed to doPostRequest; onFinishRequest only parses responses that carry this
     * code.
     */
    public static final int RESULT_CODE = 200;
    Context mContext;
    CardView cv_search, cv_start_date, cv_end_date;
    ProgressDialog pd;
    TextView tv_comp_name, tv_user_name;
    NavigationView navigationView;
    DrawerLayout drawer;
    TaskHistoryDetailsAdapter taskHistorydetailsAdapter;
    /**
     * Scratch values shared by both date pickers; each click reloads them from c, so every picker
     * opens on the date the activity was created.
     */
    private int Year, Month, Day;
    ConnectionDetector cd;
    /**
     * Empty until a from date is picked; the to-date click checks for this empty value to refuse
     * opening, and the to-date picker parses it to set its earliest selectable day.
     */
    String start_date="";
    Calendar c;
    RecyclerView rv_history_task;
    /**
     * Both final_ dates hold the displayed text of the date fields and are converted again for the
     * request in downloadHistory.
     */
    String final_start_date="";
    String final_end_date="";
    /**
     * Cleared and refilled on every successful response; the adapter is built over this same list
     * instance.
     */
    List<ModelTaskHistory> taskHistories=new ArrayList<ModelTaskHistory>();
    String employee_id="";
    String  task_id="", task_name="", task_description="", task_date="", task_status="";

    /**
     * Per-record scratch fields, overwritten for every array element while parsing a response and
     * then copied into a ModelTaskHistory.
     */
    String dealer_address="",
    dealer_id="",
    dealer_mobile_no="",
    dealer_name="",
    demand_quotation="",
    dept_id="",
    device_id="",
    is_active="",
    others="",
    quotations="",
    remarks="",
    updated_date="",
    work_assign="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before setContentView so the layout inflated next already
        // uses it; attachBaseContext supplies the wrapper that applies it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_task_history_inc);
        mContext = this;
        cd = new ConnectionDetector(mContext);
        // A single progress dialog is reused: shown when a download starts and dismissed in both
        // onFinishRequest and onFailedRequest.
        pd = TMPUtils.initializeProgressDialog(mContext);
        c = Calendar.getInstance();
        initializeView();
    }

    /**
     * Binds views, wires the drawer toggle and listeners, and prepares the RecyclerView; the
     * adapter is attached later, once data arrives.
     */
    public void initializeView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list keeps menu icons in their own colours instead of the theme tint.
        navigationView.setItemIconTintList(null);
        View navHeader = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) navHeader.findViewById(R.id.iv_profile_photo);
        tv_comp_name = (TextView) navHeader.findViewById(R.id.tv_comp_name);
        tv_user_name = (TextView) navHeader.findViewById(R.id.tv_user_name);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        // This screen is reached from the drawer, so the menu icon is shown and the back arrow
        // hidden.
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Task History");
        cv_search = (CardView) findViewById(R.id.cv_search);
        cv_start_date = (CardView) findViewById(R.id.cv_start_date);
        cv_end_date = (CardView) findViewById(R.id.cv_end_date);
        et_start_date = (EditText) findViewById(R.id.et_start_date);
        et_end_date = (EditText) findViewById(R.id.et_end_date);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Reads the full field text, lowercased with the device locale, so the adapter
                // receives the whole current query on every keystroke.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // the adapter exists only once history has been loaded
                if (taskHistorydetailsAdapter != null) {
                    taskHistorydetailsAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        rv_history_task = (RecyclerView) findViewById(R.id.rv_task_history);

        // Vertical list with the default add, remove and move animations.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_history_task.setLayoutManager(layoutManager);
        rv_history_task.setItemAnimator(new DefaultItemAnimator());

        tv_msg = (TextView) findViewById(R.id.tv_msg);

        iv_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        et_start_date.setOnClickListener(this);
        et_end_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks are independent ifs, but a view equals at most one of these fields, so each
        // click runs at most one branch.
        if (view == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (view == et_start_date) {
            // Reset to the creation-time calendar each time, so the picker opens on that date
            // rather than the last selection.
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based, so one is added; a pick of 5 March
                            // 2024 yields "5-3-2024" before TMPUtils reformats it.
                            start_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                            start_date = TMPUtils.getFormattedDOB(start_date);
                            et_start_date.setText(TMPUtils.getFormattedDOB(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                            // Taken from the field text, not from start_date, so the request uses
                            // exactly what the user sees.
                            final_start_date=et_start_date.getText().toString().trim();

                            Log.d("start_date",start_date);
                        }
                    }, Year, Month, Day);
            // Dates later than the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (view == et_end_date) {
            // The to-date picker needs a parsed start date for its lower bound, so it stays closed
            // until a from date is chosen.
            if (start_date.equals("")) {
                TMPUtils.showToastShort(mContext, "Select from date");
            } else {
                Year = c.get(Calendar.YEAR);
                Month = c.get(Calendar.MONTH);
                Day = c.get(Calendar.DAY_OF_MONTH);

                // Reads start_date back with the day, short-month-name and year pattern so it can
                // become the picker's minimum.
                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yyyy");
                Date dateObj = null;
                try {
                    dateObj = curFormater.parse(start_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Picking the to date is what triggers the download; there is no separate search
                // button.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                et_end_date.setText(TMPUtils.getFormattedDOB(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                                // Without a connection nothing is requested and the progress
                                // dialog stays hidden; only the end date field updates.
                                if (cd.isConnected()) {
                                    pd.show();

                                    downloadHistory();

                                }
                                // Assigned after downloadHistory returns, but the request body is
                                // built three seconds later in the posted runnable, so it already
                                // sees this value.
                                final_end_date=et_end_date.getText().toString().trim();
                            }
                        }, Year, Month, Day);
                // The earliest selectable end date is the chosen start date, keeping the range
                // ordered from start to end.
                datePickerDialog.getDatePicker().setMinDate(dateObj.getTime());
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        }

        if (view == iv_back) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply the default font configured in onCreate
        // to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Hides the soft keyboard before navigating, using whichever view currently holds focus;
        // with no focused view nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Navigation for the chosen item is handled by CommonActivity; this screen then closes its
        // drawer from the start edge.
        CommonActivity.openNavDrawer(item.getItemId(), mContext);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the request body and posts it after a three-second delay on the main thread's
     * Handler; the caller has already shown the progress dialog.
     */
    public  void downloadHistory() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A LinkedHashMap keeps insertion order, so the JSON fields are serialized in the
                // order they are put here.
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("DealerID", TMPUtils.get_Dealer_IdPreference(mContext));
                map.put("Dept_ID", "" + TMPUtils.get_mem_Dept_IDPreference(mContext));
                map.put("Device_ID", "" + TMPUtils.get_mem_IdPreference(mContext));
                // Both dates are converted from their display form by TMPUtils before sending.
                map.put("FromDate", "" + TMPUtils.getFormattedDates_new(final_start_date));
                map.put("ToDate", "" + TMPUtils.getFormattedDates_new(final_end_date));
                map.put("IsActive", "1");

                Log.d("parameters_posted", String.valueOf(map));
                Gson son = new Gson();
                String postd = son.toJson(map);
                // The body is stored first because doPostRequest sends the body held by
                // setPostData.
                setPostData(postd);

                // The reply arrives in onFinishRequest, or in onFailedRequest on failure, tagged
                // with RESULT_CODE.
                doPostRequest(TMPUtils.SERVICE_URL + "CallHistoryDetails", RESULT_CODE);
                Log.d("url_CallHistoryDetails", TMPUtils.SERVICE_URL + "CallHistoryDetails");

            }
        }, 3000);

    }
    /**
     * Creates a new adapter over taskHistories on every load, passing tv_msg along; with an empty
     * list it only shows the message view.
     */
    private void setUpHistoryDeatilsData() {

        if (taskHistories.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            // The "task" argument and tv_msg are handed to the adapter, which receives the message
            // view alongside the list it filters.
            taskHistorydetailsAdapter = new TaskHistoryDetailsAdapter(mContext, R.layout.listbar_task_history_new, taskHistories, "task", tv_msg);
            rv_history_task.setAdapter(taskHistorydetailsAdapter);
            taskHistorydetailsAdapter.notifyDataSetChanged();

        } else {
            // An empty result, or a parse failure before the first record, leaves the list empty
            // and shows tv_msg.
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs for every finished request; the progress dialog is dismissed first, whatever the
     * request code.
     */
    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        pd.dismiss();
        if (requestCode == RESULT_CODE) {
            // Saves the raw response text under the "USERID" setting key before parsing.
            setSetting("USERID", response);


            // Cleared before parsing so results from an earlier range are not mixed in.
            taskHistories.clear();

            try {
                ArrayList<HashMap<String, String>> products = null;
                products = new ArrayList<HashMap<String, String>>();
                products.clear();

                // The response is expected to be a JSON array of objects; anything else throws and
                // reaches the catch block.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each element is kept as its JSON text under key "i".
                    map.put("i", json + "");

                    products.add(map);
                }
                for (int i = 0; i < products.size(); i++) {
                    HashMap<String, String> e = products.get(i);
                    String jsonString = e.toString();
                    // HashMap.toString gives text like {i={"DealerName":"..."}}; Android's
                    // JSONObject parser accepts unquoted keys and '=' as a key separator, so "i"
                    // can be read back as a string.
                    JSONObject product = new JSONObject(jsonString);
                    String result = product.optString("i");

                    JSONObject json = new JSONObject(result);

                    // optString returns an empty string for absent keys, so a record with missing
                    // fields still becomes a model.
                    dealer_address = json.optString("DealerAddress");

                    dealer_id = json.optString("DealerID");
                    dealer_mobile_no = json.optString("DealerMobileNo");
                    dealer_name = json.optString("DealerName");
                    demand_quotation = json.optString("DemandQuatation");
                    dept_id = json.optString("Dept_ID");
                    device_id = json.optString("Device_ID");
                    is_active = json.optString("IsActive");
                    others = json.optString("Others");
                    quotations = json.optString("Quatation");
                    remarks = json.optString("Remarks");
                    updated_date = json.optString("UpdateDate");
                    work_assign = json.optString("WorkAssign");



                    Log.d("dataaaaParsed:", dealer_address + "\n" + dealer_id + "\n" + dealer_mobile_no + "\n" + dealer_name + "\n" + demand_quotation + "\n" + dept_id + "\n" + device_id + "\n" + is_active + "\n" + others + "\n" + quotations + "\n" + remarks + "\n" + updated_date + "\n" + work_assign);

                    // The model is filled from the scratch fields read for this element.
                    ModelTaskHistory modelTaskHistory=new ModelTaskHistory( dealer_address,
                             dealer_id,
                             dealer_mobile_no,
                             dealer_name,
                             demand_quotation,
                             dept_id,
                             device_id,
                             is_active,
                             others,
                             quotations,
                             remarks,
                             updated_date,
                             work_assign);
                    modelTaskHistory.setDealer_address(dealer_address);
                    modelTaskHistory.setDealer_id(dealer_id);
                    modelTaskHistory.setDealer_mobile_no(dealer_mobile_no);
                    modelTaskHistory.setDealer_name(dealer_name);
                    modelTaskHistory.setDemand_quotation(demand_quotation);
                    modelTaskHistory.setDept_id(dept_id);
                    modelTaskHistory.setDevice_id(device_id);
                    modelTaskHistory.setIs_active(is_active);
                    modelTaskHistory.setOthers(others);
                    modelTaskHistory.setQuotations(quotations);
                    modelTaskHistory.setRemarks(remarks);
                    modelTaskHistory.setUpdated_date(updated_date);
                    modelTaskHistory.setWork_assign(work_assign);

                    // Records keep the order of the response array.
                    taskHistories.add(modelTaskHistory);

                }
            } catch (Exception e) {
                // A failure keeps any records parsed before it, shows a toast, and still falls
                // through to the list setup below.
                e.printStackTrace();
                TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
            }

            // Outside the try, so the view is refreshed on both success and parse failure.
            setUpHistoryDeatilsData();
        }
    }

    @Override
    protected void onFailedRequest(String response, String method, int requestCode) {
        // Only the progress dialog is dismissed here; the list and message view keep their
        // previous state.
        super.onFailedRequest(response, method, requestCode);
        pd.dismiss();
    }

    /**
     * Non-cancelable success message whose OK button dismisses the alert and the shared progress
     * dialog.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle("Message");
        builder1.setCancelable(false);
        builder1.setMessage("Your task is submitted successfully");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pd.dismiss();
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        // The positive button exists only after show(), so its text colour is set afterwards.
        Button okBT = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(Color.BLACK);
    }

    /**
     * Same dialog as above with a failure message; OK again dismisses both the progress dialog and
     * the alert.
     */
    private void showSuccessDialogFalse() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle("Message");
        builder1.setCancelable(false);
        builder1.setMessage("Something getting wrong.Please try again");
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pd.dismiss();
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        Button okBT = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(Color.BLACK);
    }
}
