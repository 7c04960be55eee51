package com.taltelio.activity;

import com.taltelio.helper.CommonActivity;

public class RouteDirection extends CommonActivity {
}
