package com.taltelio.activity;

import com.taltelio.helper.CommonActivity;

public class AttendanceActivity extends CommonActivity {
}
