package com.taltelio.activity;

import com.taltelio.helper.CommonActivity;

public class UploadImage extends CommonActivity {
}
