package com.taltelio.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PickerManager {
    protected Activity activity;
    protected Uri imageUri;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void pickPhotoWithPermission() {
    }

    public void handlePermissionResult(int[] grantResults) {
    }

    public Uri getImageFile() {
        return imageUri;
    }

    public void setUri(Uri uri) {
        this.imageUri = uri;
    }

    public void startCropActivity() {
    }

    public void handleCropResult(Intent data) {
    }
}
