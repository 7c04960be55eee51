/*
 * Shows a one-to-one chat backed by Firebase. It loads the partner's name from preferences,
 * listens for messages on the current user's copy of the conversation, and draws each message as a
 * styled bubble. Sending writes the same message to two mirrored paths, one per participant. The
 * listener is attached in initializeView and detached in onDestroy, and the static
 * UserDetails.username and UserDetails.chatWith fields name both paths.
 */
package com.taltelio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.taltelio.R;
import com.taltelio.Utill.UserDetails;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChatDetails extends AppCompatActivity implements View.OnClickListener {
    ConnectionDetector cd;
    Context mcontext;
    ImageView iv_back;
    CircleImageView profile_image;
    TextView tv_name;
    ImageView img_send;
    EditText et_comments;
    LinearLayout layout;
    ScrollView scrollView;
    ProgressDialog pd;
    /**
     * reference1 is CHAT_URL plus username_chatWith and is the one this screen listens on;
     * reference2 is the reversed path. For users a and b, a listens on a_b and writes each message
     * to both a_b and b_a.
     */
    Firebase reference1, reference2;
    ChildEventListener messageListener;
    String employee_id = "", name = "";
    String formattedDate="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets Calligraphy's default font, which only takes effect through the context wrapped in
        // attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        setContentView(R.layout.activity_chat_details);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = TMPUtils.initializeProgressDialog(mcontext);
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        // Formats the time the screen opened as day-month-year followed by 24-hour hours and
        // minutes; it is kept in formattedDate and logged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.getDefault());
        formattedDate = dateFormat.format(currentTime);
Log.d("formattedDate",formattedDate);
        initializeView();
    }


    private void initializeView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(TMPUtils.get_Selected_Name_Preference(mcontext));
        img_send = (ImageView) findViewById(R.id.img_send);
        et_comments = (EditText) findViewById(R.id.et_comments);
        layout = (LinearLayout) findViewById(R.id.layout1);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The Android context must be set on Firebase before the references below are created.
        Firebase.setAndroidContext(this);
        // username is refreshed from preferences, but chatWith is read as already set, so the
        // partner must be chosen before this activity starts.
        UserDetails.username = TMPUtils.get_mem_NamePreference(mcontext);
        reference1 = new Firebase(TMPUtils.CHAT_URL + UserDetails.username + "_" + UserDetails.chatWith);
        reference2 = new Firebase(TMPUtils.CHAT_URL + UserDetails.chatWith + "_" + UserDetails.username);
        // onChildAdded fires once for each message already stored and then once for each new one,
        // so opening the screen replays the history in order.
        messageListener = reference1.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Map map = dataSnapshot.getValue(Map.class);
                String message = map.get("message").toString();
                String userName = map.get("user").toString();
                // A message whose user field matches the current user becomes a type 1 bubble;
                // every other message is type 2.
                if (userName.equals(UserDetails.username)) {
                    addMessageBox(message, 1);
                } else {
                    addMessageBox(message, 2);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
        iv_back.setOnClickListener(this);
        img_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_back) {
            finish();
        }
        if (view == img_send) {
            // The text is trimmed, so a message made only of spaces is not sent.
            String messageText = et_comments.getText().toString().trim();
            if (!messageText.equals("")) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", messageText);
                map.put("user", UserDetails.username);
                // push() stores each copy under a new generated key. The bubble is not drawn here;
                // it appears when the listener on reference1 reports the new child.
                reference1.push().setValue(map);
                reference2.push().setValue(map);
                et_comments.setText("");
            }
        }
    }

    public void addMessageBox(String message, int type) {
        TextView textView = new TextView(ChatDetails.this);
        textView.setText(message);
        // Own messages (type 1) are right-aligned with rounded_corner_1; other types keep the
        // default gravity and use rounded_corner_2. Both kinds take the full width with the same
        // margins and padding.
        if (type == 1) {
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(5, 5, 5, 10);
            textView.setLayoutParams(lp2);
            textView.setBackgroundResource(R.drawable.rounded_corner_1);
            textView.setGravity(Gravity.RIGHT);
            textView.setPadding(40, 25, 40, 25);
        } else {
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(5, 5, 5, 10);
            textView.setLayoutParams(lp2);
            textView.setBackgroundResource(R.drawable.rounded_corner_2);
            textView.setPadding(40, 25, 40, 25);
        }
        layout.addView(textView);
        scrollView.fullScroll(View.FOCUS_DOWN);
        // fullScroll runs before the new view has been laid out, so the posted scrollTo repeats
        // the scroll afterwards to reach the new bottom.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops Firebase callbacks from adding views to a destroyed
        // activity.
        reference1.removeEventListener(messageListener);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
