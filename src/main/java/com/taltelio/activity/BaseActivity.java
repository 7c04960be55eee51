/*
 * Serves as a base Android activity that runs JSON HTTP requests off the main thread and hands the
 * results to hooks a subclass overrides. A subclass may call setPostData, then calls doPostRequest
 * or doGetRequest with a returnCode. The request runs in an AsyncTask, and on the UI thread the
 * body is parsed. Its "Data" field reaches onFinishRequest, while a missing body, an empty Data or
 * unparsable JSON reaches onFailedRequest with the same returnCode. The class also wraps two
 * progress dialogs, a connectivity check, and string settings kept in the private "MyPref"
 * preferences file.
 */
package com.taltelio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {

    /**
     * Created by the first showProgressDialog call and reused on later calls, so
     * dismisProgressDialog must only be called after showProgressDialog has run at least once.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Body for POST requests. It stays set until replaced, so every later doPostRequest sends it
     * again; when it is null the POST goes out with no entity.
     */
    private String mPostData;
    SharedPreferences sp;
    /**
     * Each processbarShow call replaces this with a new dialog, so processbarDismiss closes only
     * the most recently shown one.
     */
    ProgressDialog progressDialog;
    String imeii="";
    /*** SET METHOD POST DATA ***/
    protected void setPostData(String data) {
        mPostData = data;
    }
    /*** SHOW PROGRESS DIALOG ***/
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("loading");
        }
        mProgressDialog.show();
    }

    protected void processbarShow() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Please wait.");
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
    }

    protected void processbarDismiss() {
        progressDialog.dismiss();
    }

    /*** DISMISS PROGRESS DIALOG ***/
    protected void dismisProgressDialog() {
        mProgressDialog.dismiss();

    }
    /**
     * Returns true only when an active network exists and reports itself connected; when there is
     * no active network (null), the result is false.
     */
    protected boolean checknetwork(){

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    public void netInfo(Context context) {
        Toast toast = Toast.makeText(context,
                "Please,  make sure Internet is connected !!",
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /*** DO POST REQUEST ***/
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response == null) {
                    onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
                    return;
                }
                try {
                    System.out.println(response);
                    Log.d("result",response);
                    parseResponse(response, returnCode);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }
    /*** SEND POST REQUEST AND RETURN THE STRING RESULT ***/
    private String postRequest(String url) {
        String jsonString = null;
        HttpParams params = new BasicHttpParams();
        // Both values are in milliseconds: 30000 means 30 seconds to connect and 30 seconds of
        // socket inactivity while reading.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClient httpClient = new DefaultHttpClient(params);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        Log.d("posted_data", String.valueOf(mPostData));
        System.out.println("/////////////////////////////////");

        HttpPost httpPost = new HttpPost(url);
        try {
            if (mPostData != null) {
                StringEntity stringEntity = new StringEntity(mPostData, HTTP.UTF_8);
                stringEntity.setContentType("application/json");
                httpPost.setEntity(stringEntity);
            }

            // The JSON Content-Type header is added even when mPostData is null and no body is
            // sent.
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            HttpEntity httpEntity = null;
            if (statusCode == 200) {
                httpEntity = httpResponse.getEntity();
            }
            if (httpEntity != null) {
                jsonString = EntityUtils.toString(httpEntity); //For Normal Request
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This is reached both after success and after a caught exception, so the client built for
        // this request has its connections closed either way; no client is shared between calls.
        httpClient.getConnectionManager().shutdown();
        return jsonString;
    }
    /*** DO GET REQUEST ***/
    protected void doGetRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return getRequest(url);
            }
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response == null) {
                    onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
                    return;
                }
                try {
                    System.out.println(response);
                    Log.d("result",response);
                    parseResponse(response, returnCode);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }
    /*** SEND GET REQUEST AND RETURN THE STRING RESULT ***/
    private String getRequest(String url) {
        String jsonString = null;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClient httpClient = new DefaultHttpClient(params);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");
        HttpGet httpGet = new HttpGet(url);
        try {
            httpGet.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            HttpEntity httpEntity = null;
            if (statusCode == 200) {
                httpEntity = httpResponse.getEntity();
            }
            if (httpEntity != null) {
                jsonString = EntityUtils.toString(httpEntity); //For Normal Request
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        httpClient.getConnectionManager().shutdown();
        return jsonString;
    }

    /*** PARSE RETURNED STRING ***/
    private void parseResponse(String jsonString, int returnCode) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String responseData = json.optString("Data");
            String alert = json.optString("Alert");
            String error = json.optString("Error");
            String status = json.optString("status");
            Log.d("responseData",responseData);
            // Both the empty string and the literal text "null" count as no data. For example,
            // {"Data":null} and {"Data":""} both go to onFailedRequest with the Alert and Error
            // values, each of which is an empty string if absent.
            if (responseData.equals("null") || responseData == null || responseData.isEmpty())
                onFailedRequest(alert, error, returnCode);
            else
                onFinishRequest(responseData, returnCode);
        } catch (JSONException ex) {
            // Text that is not a JSON object gets the same generic failure as an empty body. Other
            // exceptions, including those thrown inside the hooks, are only printed.
            ex.printStackTrace();
            onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*** CALL WHEN REQUEST FINISH ***/
    protected void onFinishRequest(String response, int returnCode) {
    }

    /**
     * Both hooks do nothing by default, and subclasses override them. Both are called on the UI
     * thread, from onPostExecute.
     */
    protected void onFailedRequest(String alert, String error, int returnCode) {
    }

    /**
     * commit writes synchronously, so the value is stored before this returns. getSetting reads
     * the same "MyPref" file and returns def for a key that was never set.
     */
    public void setSetting(String key, String value) {
        SharedPreferences customSharedPreference = getSharedPreferences(
                "MyPref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = customSharedPreference.edit();

        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }

    public String getSetting(String key, String def) {
        SharedPreferences customSharedPreference = getSharedPreferences(
                "MyPref", Activity.MODE_PRIVATE);


        return customSharedPreference.getString(key, def);
    }

    /**
     * On API 23 and later, the value is read only if READ_PHONE_STATE is already granted.
     * Otherwise it requests that permission with request code 1 and returns the current imeii,
     * which is "" on first use. Below API 23 it reads the value directly. Whatever imeii holds
     * afterwards is saved under "IMEI_NO".
     */
    private String getDeviceID() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.e("Permission WES","Permission is granted");
                TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                imeii = tManager.getDeviceId();
            } else {

                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE}, 1);

                Log.e("Permission WES","Permission is revoked");


            }
        }else{ //permission is automatically granted on sdk<23 upon installation
            Log.e("Permission WES","Permission is alrweady grated");

            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imeii = tManager.getDeviceId();
        }
        setSetting("IMEI_NO", imeii);
        return  imeii;
    }

}
