/*
 * Shows a task history list in a RecyclerView. The row count is fixed at 20 and binding fills
 * nothing per row, so every row shows the layout's own content, and each row's edit link opens the
 * TaskUpdate screen. filter rebuilds the caller's list in place from a snapshot taken at
 * construction.
 */
package com.taltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltelio.R;
import com.taltelio.activity.TaskUpdate;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelTaskHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskHistoryAdapter extends RecyclerView.Adapter<TaskHistoryAdapter.VHItem> {

    private Context mContext;
    private int rowLayout;
    String flag;
    private List<ModelTaskHistory> dataTask;
    private ArrayList<ModelTaskHistory> arraylist;

    private TextView tv_msg;
    ProgressDialog pDialog;
    ConnectionDetector cd;

    public TaskHistoryAdapter(Context mContext, int rowLayout, List<ModelTaskHistory> dataTask, String flag, TextView tv_msg) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataTask = dataTask;
        arraylist = new ArrayList<ModelTaskHistory>();
        arraylist.addAll(this.dataTask);
        this.tv_msg = tv_msg;
        cd = new ConnectionDetector(mContext);
        pDialog = TMPUtils.initializeProgressDialog(mContext);
    }

    public class VHItem extends RecyclerView.ViewHolder {

        TextView tv_task_header, tv_task_reamarks, tv_task_date, tv_edit;
        CheckBox cb_status;

        public VHItem(View itemView) {
            super(itemView);

            tv_task_header = (TextView) itemView.findViewById(R.id.tv_task_header);
            tv_task_reamarks = (TextView) itemView.findViewById(R.id.tv_task_reamarks);
            tv_task_date = (TextView) itemView.findViewById(R.id.tv_task_date);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            cb_status = (CheckBox) itemView.findViewById(R.id.cb_status);
            // Registered once per holder at creation rather than per bind; it opens TaskUpdate
            // without passing any row data.
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TMPUtils.showToastShort(mContext, "Edit button clicked...");
                    Intent intent = new Intent(mContext, TaskUpdate.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        // Only stops the holder from being reused; no model data is bound to the row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        // Fixed count, independent of dataTask, so filtering does not change how many rows appear.
        return 20;
    }

    /**
     * Case-insensitive substring match on dealer name against the construction-time snapshot; an
     * empty query restores every entry. The caller must notify the adapter afterwards.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's own list in place, so whoever owns that list sees the filtered
        // result too.
        dataTask.clear();
        if (charText.length() == 0) {
            dataTask.addAll(arraylist);
        } else {
            for (ModelTaskHistory bo : arraylist) {
                if (bo.getDealer_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataTask.add(bo);
                }
            }
        }
    }
}
