/*
 * Shows assigned field tasks in a RecyclerView and lets the user report each task's outcome to a
 * web service. Binding fills each row from the caller's model list and wires three clicks: the
 * address opens route directions, the phone number opens the dialer, and the row body opens a
 * feedback dialog, but only after today's attendance is marked. The dialog stores the status,
 * remarks and task id in adapter fields. It then either passes them to the image upload screen or,
 * after a 3-second delay, serializes them to JSON and posts them from a background task. The reply
 * is parsed on the UI thread, and on success the hosting TaskDetails screen reloads its tasks.
 */
package com.taltelio.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.activity.GPSTracker;
import com.taltelio.activity.RouteDirection;
import com.taltelio.activity.TaskDetails;
import com.taltelio.activity.UploadImage;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelTaskDetails;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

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

public class TaskDetailsAdapter extends RecyclerView.Adapter<TaskDetailsAdapter.VHItem> {

    private Context mContext;
    private int rowLayout;
    String flag;
    /**
     * Overwritten on every bind with the row being bound, so it holds the most recently bound row,
     * not a clicked one.
     */
    private ModelTaskDetails personaldata;
    private ArrayList<ModelTaskDetails> arraylist;
    private List<ModelTaskDetails> dataMembers;
    private List<ModelTaskDetails> taskDetails;
    private TextView tv_msg;

    GPSTracker gps;
    /**
     * lat and lng are the device position given to the constructor; they are the start point of
     * the distance check and the Latitude/Longitude sent with an update. drop_lat and drop_long
     * hold the first geocoder match for a tapped address.
     */
    double lat, lng, drop_lat, drop_long;
    LatLng latlng_destination;

    Dialog dialog = null;
    EditText et_feedback;
    TextView tv_okay, tv_cancel;
    RadioGroup rg_work_status;
    RadioButton rb_completed, rb_partially_completed, rb_incomplted, rb_status;
    /**
     * Checked radio id read when OK is pressed; RadioGroup reports -1 when nothing is selected.
     */
    int selected_status;


    /**
     * Request code carried through doPostRequest and parseResponse so that onFinishRequest knows
     * this reply is a task update; onFinishRequest ignores any other code.
     */
    private final int RESULT_TASK_UPDATE = 500;
    ProgressDialog pDialog;
    ConnectionDetector cd;

    /**
     * JSON body for the next POST. setPostData must fill it before doPostRequest starts, because
     * postRequest reads it later on the background thread.
     */
    private String mPostData;
    /**
     * dateToStr is the construction-day date as dd-MM-yyyy; work_status, remarks and work_id are
     * filled by the feedback dialog and read later by PostTaskDetails or the upload screen.
     */
    String dateToStr = "", work_status = "", remarks = "", latlng = "", work_id = "";

    boolean TASK_UPDATE_flag = false;


    public TaskDetailsAdapter(Context mContext, int rowLayout, List<ModelTaskDetails> taskDetails, String flag, double lng, double lat) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.lng = lng;
        this.lat = lat;
        // Both fields refer to the caller's own list; rows are read from dataMembers, so edits the
        // caller makes to that list appear after the adapter is notified.
        this.dataMembers = taskDetails;
        this.taskDetails = taskDetails;
        arraylist = new ArrayList<ModelTaskDetails>();
        arraylist.addAll(this.taskDetails);
        arraylist.addAll(this.dataMembers);
        cd = new ConnectionDetector(mContext);
        pDialog = TMPUtils.initializeProgressDialog(mContext);
        TASK_UPDATE_flag = TMPUtils.getTaskUpdateVerifyPreferences(mContext);

