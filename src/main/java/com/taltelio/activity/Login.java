/*
 * Entry screen that requires both location permissions, skips straight to TaskDetails when a saved
 * login flag is set, and otherwise asks for a 10-digit mobile number. Sign-in posts the number as
 * JSON to the EmployeeLogin service through the request helpers of CommonActivity, and a "Success"
 * reply opens the OTP screen with the number attached. Without both permissions, it requests them,
 * and onRequestPermissionsResult either recreates the activity to rerun this check or finishes it.
 */
package com.taltelio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;

import java.util.LinkedHashMap;

/**
 * <h1>This is activity class is used to login register user</h1>
 */
public class Login extends CommonActivity implements View.OnClickListener {
    Context mContext;
    EditText et_mobile_number, et_password;
    TextView tv_signin;
    ConnectionDetector cd;
    /**
     * Cap on the password field's length, enforced by an input filter and used as the point where
     * the keyboard closes.
     */
    final int maxLength = 20;
    /**
     * Used both by the input filter and by the validation in onClick, so the field can never hold
     * more than 10 characters and must hold exactly 10 to submit.
     */
    final int maxLengthMobileNo = 10;
    String password = "", mobile_no = "";
    String IMEINo = "";
    /**
     * Request code that tells onFinishRequest and onFailedRequest that a reply belongs to the
     * EmployeeLogin call.
     */
    public final static int RESULT_CODE_FOR_OTP = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fine and coarse location must be granted; if either is missing, the screen is not
        // built and the permissions are requested instead.
        if ((ContextCompat.checkSelfPermission(Login.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            // The return stops the layout from being set up on an activity that is already
            // finishing.
            if (TMPUtils.getLoginVerifyPreferences(Login.this)) {
                startActivity(new Intent(Login.this, TaskDetails.class));
                finish();
                return;
            }
            setContentView(R.layout.activity_login);
            mContext = this;
            IMEINo = TMPUtils.getdeviceid(mContext);
            cd             = new ConnectionDetector(mContext);
            Log.d("imei", IMEINo);
            initializeView();
        } else {
            // Request code 1; the answer arrives in onRequestPermissionsResult, and no layout is
            // set while the dialog is pending.
            ActivityCompat
                    .requestPermissions(
                            Login.this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                            }, 1);
            Log.e("Attendance1", "Permission is revoked");
        }
    }

    /**
     * Shows the sign-in screen once both location permissions are granted; a refusal closes the app.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Two results are expected because two permissions were requested; a cancelled dialog
        // delivers an empty array and also finishes the activity. recreate() runs onCreate again,
        // and the permission check then passes.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        } else {
            finish();
        }
    }
    /**
     * This method is for find the viewid;
     */
    private void initializeView() {
        tv_signin = (TextView) findViewById(R.id.tv_signin);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        InputFilter[] FilterArray = new InputFilter[1];
        // The LengthFilter rejects any character beyond the tenth, including pasted text.
        FilterArray[0] = new InputFilter.LengthFilter(maxLengthMobileNo);
        et_mobile_number.setFilters(FilterArray);
        et_mobile_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Typing the tenth digit hides the keyboard, because the length filter makes 10
                // the last possible length.
                if (s.length() == maxLengthMobileNo) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_mobile_number.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_password = (EditText) findViewById(R.id.et_password);
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        et_password.setFilters(fArray);
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Same behaviour for the password: reaching 20 characters closes the keyboard.
                if (s.length() == maxLength) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_signin.setOnClickListener(this);
    }

    /**
     * This method is for set some listener
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (view == tv_signin) {
            mobile_no = et_mobile_number.getText().toString().trim();
            // Only a trimmed length of exactly 10 is accepted; for example, 9 digits shows the
            // field error instead of sending a request.
            if (!mobile_no.isEmpty() && mobile_no.length() == maxLengthMobileNo) {
                if (cd.isConnected()) {
                    // The progress bar shown here is dismissed in submitData's delayed runnable
                    // right after the request starts, and again when the reply or failure arrives.
                    processbarShow();
                    submitData();
                } else {
                    TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
                }
            } else {
                et_mobile_number.setError("Enter valid mobile number");
            }

        }
    }

    /**
     * This method is for initiate the webservice method.
     */
    private void submitData() {

        // The request is started 3000 ms after the tap, on the main thread's handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap m_data = new LinkedHashMap();
                m_data.put("MobileNo", mobile_no);
                Log.d("parameters_posted", String.valueOf(m_data));
                // setPostData must precede doPostRequest so that the request carries the body
                // {"MobileNo":"<number>"}.
                setPostData((new Gson().toJson(m_data)));
                doPostRequest(TMPUtils.SERVICE_URL + "EmployeeLogin",
                        RESULT_CODE_FOR_OTP);
                Log.d("url_login", TMPUtils.SERVICE_URL + "EmployeeLogin");
                processbarDismiss();
            }
        }, 3000);

    }

    /**
     * This method is for on finsih request
     *
     * @param response
     * @param requestCode
     */
    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        processbarDismiss();
        if (requestCode == RESULT_CODE_FOR_OTP) {
            // Only the exact string "Success" continues to OTP entry; any other reply text shows
            // the "not existing" toast.
            if (response.equals("Success")) {
                setSetting("USERID", response);
                TMPUtils.showToastShort(mContext, "OTP has been send to your registered mobile number");
                Intent intent = new Intent(mContext, OTP.class);
                // The OTP screen receives the typed number under the "mobile" key.
                intent.putExtra("mobile", mobile_no);
                mContext.startActivity(intent);

            } else {
                TMPUtils.showToastShort(mContext, "Mobile number not existing");
            }

        }
    }

    /**
     * This method is for failed response
     *
     * @param response
     * @param reasonPhrase
     * @param requestCode
     */
    @Override
    protected void onFailedRequest(String response, String reasonPhrase, int requestCode) {
        super.onFailedRequest(response, reasonPhrase, requestCode);
        processbarDismiss();
        // The failure toast appears only for the login request code; the progress bar is dismissed
        // for every request code.
        if (requestCode == RESULT_CODE_FOR_OTP) {
            TMPUtils.showToastShort(mContext, "Something getting wrong. Please try again !!!");
        }
    }
}
