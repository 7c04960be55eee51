/*
 * Shows task-history records in a RecyclerView, one row per record, with dealer name, remarks,
 * updated date and a completed/incomplete checkbox. Rows bind straight from the list given to the
 * constructor, which the adapter holds under two fields, so filtering edits that caller-owned list
 * in place. A copy taken at construction is what filter rebuilds from. Each row's edit link shows
 * a toast and opens the task update screen.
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

public class TaskHistoryDetailsAdapter extends RecyclerView.Adapter<TaskHistoryDetailsAdapter.VHItem> {

    private Context mContext;
    private int rowLayout;
    String flag;
    /**
     * Scratch reference to the record being bound; it is overwritten on every bind and only read
     * inside onBindViewHolder.
     */
    private ModelTaskHistory personaldata;
    /**
     * dataMembers and dataTask point at the same list object, so clearing one in filter also
     * empties what getItemCount and binding read.
     */
    private List<ModelTaskHistory> dataMembers;
    private List<ModelTaskHistory> dataTask;
    /**
     * Copy taken once in the constructor; later changes to the caller's list are not in it, and
     * filter always rebuilds from this copy.
     */
    private ArrayList<ModelTaskHistory> arraylist;
    private TextView tv_msg;

    ConnectionDetector cd;
    ProgressDialog pDialog;




    /**
     * task_status holds the is-active value of whichever row was bound last; it is shared by all
     * rows.
     */
    String task_status = "", date = "";


    /**
     * Caches the row's views; the edit click listener is attached once per holder when it is
     * created.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        TextView tv_task_header, tv_task_reamarks, tv_task_date, tv_edit;
        CheckBox cb_status;


        public VHItem(View view) {
            super(view);

            tv_task_header = (TextView) view.findViewById(R.id.tv_task_header);
            tv_task_reamarks = (TextView) view.findViewById(R.id.tv_task_reamarks);
            tv_task_date = (TextView) view.findViewById(R.id.tv_task_date);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            cb_status = (CheckBox) view.findViewById(R.id.cb_status);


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

    /**
     * dataList is kept by reference for display and copied into arraylist for filtering.
     */
    public TaskHistoryDetailsAdapter(Context context, int rowLayout, List<ModelTaskHistory> dataList, String flag, TextView textView) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataList;
        this.dataTask = dataList;

        arraylist = new ArrayList<ModelTaskHistory>();

        arraylist.addAll(dataTask);
        this.tv_msg = textView;

        cd = new ConnectionDetector(mContext);
        pDialog = TMPUtils.initializeProgressDialog(mContext);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the view and return the new ViewHolder
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(rowLayout, viewGroup, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem vh, final int i) {

        // Holders are not recycled, so a view hidden with GONE for one record cannot turn up
        // hidden on another row; visibility is never reset to VISIBLE here.
        vh.setIsRecyclable(false);
        try {

            personaldata = dataMembers.get(i);
            // An empty dealer name hides the header instead of showing a blank line; remarks and
            // date below follow the same rule.
            if (personaldata.getDealer_name().equals("") || personaldata.getDealer_name().isEmpty() || personaldata.getDealer_name() == null) {
                vh.tv_task_header.setVisibility(View.GONE);
            } else {
                vh.tv_task_header.setText(personaldata.getDealer_name());
            }

            if (personaldata.getRemarks().equals("") || personaldata.getRemarks().isEmpty() || personaldata.getRemarks() == null) {
                vh.tv_task_reamarks.setVisibility(View.GONE);
            } else {
                vh.tv_task_reamarks.setText(personaldata.getRemarks());
            }

            if (!(personaldata.getUpdated_date().equals("") || personaldata.getUpdated_date().isEmpty() || personaldata.getUpdated_date() == null)) {
                vh.tv_task_date.setText(personaldata.getUpdated_date());
            } else {
                vh.tv_task_date.setVisibility(View.GONE);
            }
            // Only the exact strings True and False set the checkbox; any other non-empty value
            // leaves it as inflated, and an empty one hides it.
            if (!(personaldata.getIs_active().equals("") || personaldata.getIs_active().isEmpty() || personaldata.getIs_active() == null)) {
                task_status = personaldata.getIs_active();
                if (personaldata.getIs_active().equals("True")) {
                    vh.cb_status.setText("Completed");
                    vh.cb_status.setChecked(true);
                } else if (personaldata.getIs_active().equals("False")) {
                    vh.cb_status.setText("InComplete");
                    vh.cb_status.setChecked(false);
                }
            } else {
                vh.cb_status.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, leaving that row's remaining
            // views as inflated.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so after filter it reflects only the matching rows.
        return dataMembers.size();
    }


    /**
     * Case-insensitive substring match on dealer name using the default locale; an empty query
     * restores every row in the copy. For example, query Sha matches Shah Traders because both
     * sides are lowercased to sha.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing dataTask also clears dataMembers and the caller's list, since all three are the
        // same object.
        dataTask.clear();

        if (charText.length() == 0) {
            dataTask.addAll(arraylist);
        } else {

            for (ModelTaskHistory wp : arraylist) {
                if (wp.getDealer_name().toLowerCase(Locale.getDefault()).contains(charText)) {

                    dataTask.add(wp);

                }

            }
        }
        // Redraws all rows because the whole list contents were replaced.
        notifyDataSetChanged();

    }

}
