/*
 * Lists dealers to call in a RecyclerView and drives a call-and-acknowledge flow for each row. The
 * call icon stores the current time as the call start in preferences and dials the row's number
 * when CALL_PHONE is granted; the acknowledge icon stores the row's dealer id and opens a feedback
 * dialog. Confirming the dialog computes the call duration from stored start and end times, then
 * after a three-second delay builds a JSON body and posts it on a background task. Dialog, delayed
 * runnable and request share state through fields such as feed_back, work_status, elapsed_seconds
 * and mPostData. A successful reply makes the hosting TaskList reload its data.
 */
package com.taltelio.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.activity.GPSTracker;
import com.taltelio.activity.TaskList;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelCallingList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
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

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.VHItem> {

    private Context mContext;
    private int rowLayout;
    String flag;
    /**
     * Scratch reference to the record being bound; overwritten on every bind.
     */
    private ModelCallingList personaldata;
    /**
     * The caller's list, held by reference; binding and counts read it and filter rewrites it in
     * place.
     */
    private List<ModelCallingList> dataMembers;
    /**
     * Copy of the list taken in the constructor; filter always rebuilds from it.
     */
    private ArrayList<ModelCallingList> arraylist;
    private TextView tv_msg;
    private static final int REQUEST_PHONE_CALL = 1;
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;



    ConnectionDetector cd;
    ProgressDialog pDialog;
    /**
     * Duration of the last acknowledged call in milliseconds and whole seconds, set by the
     * dialog's OK handler and read later when the request body is built.
     */
    long differences, elapsed_seconds;
    long secondsInMilli = 1000;


    /**
     * Each holder wires its own click listeners and, when CALL_PHONE is not yet granted, asks for
     * it, so a permission request can fire once per created row.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        TextView tv_dealer_ids, tv_dealer_name, tv_dealer_mobile;
        ImageView iv_acknowledge, iv_call_setup, iv_next;
        CardView cv_main;
        LinearLayout main_body;

        public VHItem(View view) {
            super(view);

            cv_main = (CardView) view.findViewById(R.id.cv_main);
            main_body = (LinearLayout) view.findViewById(R.id.main_body);
            tv_dealer_ids = (TextView) view.findViewById(R.id.tv_dealer_ids);
            tv_dealer_name = (TextView) view.findViewById(R.id.tv_dealer_name);
            tv_dealer_mobile = (TextView) view.findViewById(R.id.tv_dealer_mobile);

            iv_acknowledge = (ImageView) view.findViewById(R.id.iv_acknowledge);
            iv_call_setup = (ImageView) view.findViewById(R.id.iv_call_setup);
            iv_next = (ImageView) view.findViewById(R.id.iv_next);

            cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iv_acknowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition picks the row at click time; the dealer id goes to
                    // preferences, where postAcknowledge reads it back.
                    TMPUtils.set_Dealer_IdPreference(mContext, dataMembers.get(getAdapterPosition()).getDealer_id());
                    dialogFeedback();


                }
            });

            iv_call_setup.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    String tasklist_mobile = tv_dealer_mobile.getText().toString().trim();

                    // Only hour, minute and second are kept, so the duration math later cannot
                    // tell days apart beyond a single midnight wrap.
                    Date currentTime = Calendar.getInstance().getTime();
                    DateFormat simpleFormat = new SimpleDateFormat("HH:mm:ss");
                    time_of_call_setup = simpleFormat.format(currentTime);
                    TMPUtils.setCallingStartTime(mContext, time_of_call_setup);


                    // The card is greyed and its text set to black before the permission check, so
                    // this happens whether or not the call is placed.
                    cv_main.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey_));
                    tv_dealer_name.setTextColor(Color.parseColor("#000000"));
                    tv_dealer_mobile.setTextColor(Color.parseColor("#000000"));

                    // ACTION_CALL dials directly without the dialer asking first, which needs the
                    // CALL_PHONE runtime permission; without it only a toast is shown.
                    if (checkPermission(Manifest.permission.CALL_PHONE)) {
                        String uri = "tel:" + tasklist_mobile;
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                        mContext.startActivity(intent);

                    } else {
                        Toast.makeText(mContext, "Permission Call Phone denied", Toast.LENGTH_SHORT).show();

                    }


                }
            });

            // The context must be an Activity for this cast; a plain Context throws here when a
            // holder is created.
            if (!checkPermission(Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
            }

            iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

    }

    /**
     * dataList is kept by reference and copied into the filter snapshot; device and department ids
     * are sent with every acknowledgement.
     */
    public TaskListAdapter(Context context, int rowLayout, List<ModelCallingList> dataList, String flag, TextView textView, String device_id, String dept_id, String end_call_time) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataList;
        arraylist = new ArrayList<ModelCallingList>();
        arraylist.addAll(dataMembers);
        this.tv_msg = textView;
        this.device_id = device_id;
        this.dept_id = dept_id;
        this.end_call_time = end_call_time;


        cd = new ConnectionDetector(mContext);
        pDialog = TMPUtils.initializeProgressDialog(mContext);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the view and return the new ViewHolder
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(rowLayout, viewGroup, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem vh, final int i) {
        // Holders are never recycled, and with getItemViewType returning the position each row
        // gets its own holder, so visibility, card colour and listeners set for one row never
        // carry over to another.
        vh.setIsRecyclable(false);

        try {

            personaldata = dataMembers.get(i);
            // An empty name or number hides its view instead of showing blank text; the call
            // button later reads the number from this view's text.
            if (!(personaldata.getDealer_name().equals("") || personaldata.getDealer_name().isEmpty() || personaldata.getDealer_name() == null)) {
                vh.tv_dealer_name.setText(personaldata.getDealer_name());
            } else {
                vh.tv_dealer_name.setVisibility(View.GONE);
            }

            if (!(personaldata.getDealer_mobile_number().equals("") || personaldata.getDealer_mobile_number().isEmpty() || personaldata.getDealer_mobile_number() == null)) {
                vh.tv_dealer_mobile.setText(personaldata.getDealer_mobile_number());
            } else {
                vh.tv_dealer_mobile.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any bind exception is logged and swallowed, leaving the row's remaining views as
            // inflated.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type, so RecyclerView never hands
        // one row's holder to another.
        return position;
    }


    /**
     * True only when the permission is granted right now; the result is not cached, so each call
     * reflects grants made after the request dialog.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(mContext, permission);
        if (result == PackageManager.PERMISSION_GRANTED){

            return true;

        } else {

            return false;

        }
    }

    /**
     * Dialog state is kept in fields so the delayed runnable in postAcknowledge can read it; each
     * later dialog overwrites it.
     */
    String time_of_call_setup = "";
    String feed_back = "";
    String device_id = "",dept_id="";

    int selected_status;
    RadioButton rb_work_status;
    String work_status = "";
    String end_call_time = "";
    boolean last_clicked = false;


    /**
     * Builds a fresh feedback dialog on each acknowledge tap; nothing is posted until OK passes
     * the feedback, status and connection checks.
     */
    private void dialogFeedback() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);

        final TextView tv_inputCounter = (TextView) dialog.findViewById(R.id.tv_inputCounter);

        final EditText et_feedback = (EditText) dialog.findViewById(R.id.et_feedback);
        final TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final TextView tv_okay = (TextView) dialog.findViewById(R.id.tv_okay);
        final ImageView iv_clear_text = (ImageView) dialog.findViewById(R.id.iv_clear_text);

        final RadioGroup rg_work_status = (RadioGroup) dialog.findViewById(R.id.rg_work_status);
        final RadioButton rb_completed = (RadioButton) dialog.findViewById(R.id.rb_completed);
        final RadioButton rb_incomplted = (RadioButton) dialog.findViewById(R.id.rb_incomplted);


        et_feedback.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                iv_clear_text.setVisibility(View.VISIBLE);
                // Shows characters left out of 300: typing 12 characters shows 288/300.
                tv_inputCounter.setText((300 - (s.toString().length())) + "/" + "300");

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        iv_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged, which makes the clear icon visible again, so the
                // icon must be hidden after clearing and not before.
                et_feedback.setText("");
                iv_clear_text.setVisibility(View.GONE);

            }
        });

        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // Both times are HH:mm:ss strings from preferences; the call button writes the
                    // start, and the end is only read in this class. A missing or malformed value
                    // makes parse throw, and the outer catch drops the whole click.
                    String startTime = TMPUtils.getCallingStartTime(mContext);
                    String endTime = TMPUtils.getCallingEndTime(mContext);

                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    Date date1 = format.parse(startTime);
                    Date date2 = format.parse(endTime);
                    // Both strings parse onto the same day, so the gap is end minus start:
                    // 10:15:00 to 10:17:30 gives 150000 ms.
                    differences = date2.getTime() - date1.getTime();
                    // a call that ends after midnight
                    if (differences < 0) differences += 24 * 60 * 60 * 1000;
                    secondsInMilli = 1000;

                    // Integer division truncates, so 150999 ms becomes 150 seconds; a wrapped call
                    // from 23:59:50 to 00:00:20 gives -86370000 + 86400000 = 30000 ms, or 30
                    // seconds.
                    elapsed_seconds = (differences / secondsInMilli);

                    Log.d("elapsed_seconds",String.valueOf(elapsed_seconds));


                    selected_status = rg_work_status.getCheckedRadioButtonId();
                    // With no button checked the id is -1, findViewById returns null and getText
                    // throws; the inner catch keeps the previous work_status, and the status check
                    // below rejects the submit.
                    rb_work_status = (RadioButton) dialog.findViewById(selected_status);

                    try {

                        work_status = rb_work_status.getText().toString().trim();
                        Log.d("work_status", work_status);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    feed_back = et_feedback.getText().toString().trim();

                    // Feedback must be non-blank after trimming and must not be the literal text
                    // null.
                    if (!feed_back.isEmpty() && !feed_back.equals("") && !feed_back.equals("null")) {

                        // Status is checked next, then the network; when offline the dialog closes
                        // without posting, so the typed feedback is discarded.
                        if (!rb_completed.isChecked() && !rb_incomplted.isChecked()) {
                            TMPUtils.showToastShort(mContext, "Select work status");
                        } else if (cd.isConnected()) {

                            // The dialog closes and the progress dialog shows before the delayed
                            // post starts; feed_back and work_status stay in fields for it to
                            // read.
                            dialog.dismiss();

                            pDialog.show();
                            postAcknowledge();

                        } else {

                            TMPUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));

                            dialog.dismiss();
                        }

                    } else {
                        et_feedback.setError("Enter feedback");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    /**
     * Waits three seconds on a Handler bound to the calling thread's looper, here the main thread,
     * then builds and sends the request; the AsyncTask inside is therefore started from the main
     * thread.
     */
    public void postAcknowledge() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // LinkedHashMap keeps insertion order, so Gson writes the keys in the order they
                // are put below.
                LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();

                body.put("CallEnd", TMPUtils.getCallingEndTime(mContext));
                body.put("CallStart", TMPUtils.getCallingStartTime(mContext));
                body.put("CreateBy", "");
                body.put("DealerID", TMPUtils.get_Dealer_IdPreference(mContext));
                body.put("DemandQuatation", "");
                body.put("Dept_ID", ""+dept_id);
                body.put("Device_ID", ""+device_id);
                body.put("Duration", ""+elapsed_seconds);
                // IsActive is 1 for the Completed radio text and 0 for Incompleted; any other text
                // leaves the key out of the body.
                if(work_status.equals("Completed")){
                    body.put("IsActive", "1");
                } else if(work_status.equals("Incompleted")){
                    body.put("IsActive", "0");
                }

                body.put("Lat", String.valueOf(new GPSTracker(mContext).getLatitude()));
                body.put("Lon", String.valueOf(new GPSTracker(mContext).getLongitude()));
                body.put("Others", "");
                body.put("Quatation", "");
                body.put("Remarks", feed_back);

                Log.d("posted_data_call : ", String.valueOf(body));

                // mPostData must be set before doPostRequest, because postRequest reads that field
                // on the background thread.
                setPostData(new Gson().toJson(body));
                doPostRequest(TMPUtils.SERVICE_URL + "CallHistoryEntry", RESULT_TASK_UPDATE);

                Log.d("url_gettask", TMPUtils.SERVICE_URL + "CallHistoryEntry");

                pDialog.dismiss();


            }
        }, 3000);
    }

    // Do http post request
    private final int RESULT_TASK_UPDATE = 500;

    /**
     * Body for the next postRequest; a second post started before the first one runs would replace
     * it.
     */
    private String mPostData;

    protected void setPostData(String postData) {
        mPostData = postData;

    }

    /**
     * Runs postRequest off the main thread and handles the reply in onPostExecute on the main
     * thread; returnCode is passed through to the handlers, which do not branch on it.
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
                // Null means a non-200 status or an exception in postRequest; both end in the
                // generic failure message.
                if (result == null) {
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
     * Builds a client with 30-second connect and read timeouts and sends mPostData as a UTF-8 JSON
     * body. Only a 200 reply returns its body; any other status or any exception returns null. The
     * connection manager is shut down after every attempt, failed ones included.
     */
    private String postRequest(String url) {
        String result = null;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");
        HttpPost httppost = new HttpPost(url);
        try {
            if (mPostData != null) {
                StringEntity stringEntity = new StringEntity(mPostData, HTTP.UTF_8);
                stringEntity.setContentType("application/json");
                httppost.setEntity(stringEntity);
            }
            httppost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpclient.execute(httppost);
            int status = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + status);
            System.out.println("Reason Phrase: "
                    + httpResponse.getStatusLine().getReasonPhrase());

            System.out.println("////////////////////////////////");
            // Any other status leaves result null and the response body unread.
            if (status == 200) result = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpclient.getConnectionManager().shutdown();
        return result;
    }

    // Parse response string
    private void parseResponse(String result, int returnCode) {
        try {
            // optString gives an empty string for a missing key and the text null for a JSON null,
            // so both count as failure and pass the server's Alert and Error on.
            JSONObject object = new JSONObject(result);
            String data = object.optString("Data");
            String alert = object.optString("Alert");
            String error = object.optString("Error");
            Log.d("responseData", data);
            if (data.equals("null") || data == null || data.isEmpty()) {
                onFailedRequest(alert, error, returnCode);
            } else {
                onFinishRequest(data, returnCode);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is reported as the generic failure.
            e.printStackTrace();
            onFailedRequest("Something getting wrong. Please try again !!!", "", returnCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // When request successfully finished
    @SuppressLint("ResourceAsColor")
    protected void onFinishRequest(String data, int returnCode) {


        // The context must be a TaskList for the cast below, which reloads the list after a
        // successful post.
        pDialog.dismiss();
        ((TaskList) mContext).downloadListData();


    }

    /**
     * Only closes the progress dialog; the alert and error texts are not shown.
     */
    protected void onFailedRequest(String alert, String error, int returnCode) {
        pDialog.dismiss();
    }

    /**
     * Matches the query, lowercased in the default locale, against dealer name or mobile number
     * and rebuilds the caller's list from the constructor snapshot; an empty query restores all
     * rows. Query 98 keeps any dealer whose number contains 98.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // dataMembers is the caller's list, so clearing it changes what the host sees too; rows
        // added to it after construction are not in the snapshot and drop out here.
        dataMembers.clear();

        if (charText.length() == 0) {
            dataMembers.addAll(arraylist);
        } else {

            for (ModelCallingList wp : arraylist) {
                if (charText.length() != 0) {

                    if (wp.getDealer_name().toLowerCase(Locale.getDefault()).contains(charText)
                            || wp.getDealer_mobile_number().toLowerCase(Locale.getDefault()).contains(charText)) {

                        dataMembers.add(wp);

                    }

                }

            }
        }


    }
}
