/*
 * Shows a searchable list of tracked users fetched from the "LiveTracking" service, with a
 * navigation drawer for moving to other screens. onCreate sets the font, builds the views and,
 * when a connection exists, shows a progress dialog and schedules the download. The download
 * stores a JSON body in mPostData and then posts it from an AsyncTask. The reply's "Data" array
 * fills the shared TMPHashmapUtils.m_live_tracking_list, which backs a LiveSummaryAdapter that the
 * search box filters. setPostData must run before doPostRequest, because postRequest reads
 * mPostData on the worker thread.
 */
package com.taltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.adapter.LiveSummaryAdapter;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPHashmapUtils;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelLiveTracking;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TrackingSummary extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    Context mcontext;
    ImageView iv_menu, iv_back, iv_near_me, iv_profile_photo;
    TextView tv_header, tv_user_name, tv_comp_name,tv_msg;
    DrawerLayout drawer;
    NavigationView navigationView;
    EditText et_search;
    RecyclerView rv_tracking_summary;
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Holds the body of the next POST; postRequest reads whatever value it has when the background
     * task runs.
     */
    private String mPostData;
    /**
     * Passed through doPostRequest to onFinishRequest, which parses the reply into the tracking
     * list only for this value.
     */
    public static final int RESULT_CODE = 300;
    /**
     * Stays null until a reply with at least one item arrives; the search watcher checks for this.
     */
    LiveSummaryAdapter liveSummaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default font before the layout is inflated, so views built through the context
        // wrapped in attachBaseContext use it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_tracking_summary_inc);
        mcontext = this;

        cd = new ConnectionDetector(mcontext);
        pd = TMPUtils.initializeProgressDialog(mcontext);

        initializeView();

        // When offline, only a toast appears and nothing is scheduled; online, the dialog shown
        // here is dismissed by onFinishRequest or onFailedRequest.
        if (cd.isConnected()) {
            pd.show();
            downloadLiveTracking();
        } else {
            TMPUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Links the drawer's open and close state to the toggle; syncState matches the indicator
        // to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);

        // The header views live in the inflated header, so they are looked up there and not in the
        // activity layout.
        View headerLayout =
                navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) headerLayout.findViewById(R.id.iv_profile_photo);
        tv_comp_name = (TextView) headerLayout.findViewById(R.id.tv_comp_name);
        tv_user_name = (TextView) headerLayout.findViewById(R.id.tv_user_name);

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        iv_near_me = (ImageView) findViewById(R.id.iv_near_me);
        iv_near_me.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Live Summary");
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter only exists once the data has been loaded
                if (liveSummaryAdapter != null) {
                    liveSummaryAdapter.filter(text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        rv_tracking_summary = (RecyclerView) findViewById(R.id.rv_tracking_summary);
        rv_tracking_summary.setLayoutManager(new LinearLayoutManager(this));
        rv_tracking_summary.setItemAnimator(new DefaultItemAnimator());

        tv_msg=(TextView)findViewById(R.id.tv_msg);

        iv_menu.setOnClickListener(this);
        iv_near_me.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares against the stored view references; a clicked view matches at most one of the
        // two checks.
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (v == iv_near_me) {
            startActivity(new Intent(mcontext, LiveTracking.class));
        }
    }

    /**
     * Posts a runnable to a Handler on the calling thread, here the main thread from onCreate, so
     * the request starts 3000 ms later. The stored member id becomes the JSON body; for example,
     * id "42" gives {"UserId":"42"}.
     */
    public void downloadLiveTracking() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
                String id = TMPUtils.get_mem_IdPreference(mcontext);
                parameters.put("UserId", id);
                Log.d("parameters_posted", String.valueOf(parameters));
                Gson gson = new Gson();
                String Data = gson.toJson(parameters);
                setPostData(Data);
                // This only queues the AsyncTask; the reply is handled later in onPostExecute.
                doPostRequest(TMPUtils.SERVICE_URL + "LiveTracking", RESULT_CODE);

                Log.d("url_livetracking", TMPUtils.SERVICE_URL + "LiveTracking");
            }
        }, 3000);
    }

    protected void setPostData(String data) {
        mPostData = data;
    }

    /**
     * The network call runs in doInBackground and the reply is handled in onPostExecute on the UI
     * thread. A null result, from a non-200 status or any exception in postRequest, goes to
     * onFailedRequest.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    onFailedRequest("", returnCode);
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
     * Uses 30-second connect and read timeouts and returns the body only for status 200; any other
     * status or any exception returns null.
     */
    private String postRequest(String strUrl) {
        int timeoutConnection = 30000;
        int timeoutSocket = 30000;

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient client = new DefaultHttpClient(httpParameters);

        String result = null;
        System.out.println(strUrl);
        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");
        HttpPost request = new HttpPost(strUrl);
        try {
            // The JSON body is attached only when mPostData has been set, but the Content-Type
            // header is added either way.
            if (mPostData != null) {
                StringEntity params = new StringEntity(mPostData, "UTF-8");
                params.setContentType("application/json");
                request.setEntity(params);
            }
            request.addHeader("Content-Type", "application/json");

            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (statusCode == 200) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the connection manager is shut down whether or not the
        // request succeeded.
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * optString returns "" for a missing key and "null" for a JSON null. "Data":null therefore
     * goes to onFailedRequest with the "response" text. A missing "Data" reaches onFinishRequest,
     * where parsing "" throws, so no list is shown. Malformed JSON goes to onFailedRequest with an
     * empty message.
     */
    private void parseResponse(String r, int returnCode) {
        try {
            JSONObject obj = new JSONObject(r);
            String data = obj.optString("Data");
            String resp = obj.optString("response");
            String description = obj.optString("Description");
            Log.d("responseData", data);
            if (!data.equals("null") && !(data == null)) {
                onFinishRequest(data, returnCode, description);
            } else {
                onFailedRequest(resp, returnCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog first, then rebuilds the shared list from scratch: each array element
     * becomes a ModelLiveTracking built from UserId, Name, Place, lat and lng.
     */
    protected void onFinishRequest(String data, int returnCode, String desc) {
        pd.dismiss();
        if (returnCode == RESULT_CODE) {
            JSONArray jr = null;
            try {
                jr = new JSONArray(data);
                // Clearing the list before adding keeps repeated downloads from duplicating
                // entries in the list held by TMPHashmapUtils.
                TMPHashmapUtils.m_live_tracking_list.clear();
                for (int i = 0; i < jr.length(); i++) {
                    JSONObject jrr = jr.getJSONObject(i);
                    ModelLiveTracking model = new ModelLiveTracking();
                    model.setId(jrr.optString("UserId"));
                    model.setName(jrr.optString("Name"));
                    model.setPlace(jrr.optString("Place"));
                    model.setLatitude(jrr.optString("lat"));
                    model.setLongitude(jrr.optString("lng"));
                    TMPHashmapUtils.m_live_tracking_list.add(model);
                    // Runs once per element, so a three-item array builds three adapters and the
                    // last one shows all three. An empty array never reaches this line, so tv_msg
                    // stays as it was.
                    setUpDetails();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Ignores both arguments and shows the same generic toast for every failure path.
     */
    protected void onFailedRequest(String data, int returnCode) {
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again...", Toast.LENGTH_SHORT).show();
    }

    /**
     * With a non-empty list, hides the empty message and attaches a new adapter over the shared
     * list; otherwise it only shows tv_msg.
     */
    private void setUpDetails() {
        if (TMPHashmapUtils.m_live_tracking_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            liveSummaryAdapter = new LiveSummaryAdapter(mcontext, R.layout.listbar_live_summary, TMPHashmapUtils.m_live_tracking_list, "task");
            rv_tracking_summary.setAdapter(liveSummaryAdapter);
            liveSummaryAdapter.notifyDataSetChanged();

        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply the configured font to inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Hides the soft keyboard first, since the focused view may be the search box, before the
        // drawer routes to another screen.
        View vie = getCurrentFocus();
        if (vie != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vie.getWindowToken(), 0);
        }
        // CommonActivity decides the destination from the menu item id; the drawer is then closed
        // and true marks the item as handled.
        CommonActivity.openNavDrawer(item.getItemId(), mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
