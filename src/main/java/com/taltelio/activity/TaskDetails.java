package com.taltelio.activity;

import com.taltelio.helper.CommonActivity;

public class TaskDetails extends CommonActivity {

    public void downloadTaskDetails() {
    }
}
