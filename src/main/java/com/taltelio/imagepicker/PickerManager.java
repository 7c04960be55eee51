package com.taltelio.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.taltelio.activity.UploadImage;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * The picker flow that TempActivity hosts: the image read permission (request 201), the pick (request 200)
 * and uCrop (request 69); the cropped image goes to UploadImage.
 */
public class PickerManager {
    protected Activity activity;
    protected Uri imageUri;
    private final UploadImage uploadImage;

    public PickerManager(UploadImage uploadImage) {
        this.uploadImage = uploadImage;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void pickPhotoWithPermission() {
        // From Android 13 on, images are read with READ_MEDIA_IMAGES.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 201);
        } else {
            pickPhoto();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageFile());
        activity.startActivityForResult(intent, 200);
    }

    public void handlePermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickPhoto();
        } else {
            activity.finish();
        }
    }

    /** The file in the app's cache that a pick may write to when it returns no data. */
    public Uri getImageFile() {
        return Uri.fromFile(new File(activity.getCacheDir(), "picked_image.jpg"));
    }

    public void setUri(Uri uri) {
        this.imageUri = uri;
    }

    public void startCropActivity() {
        UCrop.of(imageUri, Uri.fromFile(new File(activity.getCacheDir(), "cropped_image.jpg"))).start(activity);
    }

    public void handleCropResult(Intent data) {
        uploadImage.setImage(UCrop.getOutput(data));
        activity.finish();
    }
}
