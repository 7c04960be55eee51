package com.taltelio.activity;

import com.taltelio.helper.CommonActivity;

public class SingleTracking extends CommonActivity {
}
