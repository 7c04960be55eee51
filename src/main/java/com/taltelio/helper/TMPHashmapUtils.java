/*
 * Holds one static, mutable list of live-tracking models that any code can read, change or
 * replace.
 */
package com.taltelio.helper;

import com.taltelio.model.ModelLiveTracking;

import java.util.ArrayList;
import java.util.List;

public class TMPHashmapUtils {

    public static List<ModelLiveTracking> m_live_tracking_list = new ArrayList<>();
}
