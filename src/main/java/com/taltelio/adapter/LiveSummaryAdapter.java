/*
 * Shows a list of live-tracked users as rows, one per item, with an id, a coordinate pair, a name
 * and an address, and opens SingleTracking for a row when it is tapped. The constructor takes the
 * caller's list and also snapshots it into arraylist. filter() clears the shown list and refills
 * it from that snapshot, then redraws. onBindViewHolder reads each item into shared fields before
 * filling the row's views.
 */
package com.taltelio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelio.R;
import com.taltelio.activity.SingleTracking;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelLiveTracking;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveSummaryAdapter extends RecyclerView.Adapter<LiveSummaryAdapter.VHItem> {

    /**
     * The same list object as taskDetails and the constructor's argument, so filter() clears and
     * refills the caller's list too.
     */
    List<ModelLiveTracking> dataMembers;
    Context mContext;
    int rowLayout;
    String flag;
    List<ModelLiveTracking> taskDetails;
    ModelLiveTracking personaldata;
    TextView tv_msg;

    ProgressDialog pDialog;
    ConnectionDetector cd;

    // Unfiltered copy of the items, used as the source for filter()
    ArrayList<ModelLiveTracking> arraylist;

    String lat = "", lng = "";

    public LiveSummaryAdapter(Context context, int rowLayout, List<ModelLiveTracking> modelcatuser, String flag) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = modelcatuser;

        this.taskDetails = modelcatuser;
        // Snapshot taken once; items added to the caller's list after construction are not in it,
        // so filter() can only return the items present at this point.
        arraylist = new ArrayList<>();
        arraylist.addAll(taskDetails);
        cd = new ConnectionDetector(mContext);
        pDialog = TMPUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(v);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(final VHItem viewHolder, final int position) {
        // Views are only set when a value is present, so a reused holder could keep text from an
        // earlier item; not recycling it avoids that.
        viewHolder.setIsRecyclable(false);
        try {
            // personaldata, lat and lng are shared across bind calls and hold whichever row was
            // bound last.
            personaldata = dataMembers.get(position);

            if (personaldata.getId() != null && !personaldata.getId().equals("") && !personaldata.getId().isEmpty()) {
                viewHolder.tv_user_id.setText(personaldata.getId());
            }
            if (personaldata.getLatitude() != null && !personaldata.getLatitude().equals("") && !personaldata.getLatitude().isEmpty()) {

                lat = personaldata.getLatitude();
                lng = personaldata.getLongitude();

                // Also rejects the literal text "null"; for example lat "12.9" with lng "null"
                // leaves tv_latlng unchanged.
                if (!lat.isEmpty() && !lat.equals("") && !lat.equals("null") && lng != null && !lng.isEmpty() && !lng.equals("") && !lng.equals("null")) {
                    viewHolder.tv_latlng.setText(lat + "  " + lng);
                }
            }

            if (personaldata.getName() != null && !personaldata.getName().equals("") && !personaldata.getName().isEmpty()) {
                viewHolder.tv_name.setText(personaldata.getName());
            }
            if (personaldata.getPlace() != null && !personaldata.getPlace().equals("") && !personaldata.getPlace().isEmpty()) {
                viewHolder.tv_address.setText(personaldata.getPlace());
                // Keeps a long address on one line; selecting the view lets it scroll instead of
                // wrapping.
                viewHolder.tv_address.setHorizontallyScrolling(true);
                viewHolder.tv_address.setSelected(true);
            }

            // Keep this row's coordinates; the shared fields change as other rows are bound
            final String rowLat = personaldata.getLatitude();
            final String rowLng = personaldata.getLongitude();
            viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Name, place and id come from the views as shown, not from the model, while
                    // the coordinates come from the row's captured values and may be null.
                    String user_name = viewHolder.tv_name.getText().toString();
                    String place = viewHolder.tv_address.getText().toString();
                    String user_id = viewHolder.tv_user_id.getText().toString();
                    Intent singleUser = new Intent(mContext, SingleTracking.class);
                    singleUser.putExtra("user_id", user_id);
                    singleUser.putExtra("name", user_name);
                    singleUser.putExtra("lat", rowLat);
                    singleUser.putExtra("lng", rowLng);
                    singleUser.putExtra("address", place);
                    mContext.startActivity(singleUser);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so it shrinks after a non-empty filter().
        return dataMembers.size();
    }

    /**
     * Case-insensitive substring match on name using the default locale; for example "ANN" becomes
     * "ann" and matches "Joanna" but not "Anita". An empty string restores every snapshot item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        dataMembers.clear();
        if (charText.length() == 0) {
            dataMembers.addAll(arraylist);
        } else {
            for (ModelLiveTracking wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataMembers.add(wp);
                    Log.d("total", String.valueOf(dataMembers.size()));
                }
            }
        }
        // Redraws the whole list, because the contents can change in any position.
        notifyDataSetChanged();
    }


    /**
     * Looks up each row view once by id so binding does not search the layout again; profile_image
     * is found here but bind never sets it.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        CircleImageView profile_image;
        TextView tv_name, tv_latlng, tv_user_id, tv_address;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            profile_image = itemView.findViewById(R.id.profile_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_latlng = itemView.findViewById(R.id.tv_latlng);
            tv_user_id = itemView.findViewById(R.id.tv_user_id);
            tv_address = itemView.findViewById(R.id.tv_address);

        }
    }
}
