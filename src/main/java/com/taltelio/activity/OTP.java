/*
 * Verifies a six-digit one-time password for the phone number passed in the launching Intent, and
 * can ask the server to send a new one. A tap on either button shows a progress dialog and
 * schedules a tagged POST three seconds later. onFinishRequest uses that tag to choose the branch.
 * On a successful verify it stores each returned user record in preferences and in userDetails,
 * then setUsers reads the users node, adds a role entry for user_name if that key is missing, and
 * gotoNext opens TaskDetails.
 */
package com.taltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;
import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelUserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTP extends CommonActivity implements View.OnClickListener {

    EditText et_otp;
    TextView tv_mobile_number, tv_new_otp, tv_verify_otp;
    Context mContext;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * Set in onClick and read later by the delayed runnable in submitOTP, so it holds the last
     * value that passed validation.
     */
    String otp = "";
    /**
     * The user fields are overwritten for each parsed row, so after a multi-row reply they hold
     * the last row's values. mobile_no is the number from the launching Intent and is what resend
     * posts.
     */
    String dept_id = "", device_id = "", mobile_number = "", user_name = "", package_type = "", mobile_no = "", role = "";
    final int maxLength = 6;
    /**
     * Request tags. The same value goes to doPostRequest and comes back in onFinishRequest or
     * onFailedRequest, where it picks the branch.
     */
    public static final int RESULT_SUBMIT_OTP = 200;
    public static final int RESULT_SUBMIT_OTP_AGAIN = 300;

    /**
     * Cleared before each parse and given one entry per object in the verify reply.
     */
    private List<ModelUserDetails> userDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mContext = this;
        cd = new ConnectionDetector(mContext);
        pd = TMPUtils.initializeProgressDialog(mContext);
        Firebase.setAndroidContext(this);

        Intent intent = getIntent();
        mobile_no = intent.getStringExtra("mobile");
        initializeView();
    }

    private void initializeView() {
        tv_mobile_number = (TextView) findViewById(R.id.tv_mobile_number);
        tv_mobile_number.setText(mobile_no);

        tv_verify_otp = (TextView) findViewById(R.id.tv_verify_otp);
        tv_new_otp = (TextView) findViewById(R.id.tv_new_otp);
        et_otp = (EditText) findViewById(R.id.et_otp);
        // Caps input at six characters, so in onClick only shorter input can fail the length
        // check.
        et_otp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et_otp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Hide the keyboard once the full OTP has been typed
                if (s.length() == 6) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_otp.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_verify_otp.setOnClickListener(this);
        tv_new_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tv_verify_otp) {
            otp = et_otp.getText().toString().trim();
            // With the filter in place, "12345" fails here and shows the field error, while
            // "123456" goes on to the connectivity check.
            if (otp.isEmpty() || otp.length() != 6) {
                et_otp.setError("Enter valid OTP");
            } else {
                // Without a connection no dialog is shown and no request is scheduled, so the user
                // can tap again.
                if (cd.isConnected()) {
                    pd.show();
                    submitOTP();
                } else {
                    TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
                }
            }
        }
        if (view == tv_new_otp) {
            if (cd.isConnected()) {
                pd.show();
                resendOTP();
            } else {
                TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    private void submitOTP() {
        Handler myHandler = new Handler();
        // The request is built and sent on the main thread after 3000 ms, and the dialog shown in
        // onClick stays up during that wait.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Map<String, String> parameters = new LinkedHashMap<>();
                // Only the code is posted. Which user it belongs to is left to whatever
                // doPostRequest sends with it.
                parameters.put("OTP", otp);
                Log.d("parameters_posted", String.valueOf(parameters.keySet()));
                setPostData(new Gson().toJson(parameters));
                doPostRequest(TMPUtils.SERVICE_URL + "VarifyOTP", RESULT_SUBMIT_OTP);
                Log.d("url_otp", TMPUtils.SERVICE_URL + "VarifyOTP");
                // Runs right after doPostRequest returns, so the dialog can close before any reply
                // arrives. onFinishRequest dismisses it again.
                pd.dismiss();
            }
        }, 3000);

    }

    private void resendOTP() {
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Map<String, String> parameters = new LinkedHashMap<>();
                parameters.put("MobileNo", mobile_no);
                Log.d("parameters_posted", String.valueOf(parameters));
                setPostData(new Gson().toJson(parameters));
                // A new code is requested by posting the mobile number to the login endpoint
                // again.
                doPostRequest(TMPUtils.SERVICE_URL + "EmployeeLogin", RESULT_SUBMIT_OTP_AGAIN);
                Log.d("url_ResendOtp", TMPUtils.SERVICE_URL + "EmployeeLogin");
                pd.dismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String result, int tag) {
        super.onFinishRequest(result, tag);
        pd.dismiss();

        if (tag == RESULT_SUBMIT_OTP) {
            // An empty JSON array means no user matched the code, so nothing is stored and no
            // navigation happens.
            if (result.equals("[]")) {
                TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
            } else {

                // The raw reply text is saved as USERID before parsing, so it is kept even if
                // parsing below fails.
                setSetting("USERID", result);
                userDetails.clear();
                try {

                    // Each array element is turned into text and kept in a map under the key "i",
                    // one map per element.
                    ArrayList mList = new ArrayList<>();
                    mList.clear();
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {


                        JSONObject ob = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("i", ob + "");

                        mList.add(map);

                    }
                    for (int i = 0; i < mList.size(); i++) {
                        // The map's text form is parsed back into an object, and the entry under
                        // "i" is parsed again to recover the original record.
                        String str = mList.get(i).toString();

                        JSONObject obbb = new JSONObject(str);
                        String demo = obbb.optString("i");
                        JSONObject ob = new JSONObject(demo);
                        dept_id = ob.optString("Dept_ID");
                        device_id = ob.optString("Device_id");
                        mobile_number = ob.optString("MOBILE_NO");
                        user_name = ob.optString("UserName");
                        package_type = ob.optString("PackageType");

                        // The preferences are written for every row, so with a two-row reply they
                        // end up with the second row's values, while userDetails gets two entries.
                        set_mem_DevIDPreference1("Device_id", device_id);
                        set_mem_DeptIDPreference1("dept_id", dept_id);
                        set_Package_typePreference1("package_type", package_type);
                        TMPUtils.set_mem_IdPreference(mContext, device_id);
                        TMPUtils.set_mem_Dept_IDPreference(mContext, dept_id);
                        TMPUtils.set_mem_NamePreference(mContext, user_name);
                        ModelUserDetails modelUserDetails = new ModelUserDetails(dept_id, device_id,
                                mobile_number, user_name, package_type);
                        userDetails.add(modelUserDetails);


                        Log.d("dataaaaParsed:", dept_id + " " + device_id + " "
                                + package_type + " " + user_name + " " + mobile_number);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
                    // Any parse failure stops here, before setUsers, so the login flag is not set
                    // and the screen stays open.
                    return;
                }

                setUsers();
            }
        }

        if (tag == RESULT_SUBMIT_OTP_AGAIN) {

            // The resend reply overwrites the same USERID setting that a verify reply uses.
            setSetting("USERID", result);
            pd.dismiss();
            TMPUtils.showToastShort(mContext, "OTP has been send to your registered mobile number");
        }

    }

    @Override
    protected void onFailedRequest(String result, String err_code, int tag) {
        super.onFailedRequest(result, err_code, tag);
        // Dismissing here covers both tags, so the dialog closes whichever request failed.
        pd.dismiss();

        if (tag == RESULT_SUBMIT_OTP) {
            TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
        }
        if (tag == RESULT_SUBMIT_OTP_AGAIN) {
            TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
        }

    }

    private void setUsers() {
        Log.d("firebase_user_url", TMPUtils.USERS_URL + ".json");
        // Reads the whole users node as JSON through its .json URL. The node's text is the literal
        // "null" when it has no children.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, TMPUtils.USERS_URL + ".json", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Firebase ref = new Firebase(TMPUtils.USERS_URL);

                // Register the user with a role entry if not yet present
                if (s.equals("null")) {
                    ref.child(user_name).child("role").setValue(role);
                    gotoNext();
                } else {
                    try {
                        // The reply's top-level keys are user names. user_name is from the last
                        // row parsed in onFinishRequest.
                        JSONObject obj = new JSONObject(s);

                        // The role entry is written only when no key matches user_name, so an
                        // existing user's entry is never rewritten. Both branches then log the
                        // user in.
                        if (!obj.has(user_name)) {
                            ref.child(user_name).child("role").setValue(role);
                            gotoNext();
                        } else {

                            gotoNext();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                System.out.println("" + volleyError);
                TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");

                pd.dismiss();
            }
        });

        // A new request queue is created on each call of setUsers.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void gotoNext() {
        // Sets the login-verified preference before TaskDetails starts. This activity is not
        // finished, so it stays below TaskDetails in the back stack.
        TMPUtils.setLoginVerifyPreferences(mContext, true);
        TMPUtils.showToastShort(mContext, "Login successful");
        startActivity(new Intent(OTP.this, TaskDetails.class));
    }

}
