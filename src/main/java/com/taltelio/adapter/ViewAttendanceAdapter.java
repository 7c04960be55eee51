/*
 * Shows attendance rows in a RecyclerView and carries a small JSON-over-HTTP helper for
 * subclasses. onBindViewHolder fills each row's serial number, check-in, check-out and working
 * date from a ModelAttendanceList, and hides each time or date view whose value is empty or the
 * text "null". A request starts with setPostData, which stores the body in the shared mPostData
 * field. postRequest later reads that field on a worker thread, so it must be set before
 * doPostRequest is called. The reply then goes through parseResponse on the UI thread to
 * onFinishRequest or onFailedRequest, which do nothing here and only take effect when overridden.
 */
package com.taltelio.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelio.R;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelAttendanceList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttendanceAdapter extends RecyclerView.Adapter<ViewAttendanceAdapter.VHItem> {
    Context mContext;
    TextView tv_okay, tv_cancel;

    private int rowLayout;
    EditText et_comment;

    /**
     * comments holds the trimmed text of the comment dialog from the latest submitFeedback call.
     */
    String comments = "", user_id = "";
    private List<ModelAttendanceList> dataMembers;
    /**
     * arraylist gets the elements of dataMembers as they were in the constructor and is not
     * refreshed afterwards; arraylist_history starts empty.
     */
    private ArrayList<ModelAttendanceList> arraylist,arraylist_history;
    /**
     * Reassigned on every bind to the row being bound, so outside onBindViewHolder it holds
     * whichever row was bound most recently.
     */
    private ModelAttendanceList personaldata;

    ProgressDialog pd;
    private final int RESULT_MARK_ATTENDANCE = 200;
    ConnectionDetector cd;
    /**
     * Null until showDailogAttenComment runs; the dialog's button handlers and submitFeedback use
     * it, so they depend on that call having happened.
     */
    Dialog dialog = null;
    private String mPostData;
    /**
     * s_no is set from the tapped row's serial-number text; flag and user_ids are stored as given
     * to the constructor.
     */
    String flag = "", s_no = "", user_ids = "";

    /**
     * Keeps the caller's list by reference, so the item count and bound rows follow later changes
     * to it, while arraylist does not.
     */
    public ViewAttendanceAdapter(Context context, int rowLayout, List<ModelAttendanceList> dataMembers, String flag, String user_ids) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.dataMembers = dataMembers;
        this.user_ids = user_ids;
        this.flag = flag;

        // ConnectionDetector and the progress dialog are built from the same context that is kept
        // for toasts and dialogs.
        arraylist = new ArrayList<ModelAttendanceList>();
        arraylist_history = new ArrayList<ModelAttendanceList>();
        arraylist.addAll(this.dataMembers);

        cd = new ConnectionDetector(context);
        pd = TMPUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VHItem(v);
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Opting out of recycling, together with one view type per position, keeps a view set to GONE
     * for one row from being reused, still hidden, for another row.
     */
    @Override
    public void onBindViewHolder(final VHItem viewHolder, final int i) {
        viewHolder.setIsRecyclable(false);
        // A null getter value makes isEmpty throw; the catch below prints it and binding stops at
        // that field, so the views after it keep their layout defaults and no click listener is
        // set.
        try {
            personaldata = dataMembers.get(i);
            // Unlike the fields below, an empty or "null" serial number does not hide tv_s_no; the
            // view keeps whatever text the layout gives it.
            if (!personaldata.getS_no().isEmpty() && !personaldata.getS_no().equals("null")) {
                viewHolder.tv_s_no.setText(personaldata.getS_no());
            }
            if (!personaldata.getLogin_time().isEmpty() && !personaldata.getLogin_time().equals("null")) {
                viewHolder.tv_check_in.setText(personaldata.getLogin_time());
            } else {
                viewHolder.tv_check_in.setVisibility(View.GONE);
            }
            if (!personaldata.getLogout_time().isEmpty() && !personaldata.getLogout_time().equals("null")) {
                viewHolder.tv_check_out.setText(personaldata.getLogout_time());
            } else {
                viewHolder.tv_check_out.setVisibility(View.GONE);
            }
            if (!personaldata.getDate().isEmpty() && !personaldata.getDate().equals("null")) {
                viewHolder.tv_working_date.setText(personaldata.getDate());
            } else {
                viewHolder.tv_working_date.setVisibility(View.GONE);
            }

            viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the serial number from the row's own view rather than personaldata,
                    // which by click time may point at a different row.
                    s_no = viewHolder.tv_s_no.getText().toString();
                    // A visible check icon is taken as feedback already sent for this row, and the
                    // tap then only shows a toast.
                    if (viewHolder.iv_check.getVisibility() == View.VISIBLE)
                        TMPUtils.showToastShort(mContext, "You have already submitted feedback");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new Dialog and rebinds et_comment, tv_okay and tv_cancel to it; a tap
     * outside does not close it, so only the two buttons do.
     */
    public void showDailogAttenComment() {
        dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_attend_comment);
        et_comment = (EditText) dialog.findViewById(R.id.et_comment);
        tv_okay = (TextView) dialog.findViewById(R.id.tv_okay);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });
        dialog.show();
    }

    private void submitFeedback() {
        // Trimming first means a comment of only spaces, such as "   ", becomes "" and gets the
        // field error; the literal text "null" is rejected the same way.
        comments = et_comment.getText().toString().trim();
        if (!comments.isEmpty() && !comments.equals("") && !comments.equals("null")) {
            // When offline the dialog stays open with a toast, so the typed comment is still there
            // for another try.
            if (cd.isConnected()) {
                dialog.dismiss();
            } else {
                TMPUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
            }
        } else {
            et_comment.setError("Enter comments");
        }
    }

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * postRequest runs off the UI thread and parseResponse runs back on it. A null result goes to
     * onFailedRequest.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        // returnCode is passed unchanged to whichever callback runs, so one subclass can tell its
        // requests apart.
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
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
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Builds a new client for each call with 30000 ms connect and read timeouts and shuts it down
     * after the try, on success or failure. Only status 200 yields the body; any other status,
     * such as 204 or 404, or any exception returns null.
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
            if (mPostData != null) {
                StringEntity entity = new StringEntity(mPostData, "UTF-8");
                entity.setContentType("application/json");
                post.setEntity(entity);
            }
            // The JSON content type is set as a header even when mPostData is null and no body is
            // sent.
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
     * Keys are lower case here ("data", "alert"). A "data" that is "", "null" or missing goes to
     * onFailedRequest, and so does a body that is not JSON.
     */
    private void parseResponse(String responseData, int returnCode) {
        try {
            JSONObject json_resp = new JSONObject(responseData);
            // optString gives "" for a missing key and the text "null" for a JSON null, which is
            // why both are checked below; a nested object or array comes back as its JSON text.
            String data = json_resp.optString("data");
            String alert = json_resp.optString("alert");
            String status = json_resp.optString("status");

            Log.d("responseData", data);
            // Example: {"data":"","alert":"No record"} calls onFailedRequest("No record",
            // returnCode), while {"data":[1,2]} passes the text [1,2] to onFinishRequest.
            if (!data.equals("null") && data != null && !data.isEmpty()) {
                onFinishRequest(data, returnCode);
            } else {
                onFailedRequest(alert, returnCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailedRequest("Something getting wrong. Please try again !!!", returnCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread with the "data" text of a successful reply.
     */
    protected void onFinishRequest(String data, int returnCode) {
    }

    protected void onFailedRequest(String errorMessage, int returnCode) {
    }

    /**
     * Each position is its own view type, so RecyclerView never binds a holder made for one
     * position to another; onCreateViewHolder ignores the type and inflates rowLayout each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * visibility.
     */
    class VHItem extends RecyclerView.ViewHolder {

        RelativeLayout rl_main;
        TextView tv_user_ids, tv_check_in, tv_check_out, tv_working_date, tv_s_no;
        ImageView iv_check;

        public VHItem(final View itemView) {
            super(itemView);

            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            tv_user_ids = (TextView) itemView.findViewById(R.id.tv_user_ids);
            tv_check_in = (TextView) itemView.findViewById(R.id.tv_check_in);
            tv_check_out = (TextView) itemView.findViewById(R.id.tv_check_out);
            tv_working_date = (TextView) itemView.findViewById(R.id.tv_working_date);
            tv_s_no = (TextView) itemView.findViewById(R.id.tv_s_no);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
