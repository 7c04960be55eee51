/*
 * Gives screens that extend it shared helpers: progress dialogs, network checks, keyboard hiding,
 * the navigation drawer with its menu routing and logout, and string and boolean values in the
 * "TMPPreference1" shared preferences file. Requests follow the adapter's pattern: setPostData
 * stores a body in mPostData, and doPostRequest or doGetRequest runs the call on a worker thread.
 * parseResponse then runs on the UI thread and passes the "Data" text to onFinishRequest, or the
 * "Alert" and "Error" texts to onFailedRequest; both callbacks are empty until a subclass
 * overrides them. mPostData stays set between calls, so a later POST resends the last body unless
 * setPostData is called again. Logout clears the same preferences file that all the setters write
 * to.
 */
package com.taltelio.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taltelio.R;
import com.taltelio.activity.ActiveMembers;
import com.taltelio.activity.AddTaskManually;
import com.taltelio.activity.AttendanceActivity;
import com.taltelio.activity.LiveTracking;
import com.taltelio.activity.Login;
import com.taltelio.activity.MyAttendance;
import com.taltelio.activity.TaskDetails;
import com.taltelio.activity.TaskHistory;
import com.taltelio.activity.TaskList;
import com.taltelio.activity.TrackingSummary;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends AppCompatActivity {
    /**
     * Holds only the dialog from the latest show call; processbarDismiss needs a show call first
     * because the field starts null, and each shown dialog should be dismissed before the next
     * show replaces the reference.
     */
    ProgressDialog progressDialog;
    private String mPostData;
    /**
     * Static, and replaced on each openNavDrawer call with a detector for that call's context.
     */
    private static ConnectionDetector cd;

    /**
     * Read by postRequest on a worker thread, so it must be set before doPostRequest is called;
     * getRequest only prints it.
     */
    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * Shows a spinner titled "Please wait." with the message "Authenticating..."; progressbarShow
     * below shows a spinner with only a message.
     */
    protected void processbarShow() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Please wait.");
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
    }

    protected void progressbarShow() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    protected void processbarDismiss() {
        progressDialog.dismiss();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false here.
     */
    protected boolean checknetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void netInfo(Context context) {
        Toast.makeText(context, "Please,  make sure Internet is connected !!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hiding through the decor view's window token works whichever view in the window holds focus;
     * a null activity, window or decor view makes this do nothing.
     */
    protected static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Works like the adapter version. A null result (a non-200 status or an exception) goes to
     * onFailedRequest.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    // The generic failure message goes in the alert argument, with an empty error.
                    onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
                    return;
                }
                try {
                    System.out.println(result);
                    Log.d("result", result);
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Same steps as the adapter's postRequest: a new client per call with 30000 ms timeouts, shut
     * down after the try, and a null result for any status other than 200 or for any exception.
     */
    private String postRequest(String url) {
        String result = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClient client = new DefaultHttpClient(params);

        System.out.println(url);

        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");

        HttpPost post = new HttpPost(url);
        try {
            // Without setPostData the POST goes out with no body but still carries the JSON
            // content type header.
            if (mPostData != null) {
                StringEntity entity = new StringEntity(mPostData, "UTF-8");
                entity.setContentType("application/json");
                post.setEntity(entity);
            }
            post.addHeader("Content-Type", "application/json");
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == 200) {
                // response ok -> parse

                result = EntityUtils.toString(response.getEntity());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Keys are capitalised here ("Data", "Alert", "Error"), unlike ViewAttendanceAdapter. Data that is "",
     * "null" or missing goes to onFailedRequest with both alert and error, each "" when absent; so
     * does a body that is not JSON.
     */
    private void parseResponse(String responseData, int returnCode) {
        try {

            JSONObject json_resp = new JSONObject(responseData);
            // optString yields "" for a missing key and "null" for a JSON null; a lower-case
            // "data" key counts as missing here.
            String data = json_resp.optString("Data");

            String alert = json_resp.optString("Alert");
            String error = json_resp.optString("Error");
            String status = json_resp.optString("status");

            Log.d("responseData", data);
            // Example: {"Data":"","Alert":"Invalid user"} calls onFailedRequest("Invalid user",
            // "", returnCode), while {"Data":{"id":5}} passes the text {"id":5} to
            // onFinishRequest.
            if (!data.equals("null") && data != null && !data .isEmpty()) {
                onFinishRequest(data, returnCode);
            } else {
                onFailedRequest(alert,error, returnCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
        } catch (Exception e) {
            // Other exceptions are only printed, and no callback runs for that reply.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread with the "Data" text; an override can switch on returnCode to handle
     * each request.
     */
    protected void onFinishRequest(String data, int returnCode) {
    }

    /**
     * Runs on the UI thread; alert and error are "" when the reply lacks those keys.
     */
    protected void onFailedRequest(String alert,String error, int returnCode) {
    }

    /**
     * Unlike doPostRequest this does not log with Log.d. A null result goes to onFailedRequest.
     */
    protected void doGetRequest(final String url, final int returnCode) {
        // GET replies go through the same parseResponse, so they need the capitalised "Data" key
        // to count as a success.
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return getRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
                    return;
                }
                try {
                    System.out.println(result);
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Sends a GET with no body; a body set by setPostData is only printed.
     */
    private String getRequest(String url) {
        String result = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClient client = new DefaultHttpClient(params);

        System.out.println(url);

        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");

        HttpGet get = new HttpGet(url);
        try {
            // Only the header is set, with no entity; the timeout, status and failure rules match
            // postRequest.
            get.addHeader("Content-Type", "application/json");
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == 200) {
                // response ok -> parse

                result = EntityUtils.toString(response.getEntity());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * The drawer and header bar of a screen that includes nav_drawer and app_header: the menu icon
     * opens the drawer, whose items go to openNavDrawer, and the header shows the given title.
     */
    protected void setUpDrawer(String header) {
        // drawer_layout, nav_view, iv_back, iv_menu and tv_header must all exist in the current
        // layout, since each lookup is used without a null check.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each selection is routed with this activity as context, the drawer closes
                // whatever the item, and returning true shows the item as selected.
                openNavDrawer(item.getItemId(), CommonActivity.this);
                drawer.closeDrawer(Gravity.START);
                return true;
            }
        });
        // A null tint list keeps the menu icons in their own colours instead of one tint.
        navigationView.setItemIconTintList(null);
        // Call this once per screen: each call inflates another nav_header_main into the drawer.
        navigationView.inflateHeaderView(R.layout.nav_header_main);
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        View iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(navigationView);
            }
        });
        ((TextView) findViewById(R.id.tv_header)).setText(header);
    }

    /**
     * Each id is checked in turn. A screen item starts its activity only when context is not
     * already that screen, so choosing the current screen's item just closes the drawer. context
     * must be an Activity because of the casts for overridePendingTransition; another Context type
     * throws ClassCastException after the new screen has been started.
     */
    public static void openNavDrawer(int id, Context context) {
        cd = new ConnectionDetector(context);
        if (id == R.id.nav_attendance)
            if (!(context instanceof AttendanceActivity)) {
                context.startActivity(new Intent(context, AttendanceActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_task_list)
            if (!(context instanceof TaskDetails)) {
                context.startActivity(new Intent(context, TaskDetails.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_calling_list)
            if (!(context instanceof TaskList)) {
                context.startActivity(new Intent(context, TaskList.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_task_manually)
            if (!(context instanceof AddTaskManually)) {
                // AddTaskManually is started with a "selected_address" extra whose value is the
                // same string as its key.
                Intent i = new Intent(context, AddTaskManually.class);
                i.putExtra("selected_address", "selected_address");
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_vw_attendance)
            if (!(context instanceof MyAttendance)) {
                context.startActivity(new Intent(context, MyAttendance.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_task_history)
            if (!(context instanceof TaskHistory)) {
                context.startActivity(new Intent(context, TaskHistory.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_vw_live_tracking)
            if (!(context instanceof LiveTracking)) {
                context.startActivity(new Intent(context, LiveTracking.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_vw_track_summary)
            if (!(context instanceof TrackingSummary)) {
                context.startActivity(new Intent(context, TrackingSummary.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_vw_chat)
            if (!(context instanceof ActiveMembers)) {
                context.startActivity(new Intent(context, ActiveMembers.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        if (id == R.id.nav_skylabs) {
            // The link opens only when the detector reports a connection; otherwise a toast with
            // internet_msg is shown.
            if (cd.isConnected()) {
                String mSkylabs = "http://appmaker.example/";
                TMPUtils.openURL(context, mSkylabs);
            } else {
                TMPUtils.showToastShort(context, context.getString(R.string.internet_msg));
            }
        }
        if (id == R.id.nav_share_app) {
            String subject = "TrackMe Plus";
            // The share text is the app name, a prompt and a store link, each separated by a blank
            // line.
            String body = "TrackMe Plus" + "\n\nDownload it, now!" + "\n\nhttps://play.google.com/store/apps/details?id=com.location.plus";
            shareAll(context, subject, body);
        }
        if (id == R.id.nav_logout) {
            // Logout only asks for confirmation here; leaving and clearing data happen in the
            // dialog's OK handler.
            showLogoutAlert(context, "Are you sure want to logout?", "Logout");
        }

    }

    /**
     * Wraps an ACTION_SEND plain-text intent in a chooser titled "Share Using", so the user picks
     * the receiving app on each share; title goes in EXTRA_TITLE and msg in EXTRA_TEXT.
     */
    public static void shareAll(final Context context, String title, String msg) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TITLE, title);
        i.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(i, "Share Using"));
    }

    /**
     * Cancel only dismisses the dialog. OK opens Login, finishes the activities in this task that
     * share this one's affinity, and then empties TMPPreferences1.
     */
    public static void showLogoutAlert(final Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(context, Login.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
                ((Activity) context).finishAffinity();
                // apply clears the in-memory preferences before this handler returns, so a read
                // made after it sees none of the old keys.
                cleardata(context);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The button colours are set after show because getButton returns null until the dialog
        // has been shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.black));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Removes every key in TMPPreference1, including isVerified and every value written by the
     * setters below; apply updates memory at once and writes to disk in the background.
     */
    public static void cleardata(Context context) {
        SharedPreferences.Editor clearPreferences = context.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE).edit();
        clearPreferences.clear().apply();
    }

    /**
     * commit writes to disk before returning, unlike the apply in cleardata.
     */
    public void setSetting(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * False until setLoginVerifyPreferences stores true, and false again after cleardata.
     */
    public static boolean getLoginVerifyPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getBoolean("isVerified", false);
    }

    public static void setLoginVerifyPreferences(Context context, boolean isVerified) {
        SharedPreferences pref = context.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isVerified", isVerified);
        editor.commit();
    }

    /**
     * Returns defaultValue when key is absent; getString throws ClassCastException if the key
     * holds a non-string value such as isVerified.
     */
    public String getSetting(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Like setSetting, this writes any caller-given key to the same file; the method name does not
     * limit the key, so all these setters share one set of keys and a repeated key overwrites the
     * earlier value.
     */
    public void set_mem_DeptIDPreference1(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads the same file as getSetting, so it also returns a value stored under the same key
     * through any other setter.
     */
    public String get_mem_DeptIDPreference1(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void set_Package_typePreference1(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String get_Package_typePreference1(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void set_mem_DevIDPreference1(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String get_mem_DevIDPreference1(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void set_Work_IDPreference1(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String get_Work_IDPreference1(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void set_Created_By_Preference1(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String get_Created_By_Preference1(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Same file and key space as the other setters; a value stored here is removed by cleardata at
     * logout.
     */
    public void set_Work_id_newPreference1(String key, String value) {
        SharedPreferences pref = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue after logout, since cleardata empties the file.
     */
    public String get_Work_id_newPreference1(String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
}
