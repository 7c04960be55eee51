/*
 * Tests the UploadImage screen under Robolectric against a stub server, from a task's upload form
 * through TempActivity's permission check, gallery pick and UCrop crop, to the uploaded task row.
 * setUp starts the server and logs in before each test. openUpload opens the form with a task's
 * extras. startPicker clicks the pick button and builds TempActivity from the intent that click
 * started. Results from the gallery and the crop are fed back by hand with receiveResult, in the
 * order TempActivity asks for them.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.taltelio.activity.UploadImage;
import com.taltelio.imagepicker.TempActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Picking, cropping and uploading a task's image. */
@RunWith(RobolectricTestRunner.class)
public class UploadImageTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so that the upload test can read its "tasks" table once UploadImage
        // has finished.
        server = Stub.start();
        Stub.logIn("5", "Ravi");
    }

    private UploadImage openUpload() {
        // The upload test finds the task row by work_id "102" and checks the stored status and
        // remarks against these extras; setup() runs the activity through create, start and
        // resume.
        return Robolectric.buildActivity(UploadImage.class, new Intent().putExtra("work_id", "102")
                .putExtra("work_status", "Incompleted").putExtra("remarks", "Shelf photo")).setup().get();
    }

    private ActivityController<TempActivity> startPicker(UploadImage upload) {
        // The pick button must start TempActivity; building TempActivity from that very intent
        // passes its extras on unchanged.
        upload.findViewById(R.id.tv_pick).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivity();
        assertEquals(TempActivity.class.getName(), picker.getComponent().getClassName());
        return Robolectric.buildActivity(TempActivity.class, picker).setup();
    }

    @Test
    public void pickedAndCroppedImageIsUploaded() throws Exception {
        // With the permission already granted, TempActivity opens the gallery at once; the
        // refused-permission test shows it asking with request code 201 instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        UploadImage upload = openUpload();
        TempActivity temp = startPicker(upload).get();

        ShadowActivity.IntentForResult pick = shadowOf(temp).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(200, pick.requestCode);
        File picked = new File(temp.getCacheDir(), "gallery.jpg");
        writeImage(picked, 40);
        // The result is matched to the gallery request (code 200), so TempActivity receives the
        // file URI as if the gallery had returned it.
        shadowOf(temp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop request must take the picked file as input; the output URI is chosen by the
        // app, and the test writes a 20 by 20 image there itself, as UCrop would.
        ShadowActivity.IntentForResult crop = shadowOf(temp).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File croppedFile = new File(cropped.getPath());
        writeImage(croppedFile, 20);
        shadowOf(temp).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // Once the crop result arrives, TempActivity finishes and control returns to UploadImage.
        assertTrue(temp.isFinishing());

        upload.findViewById(R.id.tv_upload).performClick();
        // The upload ends asynchronously, so the test polls until UploadImage finishes before it
        // reads the toast or the server.
        Stub.waitFor(upload::isFinishing);
        assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast());
        JsonObject task = null;
        // If several rows share WorkID "102", the last one wins; if none does, task stays null and
        // the size check below throws.
        for (Object row : server.table("tasks")) if (((JsonObject) row).get("WorkID").getAsString().equals("102")) task = (JsonObject) row;
        assertTrue(croppedFile.length() > 0);
        // The size must match the cropped file, not the 40 by 40 gallery file, so the bytes sent
        // are the cropped image.
        assertEquals(croppedFile.length(), task.get("ImageSize").getAsInt());
        // The "Incompleted" status passed in openUpload is stored on the server as "3".
        assertEquals("3", task.get("WorkStatus").getAsString());
        assertEquals("Shelf photo", task.get("Others").getAsString());
        assertEquals("True", task.get("AssFlag").getAsString());
    }

    /** What the gallery or the crop writes: a small PNG. */
    private static void writeImage(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void noImageAndRefusedPermission() throws Exception {
        UploadImage upload = openUpload();
        // With no image chosen, the upload button only shows a toast and sends nothing.
        upload.findViewById(R.id.tv_upload).performClick();
        assertEquals("Select an image first", ShadowToast.getTextOfLatestToast());

        ActivityController<TempActivity> picker = startPicker(upload);
        assertEquals(201, shadowOf(picker.get()).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(picker.get()).getLastRequestedPermission().requestedPermissions[0]);
        // turned while the permission question shows: the same flow goes on, no second one starts
        TempActivity temp = picker.recreate().get();
        // The recreated activity makes no second permission request; the first request's answer is
        // still delivered to it.
        assertNull(shadowOf(temp).getLastRequestedPermission());
        // Refusing the permission makes TempActivity finish without opening the gallery.
        temp.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(temp.isFinishing());
    }
}
