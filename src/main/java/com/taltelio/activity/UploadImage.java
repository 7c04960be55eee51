/*
 * Sends one picked image for a task to workStatusUpdate. tv_pick stores a new PickerManager bound
 * to this screen in GlobalHolder and starts TempActivity; that flow ends by calling setImage with
 * the cropped file, which sets imageUri and the preview. tv_upload, after a 3000 ms delay, reads
 * the whole file, Base64-encodes it and posts it with the task id, mapped status, remarks and
 * position. On success it toasts and closes the screen.
 */
package com.taltelio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltelio.R;
import com.taltelio.helper.CommonActivity;
import com.taltelio.helper.TMPUtils;
import com.taltelio.imagepicker.GlobalHolder;
import com.taltelio.imagepicker.PickerManager;
import com.taltelio.imagepicker.TempActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * An image for a task (work_id or selected_task_id), picked and cropped through TempActivity, sent
 * Base64 with workStatusUpdate together with the status and remarks that came with it.
 */
public class UploadImage extends CommonActivity implements View.OnClickListener {
    Context mContext;
    ImageView iv_back, iv_menu, iv_preview;
    TextView tv_header, tv_pick, tv_upload;
    /**
     * Null until setImage runs; while it is null, an upload tap only shows a toast.
     */
    Uri imageUri;
    /**
     * Passed to doPostRequest and used as the filter in onFinishRequest.
     */
    public final static int RESULT_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_upload_image);
        mContext = this;
        iv_back = findViewById(R.id.iv_back);
        iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.GONE);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Upload Image");
        iv_preview = findViewById(R.id.iv_preview);
        tv_pick = findViewById(R.id.tv_pick);
        tv_upload = findViewById(R.id.tv_upload);
        iv_back.setOnClickListener(this);
        tv_pick.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
    }

    /** The cropped image that the picker flow hands back: a file in the app's cache. */
    public void setImage(Uri uri) {
        imageUri = uri;
        // decodeFile reads the URI's path directly, which suits the file URI of the cropped cache
        // image. If decoding fails, the bitmap is null and the preview shows nothing.
        iv_preview.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }

    @Override
    public void onClick(View v) {
        // Three separate checks; since the views differ, a click matches at most one.
        if (v == iv_back) {
            finish();
        }
        if (v == tv_pick) {
            // Each pick replaces the holder's manager, so TempActivity gets the one bound to this
            // screen instance.
            GlobalHolder.getInstance().setPickerManager(new PickerManager(this));
            startActivity(new Intent(mContext, TempActivity.class));
        }
        if (v == tv_upload) {
            if (imageUri == null) {
                TMPUtils.showToastShort(mContext, "Select an image first");
            } else if (checknetwork()) {
                uploadImage();
            } else {
                netInfo(mContext);
            }
        }
    }

    private void uploadImage() {
        progressbarShow();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String work_id = getIntent().getStringExtra("work_id");
                String work_status = getIntent().getStringExtra("work_status");
                String remarks = getIntent().getStringExtra("remarks");
                GPSTracker gps = new GPSTracker(mContext);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("Dept_ID", get_mem_DeptIDPreference1("dept_id", ""));
                params.put("Device_id", get_mem_DevIDPreference1("Device_id", ""));
                // work_id takes precedence; selected_task_id is read only when work_id is absent.
                params.put("WorkID", work_id != null ? work_id : getIntent().getStringExtra("selected_task_id"));
                // Status texts map to codes "Completed" 1, "Pratially Completed" 2 and
                // "Incompleted" 3, matched exactly. Any other or missing text leaves WorkStatus
                // out of the body.
                if ("Completed".equals(work_status)) {
                    params.put("WorkStatus", "1");
                } else if ("Pratially Completed".equals(work_status)) {
                    params.put("WorkStatus", "2");
                } else if ("Incompleted".equals(work_status)) {
                    params.put("WorkStatus", "3");
                }
                // Without remarks, the Others key is left out instead of being sent as null.
                if (remarks != null) {
                    params.put("Others", remarks);
                }
                params.put("Latitude", String.valueOf(gps.getLatitude()));
                params.put("Longitude", String.valueOf(gps.getLongitude()));
                try {
                    // The content resolver also opens file URIs, so the cropped cache file can be
                    // read here.
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    ByteArrayOutputStream image = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns no more bytes.
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        image.write(buffer, 0, read);
                    }
                    in.close();
                    // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string;
                    // every 3 bytes become 4 characters.
                    params.put("Image", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
                    setPostData(new Gson().toJson(params));
                    doPostRequest(TMPUtils.SERVICE_URL + "workStatusUpdate", RESULT_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    TMPUtils.showToastShort(mContext, "Image could not be read");
                }
                processbarDismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int requestCode) {
        super.onFinishRequest(response, requestCode);
        if (requestCode == RESULT_CODE) {
            TMPUtils.showToastShort(mContext, "Image uploaded successfully");
            // The screen closes only after the reply with this code; a failure keeps it open with
            // the image still selected.
            finish();
        }
    }

    @Override
    protected void onFailedRequest(String alert, String error, int requestCode) {
        super.onFailedRequest(alert, error, requestCode);
        TMPUtils.showToastShort(mContext, alert);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