        // Computed once, so an adapter built before midnight keeps comparing attendance against
        // that earlier day.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        dateToStr = formatter.format(date);
    }

    public class VHItem extends RecyclerView.ViewHolder {

        LinearLayout main_body;
        TextView tv_task_id, tv_mobile_no, tv_task_status, tv_task_status1, tv_date, tv_task_name, tv_location, tv_whom_to_meet, tv_flag;

        public VHItem(View itemView) {
            super(itemView);

            main_body = (LinearLayout) itemView.findViewById(R.id.main_body);
            tv_task_id = (TextView) itemView.findViewById(R.id.tv_task_id);
            tv_mobile_no = (TextView) itemView.findViewById(R.id.tv_mobile_no);
            tv_task_status = (TextView) itemView.findViewById(R.id.tv_task_status);
            tv_task_status1 = (TextView) itemView.findViewById(R.id.tv_task_status1);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_task_name = (TextView) itemView.findViewById(R.id.tv_task_name);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_whom_to_meet = (TextView) itemView.findViewById(R.id.tv_whom_to_meet);
            tv_flag = (TextView) itemView.findViewById(R.id.tv_flag);
        }
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        // Keeps this holder from being reused, so the GONE and INVISIBLE states set below never
        // carry over to another position's row.
        holder.setIsRecyclable(false);
        final VHItem viewHolder = holder;

        // Any exception while binding is only printed, leaving the rest of that row unbound and
        // without click handlers.
        try {
            personaldata = dataMembers.get(position);

            // An empty work id hides the id view; the row click still reads that view's text as
            // work_id.
            if (!personaldata.getWork_id().equals("") && !personaldata.getWork_id().isEmpty() && personaldata.getWork_id() != null) {
                holder.tv_task_id.setText(personaldata.getWork_id());
            } else {
                holder.tv_task_id.setVisibility(View.GONE);
            }
            if (!personaldata.getAss_flag().equals("") && !personaldata.getAss_flag().isEmpty() && personaldata.getAss_flag() != null) {
                holder.tv_flag.setText(personaldata.getAss_flag());
            } else {
                holder.tv_flag.setVisibility(View.GONE);
            }

            // A flag of "True" marks the task as already updated: tv_task_status1 becomes visible,
            // and the row click checks exactly that visibility to refuse a second report.
            if (holder.tv_flag.getText().equals("True")) {
                holder.tv_task_status.setVisibility(View.GONE);
                holder.tv_task_status1.setVisibility(View.VISIBLE);
            } else {
                holder.tv_task_status.setVisibility(View.VISIBLE);
                holder.tv_task_status1.setVisibility(View.GONE);
            }

            if (!personaldata.getCust_mobile_no().equals("") && !personaldata.getCust_mobile_no().isEmpty() && personaldata.getCust_mobile_no() != null) {
                holder.tv_mobile_no.setText(personaldata.getCust_mobile_no());
            }
            if (!personaldata.getWork_date().equals("") && !personaldata.getWork_date().isEmpty() && personaldata.getWork_date() != null) {
                holder.tv_date.setText(personaldata.getWork_date());
            }
            if (!personaldata.getWorkname().equals("") && !personaldata.getWorkname().isEmpty() && personaldata.getWorkname() != null) {
                holder.tv_task_name.setText(personaldata.getWorkname());
            } else {
                holder.tv_task_name.setVisibility(View.INVISIBLE);
            }
            if (!personaldata.getLocation().equals("") && !personaldata.getLocation().isEmpty() && personaldata.getLocation() != null) {
                holder.tv_location.setText(personaldata.getLocation());
            } else {
                holder.tv_location.setVisibility(View.INVISIBLE);
            }
            if (!personaldata.getCust_name().equals("") && !personaldata.getCust_name().isEmpty() && personaldata.getCust_name() != null) {
                holder.tv_whom_to_meet.setText("Meet With : " + personaldata.getCust_name());
            } else {
                holder.tv_whom_to_meet.setVisibility(View.INVISIBLE);
            }

            // Geocodes the shown address to log its distance from the device, then opens
            // RouteDirection with the same address text whether or not geocoding found a match.
            holder.tv_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getLocationFromAddress(viewHolder.tv_location.getText().toString().trim());
                    Intent intent = new Intent(mContext, RouteDirection.class);
                    intent.putExtra("dest_add", viewHolder.tv_location.getText().toString().trim());
                    mContext.startActivity(intent);
                }
            });

            holder.tv_mobile_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the displayed text, so a row whose number was never set falls to the
                    // toast branch only if the layout's default text is empty.
                    String mobile_no = viewHolder.tv_mobile_no.getText().toString().trim();
                    if (!mobile_no.isEmpty() && !mobile_no.equals("")) {
                        Uri uri = Uri.parse("tel:" + mobile_no);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        mContext.startActivity(intent);
                    } else {
                        TMPUtils.showToastShort(mContext, "Mobile no not existing");
                    }
                }
            });

            holder.main_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-submission is blocked first; otherwise a report is allowed only when the
                    // stored check-in date equals dateToStr, i.e. attendance was marked on the day
                    // the adapter was created.
                    if (viewHolder.tv_task_status1.getVisibility() == View.VISIBLE) {
                        TMPUtils.showToastShort(mContext, "You have already updated task");
                    } else {
                        if (dateToStr.equals(TMPUtils.get_check_INDatePreference(mContext))) {
                            work_id = viewHolder.tv_task_id.getText().toString();
                            showDailogFeedback();
                        } else {
                            TMPUtils.showToastShort(mContext, "You should mark attendance first");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Builds a new feedback dialog on each call and repoints the form fields at its views, so
     * onFinishRequest later resets the most recently opened dialog.
     */
    public void showDailogFeedback() {
        dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_feedback);

        et_feedback = (EditText) dialog.findViewById(R.id.et_feedback);
        tv_okay = (TextView) dialog.findViewById(R.id.tv_okay);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        rg_work_status = (RadioGroup) dialog.findViewById(R.id.rg_work_status);
        rb_completed = (RadioButton) dialog.findViewById(R.id.rb_completed);
        rb_partially_completed = (RadioButton) dialog.findViewById(R.id.rbp_partila_complated);
        rb_incomplted = (RadioButton) dialog.findViewById(R.id.rb_incomplted);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared so a status from an earlier submission cannot satisfy the check below.
                work_status = "";
                // get selected radio button from radioGroup
                selected_status = rg_work_status.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                rb_status = (RadioButton) dialog.findViewById(selected_status);
                // With no radio selected, the id is -1, findViewById returns null and getText
                // throws; the catch leaves work_status empty, which leads to the "Select work
                // status" toast.
                try {
                    work_status = rb_status.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                remarks = et_feedback.getText().toString().trim();
                // Checks run in order: status, then remarks, then connectivity, each with its own
                // message.
                if (!work_status.isEmpty() && !work_status.equals("") && !work_status.equals("null")) {
                    if (!remarks.isEmpty() && !remarks.equals("") && !remarks.equals("null")) {
                        if (cd.isConnected()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("Information");
                            builder.setCancelable(false);
                            builder.setMessage("Do you want to upload image for this task ?");

                            // YES hands status, remarks and work id to UploadImage, which takes
                            // over the submission; nothing is posted from here.
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, UploadImage.class);
                                    intent.putExtra("work_status", work_status);
                                    intent.putExtra("remarks", remarks);
                                    intent.putExtra("work_id", work_id);
                                    mContext.startActivity(intent);
                                }
                            });

                            // The dialog parameter shadows the feedback dialog field, so dismiss
                            // here closes only the alert. The progress dialog is shown before the
                            // delayed post starts.
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pDialog.show();
                                    PostTaskDetails();
                                    dialog.dismiss();
                                }
                            });


                            AlertDialog alert = builder.create();
                            alert.show();
                            // Buttons are recolored after show because AlertDialog creates them
                            // only when shown; before that getButton returns null.
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setTextColor(Color.BLACK);
                            Button pbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                            pbutton.setTextColor(Color.BLACK);
                        } else {
                            TMPUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                        }
                        // The feedback dialog closes once status and remarks pass, both when the
                        // alert opens and when the offline toast is shown.
                        dialog.dismiss();
                    } else {
                        et_feedback.setError("Remarks should not be empty");
                    }
                } else {
                    TMPUtils.showToastShort(mContext, "Select work status");
                }
            }
        });
        dialog.show();
    }

    /**
     * Waits 3000 ms on a Handler bound to the calling thread's looper, then builds the request
     * from the adapter fields as they are at that moment.
     */
    public void PostTaskDetails() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("Dept_ID", TMPUtils.get_mem_Dept_IDPreference(mContext));
                paramMap.put("Device_id", TMPUtils.get_mem_IdPreference(mContext));
                paramMap.put("Others", remarks);
                paramMap.put("ToDate", "");
                paramMap.put("WorkID", work_id);
                // Maps the radio text to codes 1, 2 or 3 by exact string match; text that matches
                // none of the three leaves WorkStatus out of the map.
                if (work_status.equals("Completed")) {
                    paramMap.put("WorkStatus", "1");
                } else if (work_status.equals("Pratially Completed")) {
                    paramMap.put("WorkStatus", "2");
                } else if (work_status.equals("Incompleted")) {
                    paramMap.put("WorkStatus", "3");
                }
                paramMap.put("fromDate", "");
                paramMap.put("Latitude", String.valueOf(lat));
                paramMap.put("Longitude", String.valueOf(lng));
                paramMap.put("AssFlag", "1");

                Log.d("parameters_posted", String.valueOf(paramMap));

                // setPostData has to run before doPostRequest, since the background task reads
                // mPostData rather than taking the body as an argument.
                setPostData(new Gson().toJson(paramMap));
                doPostRequest(TMPUtils.SERVICE_URL + "workStatusUpdate",
                        RESULT_TASK_UPDATE);
                Log.d("url_gettask", TMPUtils.SERVICE_URL + "workStatusUpdate");
                // Runs as soon as the request is started, so the progress dialog closes before the
                // server replies.
                pDialog.dismiss();
            }
        }, 3000);
    }

    protected void setPostData(String jsonData) {
        mPostData = jsonData;
    }

    /**
     * Runs postRequest on an AsyncTask thread and handles the result on the UI thread. A null
     * result covers a non-200 status and any exception.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        AsyncTask<Void, String, String> lf =
                new AsyncTask<Void, String, String>() {

                    @Override
                    protected String doInBackground(Void... arg0) {
                        return postRequest(url);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (result == null) {
                            onFailedRequest("Something getting wrong. Please try again !!!", returnCode);
                            return;
                        }
                        try {
                            System.out.println(result);
                            Log.d("result", result);
                            parseResponse(result, returnCode);
                        } catch (NullPointerException nullPointerExp) {
                            nullPointerExp.printStackTrace();
                        }
                    }

                };
        lf.execute();
    }

    /**
     * Sends mPostData as a UTF-8 JSON POST with 30-second connect and read timeouts, using a new
     * client for each call.
     */
    private String postRequest(final String url) {
        String response = null;

        final int TIMEOUT_MILLISEC = 30000; // = 30 seconds

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");

        HttpPost postMethod = new HttpPost(url);
        try {

            // with json
            if (mPostData != null) {
                StringEntity str = new StringEntity(mPostData, HTTP.UTF_8);
                str.setContentType("application/json");
                postMethod.setEntity(str);
            }
            postMethod.addHeader("Content-Type", "application/json");
            HttpResponse webResponse = httpClient.execute(postMethod);

            int statusCode = webResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: "
                    + webResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            // Only HTTP 200 yields a body; every other status returns null, so the caller shows
            // the generic failure message.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                response = EntityUtils.toString(webResponse.getEntity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the client's connections after each call, whether or not the request succeeded.
        httpClient.getConnectionManager().shutdown();
        return response;
    }

    /**
     * Reads the Data and Alert keys with optString, which gives "" for a missing key and "null"
     * for a JSON null value.
     */
    private void parseResponse(String response, int flag) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String responseData = jsonObject.optString("Data");
            String alert = jsonObject.optString("Alert");
            String status = jsonObject.optString("status");
            Log.d("responseData", responseData);
            // Only Data equal to "null" counts as failure and shows the server's Alert text; a
            // missing Data key gives "" and still goes to onFinishRequest.
            if (responseData.equals("null") || responseData == null) {
                onFailedRequest(alert, flag);
            } else {
                onFinishRequest(responseData, flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailedRequest("Something getting wrong. Please try again !!!", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a task-update reply, resets the last feedback form, records in preferences that an update
     * was made, and reloads the list.
     */
    protected void onFinishRequest(String responseData, int flag) {
        if (flag == RESULT_TASK_UPDATE) {
            pDialog.dismiss();
            TMPUtils.showToastShort(mContext, "Data submitted successfully");
            et_feedback.setText("");
            if (rb_completed.isChecked()) {
                rb_completed.setChecked(false);
            } else if (rb_incomplted.isChecked()) {
                rb_incomplted.setChecked(false);
            } else if (rb_partially_completed.isChecked()) {
                rb_partially_completed.setChecked(false);
            }
            // The cast on the next line requires the adapter's context to be the TaskDetails
            // activity; any other context throws ClassCastException.
            TMPUtils.setTaskUpdateVerifyPreferences(mContext, true);
            ((TaskDetails) mContext).downloadTaskDetails();
        }
    }

    /**
     * Shows the given message as a short toast, whatever the request code.
     */
    protected void onFailedRequest(String result, int flag) {
        TMPUtils.showToastShort(mContext, result);
    }

    /**
     * Asks the platform geocoder for up to 5 matches and uses only the first; no match or an
     * IOException leaves the previous destination values unchanged.
     */
    public void getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(mContext);
        List<Address> address;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            // no match for the address
            if (address == null || address.isEmpty()) {
                return;
            }
            Address location = address.get(0);
            latlng_destination = new LatLng(location.getLatitude(), location.getLongitude());
            drop_lat = location.getLatitude();
            drop_long = location.getLongitude();
            // The computed distance is only logged; its return value is not used here.
            calculationByDistance(new LatLng(lat, lng), new LatLng(drop_lat, drop_long));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Haversine great-circle distance in km on a 6371 km sphere. Example: points one degree of
     * latitude apart give dLat ≈ 0.017453 rad, a ≈ 7.6e-5, c ≈ 0.017453, so the result is ≈ 111.19
     * km.
     */
    public double calculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        // DecimalFormat "####" rounds to a whole number with no grouping, so 111.19 becomes "111"
        // and parses to 111; meter is valueResult % 1000, which for 111.19 also rounds to 111.
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.d("calculated_value", valueResult + " KM " + kmInDec + " Meter  " + meterInDec);
        return Radius * c;
    }
}
