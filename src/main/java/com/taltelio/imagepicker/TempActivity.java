/*
 * Runs the photo pick and crop flow for the shared PickerManager taken from GlobalHolder. On
 * creation it registers itself with the manager and, on a fresh start only, asks the manager to
 * pick a photo with permission. Results arrive here and go back to the manager: request 200 passes
 * the picked uri on to cropping, the crop request hands over its data, and permission request 201
 * forwards the grant results.
 */
package com.taltelio.imagepicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;

public class TempActivity  extends AppCompatActivity{
    PickerManager pickerManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pickerManager = GlobalHolder.getInstance().getPickerManager();
        // The manager gets this instance before any call, so that a recreated activity is the one
        // it works with.
        pickerManager.setActivity(this);

        // A recreated activity waits for the result of the pick already under way
        if (savedInstanceState == null) {
            pickerManager.pickPhotoWithPermission();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop ends the activity without telling the manager.
        if (resultCode != RESULT_OK){
            finish();
            return;
        }
        switch (requestCode){
            // photo picked: use the returned uri, or the image file when no data came back
            case 200:
            {
                Uri imageUri = data==null? pickerManager.getImageFile(): data.getData();
                pickerManager.setUri(imageUri);
                pickerManager.startCropActivity();
            }
            break;
            // crop finished
            case UCrop.REQUEST_CROP:
            {
                if (data != null) {
                    pickerManager.handleCropResult(data);
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == 201) {
            pickerManager.handlePermissionResult(grantResults);
        } else {
            finish();
        }
    }
}
