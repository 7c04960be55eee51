/*
 * Lists the keys of the users.json object fetched with Volley, minus the name stored as the
 * logged-in member, and opens ChatDetails for the tapped one. onCreate sets the font, builds the
 * views and starts the download. The response listener then refills the shared members list, which
 * both the adapter and the click handler read by position. A failed request or an empty result
 * shows tv_msg instead.
 */
package com.taltelio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.taltelio.R;
import com.taltelio.Utill.UserDetails;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.TMPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The registered users (users.json) but the logged-in one; tapping a name opens the chat with that user.
 */
public class ActiveMembers extends CommonActivity {
    Context mContext;
    TextView tv_msg;
    ListView lv_members;
    /**
     * Names in the JSON object's key order, which is also the row order, so a click at position n
     * maps to members.get(n).
     */
    List<String> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_active_members_inc);
        mContext = this;
        initializeView();
        downloadMembers();
    }

    public void initializeView() {
        setUpDrawer("Chat");
        tv_msg = findViewById(R.id.tv_msg);
        lv_members = findViewById(R.id.lv_members);
        lv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the static UserDetails.chatWith and the stored preference get the name
                // before ChatDetails starts, so that screen can read either one.
                UserDetails.chatWith = members.get(position);
                TMPUtils.set_Selected_Name_Preference(mContext, members.get(position));
                startActivity(new Intent(mContext, ChatDetails.class));
            }
        });
    }

    private void downloadMembers() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, TMPUtils.USERS_URL + ".json", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Cleared first so a second response does not add the same names again.
                members.clear();
                try {
                    JSONObject obj = new JSONObject(s);
                    Iterator<String> names = obj.keys();
                    String me = TMPUtils.get_mem_NamePreference(mContext);
                    while (names.hasNext()) {
                        String name = names.next();
                        // Keys equal to the stored member name are skipped: keys {"ann","bob"}
                        // with "ann" logged in give ["bob"]. If the preference is null,
                        // equals(null) is false and every key is kept.
                        if (!name.equals(me)) {
                            members.add(name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tv_msg.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                lv_members.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, members));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On an error the message shows, but any adapter set by an earlier response stays
                // in place.
                tv_msg.setVisibility(View.VISIBLE);
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
