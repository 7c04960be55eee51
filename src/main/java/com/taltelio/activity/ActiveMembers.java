package com.taltelio.activity;

import com.taltelio.helper.CommonActivity;

public class ActiveMembers extends CommonActivity {
}
